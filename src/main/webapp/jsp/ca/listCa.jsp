<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listCa")%></h4>
<% svc.webAdmin.web.beans.ca.BeanListCa b = (svc.webAdmin.web.beans.ca.BeanListCa) request.getAttribute("beanListCa");
String dn = b == null ? "" : b.getSearchCaDn(), status = b == null ? "" : b.getSearchCaStatus(); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="listCa">
<%=bm.getMessage("field.dn")%> <input name="dn" size="50" value="<%=h(dn)%>">
<%=bm.getMessage("field.status")%> <select name="status"><%=opt("", "", "")%><% for (String s : new String[] { "A", "T", "S", "M", "E" }) { %><%=opt(s, bm.getMessage("caStatus." + s), status)%><% } %></select>
<input type="submit" value="<%=bm.getMessage("action.listCa")%>">
</form>
<p><a href="<%=app%>?action=createCa"><%=bm.getMessage("action.createCa")%></a></p>
<% if (b != null) { %>
<table border="1">
<tr><th><%=bm.getMessage("field.idca")%></th><th><%=bm.getMessage("field.dn")%></th><th><%=bm.getMessage("field.status")%></th><th><%=bm.getMessage("field.enddate")%></th><th></th></tr>
<% for (Map<String, String> r : rows(b.getListCaXml())) {
String q = "&idca=" + u(r.get("IDCA")) + "&dn=" + u(dn) + "&status=" + u(status); %>
<tr><td><%=h(r.get("IDCA"))%></td><td><%=h(r.get("DN"))%></td><td><%=h(bm.getMessage("caStatus." + r.get("STATUS")))%></td><td><%=h(r.get("ENDDATE"))%></td><td>
<% for (String a : new String[] { "viewAC", "modifyAC", "listCrl", "activateCa", "putCaInError", "addCaLdap", "caPath", "createCrlIssuer", "deleteCa" }) { %>
<a href="<%=app%>?action=<%=a%><%=q%>"><%=bm.getMessage("action." + a)%></a>
<% } %></td></tr>
<% } %>
</table>
<% } %>
</body></html>
