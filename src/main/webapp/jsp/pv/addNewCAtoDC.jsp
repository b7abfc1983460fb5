<%@ include file="/jsp/include/header.jspf" %>
<% svc.webAdmin.web.beans.ca.BeanListCa b = (svc.webAdmin.web.beans.ca.BeanListCa) request.getAttribute("beanListCa");
List<String> liees = Arrays.asList(b.getListCA()); %>
<h4><%=bm.getMessage("title.addCAtoDC")%> <%=h(b.getNameDC())%></h4>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="addCAtoDC">
<input type="hidden" name="idtrustdom" value="<%=h(b.getIdtrustdom())%>">
<table border="1">
<tr><th></th><th><%=bm.getMessage("field.idca")%></th><th><%=bm.getMessage("field.dn")%></th><th><%=bm.getMessage("field.root")%></th><th><%=bm.getMessage("field.status")%></th></tr>
<% for (Map<String, String> r : rows(b.getListCaXml())) { %>
<tr><td><input type="checkbox" name="idca" value="<%=h(r.get("IDCA"))%>"<%=liees.contains(r.get("IDCA")) ? " checked" : ""%>></td><td><%=h(r.get("IDCA"))%></td><td><%=h(r.get("DN"))%></td><td><%=h(r.get("ROOT"))%></td><td><%=h(r.get("STATUS"))%></td></tr>
<% } %>
</table>
<input type="submit" value="<%=bm.getMessage("action.addCAtoDC")%>">
</form>
<p><a href="<%=app%>?action=searchDC"><%=bm.getMessage("action.searchDC")%></a></p>
</body></html>
