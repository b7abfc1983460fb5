<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listAdmin")%></h4>
<% BeanListAdmin b = (BeanListAdmin) request.getAttribute("beanListAdmin"); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="listUser">
<%=bm.getMessage("field.name")%> <input name="name" value="<%=b == null ? "" : h(b.getSearchAdminName())%>">
<%=bm.getMessage("field.state")%> <select name="state"><%=opt("", "", "")%><%=opt("A", bm.getMessage("state.A"), b == null ? "" : b.getSearchAdminState())%><%=opt("S", bm.getMessage("state.S"), b == null ? "" : b.getSearchAdminState())%></select>
<%=bm.getMessage("field.role")%> <select name="role"><%=opt("", "", "")%><%=opt("R", bm.getMessage("role.R"), b == null ? "" : b.getSearchAdminRole())%><%=opt("E", bm.getMessage("role.E"), b == null ? "" : b.getSearchAdminRole())%></select>
<input type="submit" value="<%=bm.getMessage("action.listUser")%>">
</form>
<p><a href="<%=app%>?action=createUser"><%=bm.getMessage("action.createUser")%></a></p>
<% if (b != null) { %>
<table border="1">
<tr><th><%=bm.getMessage("field.user")%></th><th><%=bm.getMessage("field.name")%></th><th><%=bm.getMessage("field.firstName")%></th><th><%=bm.getMessage("field.state")%></th><th><%=bm.getMessage("field.role")%></th><th><%=bm.getMessage("field.mail")%></th></tr>
<% for (Map<String, String> r : rows(b.getListAdminXml())) { %>
<tr><td><a href="<%=app%>?action=modifyUser&iduser=<%=u(r.get("IDUSER"))%>"><%=h(r.get("IDUSER"))%></a></td><td><%=h(r.get("NAME"))%></td><td><%=h(r.get("FIRSTNAME"))%></td><td><%=h(r.get("STATE"))%></td><td><%=h(r.get("ROLE"))%></td><td><%=h(r.get("EMAIL"))%></td></tr>
<% } %>
</table>
<% } %>
</body></html>
