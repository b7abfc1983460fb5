<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.createUser")%></h4>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="createUser">
<table>
<tr><td><%=bm.getMessage("field.user")%></td><td><input name="user"></td></tr>
<tr><td><%=bm.getMessage("field.password")%></td><td><input type="password" name="password"></td></tr>
<tr><td><%=bm.getMessage("field.name")%></td><td><input name="name"> <%=h(beanError.getFormError("name"))%></td></tr>
<tr><td><%=bm.getMessage("field.firstName")%></td><td><input name="firstName"></td></tr>
<tr><td><%=bm.getMessage("field.mail")%></td><td><input name="mail"></td></tr>
<tr><td><%=bm.getMessage("field.state")%></td><td><select name="state"><%=opt("A", bm.getMessage("state.A"), "")%><%=opt("S", bm.getMessage("state.S"), "")%></select></td></tr>
<tr><td><%=bm.getMessage("field.role")%></td><td><select name="role"><%=opt("R", bm.getMessage("role.R"), "")%><%=opt("E", bm.getMessage("role.E"), "")%></select></td></tr>
<tr><td><%=bm.getMessage("field.receivedMail")%></td><td><select name="receivedMail"><%=opt("N", bm.getMessage("no"), "")%><%=opt("Y", bm.getMessage("yes"), "")%></select></td></tr>
</table>
<input type="submit" value="<%=bm.getMessage("action.createUser")%>">
</form>
<p><a href="<%=app%>?action=searchUser"><%=bm.getMessage("action.searchUser")%></a></p>
</body></html>
