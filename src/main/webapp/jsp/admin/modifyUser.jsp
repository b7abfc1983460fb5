<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.modifyUser")%></h4>
<% svc.webAdmin.web.beans.admin.BeanModifyUser b = (svc.webAdmin.web.beans.admin.BeanModifyUser) request.getAttribute("beanModifyUser");
if (b != null) { %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="modifyUser">
<input type="hidden" name="user" value="<%=h(b.getIdUser())%>">
<table>
<tr><td><%=bm.getMessage("field.user")%></td><td><%=h(b.getIdUser())%></td></tr>
<tr><td><%=bm.getMessage("field.password")%></td><td><input type="password" name="password"> <%=bm.getMessage("modifyUser.keepPassword")%></td></tr>
<tr><td><%=bm.getMessage("field.name")%></td><td><input name="name" value="<%=h(b.getName())%>"></td></tr>
<tr><td><%=bm.getMessage("field.firstName")%></td><td><input name="firstName" value="<%=h(b.getFirstName())%>"></td></tr>
<tr><td><%=bm.getMessage("field.mail")%></td><td><input name="mail" value="<%=h(b.getEmail())%>"></td></tr>
<tr><td><%=bm.getMessage("field.state")%></td><td><select name="state"><%=opt("A", bm.getMessage("state.A"), b.getEtat())%><%=opt("S", bm.getMessage("state.S"), b.getEtat())%></select></td></tr>
<tr><td><%=bm.getMessage("field.role")%></td><td><select name="role"><%=opt("R", bm.getMessage("role.R"), b.getRole())%><%=opt("E", bm.getMessage("role.E"), b.getRole())%></select></td></tr>
<tr><td><%=bm.getMessage("field.receivedMail")%></td><td><select name="receivedMail"><%=opt("N", bm.getMessage("no"), b.getReceivedMail())%><%=opt("Y", bm.getMessage("yes"), b.getReceivedMail())%></select></td></tr>
</table>
<input type="submit" value="<%=bm.getMessage("action.modifyUser")%>">
</form>
<% } %>
<p><a href="<%=app%>?action=searchUser"><%=bm.getMessage("action.searchUser")%></a></p>
</body></html>
