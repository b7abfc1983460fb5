<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listDC")%></h4>
<% svc.webAdmin.web.beans.pv.BeanListDC b = (svc.webAdmin.web.beans.pv.BeanListDC) request.getAttribute("beanListDC");
String prefixe = svc.common.environment.Environment.getInstance().getOIDTrustDom(); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="listDC">
<%=bm.getMessage("field.name")%> <input name="name" value="<%=b == null ? "" : h(b.getSearchDCName())%>">
<%=bm.getMessage("field.oid")%> <%=h(prefixe)%><input name="oid" size="8">
<input type="submit" value="<%=bm.getMessage("action.search")%>">
</form>
<p><a href="<%=app%>?action=createDC"><%=bm.getMessage("action.createDC")%></a></p>
<% if (b != null) { %>
<table border="1">
<tr><th><%=bm.getMessage("field.oid")%></th><th><%=bm.getMessage("field.name")%></th><th></th></tr>
<% for (Map<String, String> r : rows(b.getListDCXml())) {
	String l = app + "?idtrustdom=" + u(r.get("IDTRUSTDOM")) + "&action="; %>
<tr><td><%=h(r.get("IDTRUSTDOM"))%></td><td><%=h(r.get("NAME"))%></td>
<td><% for (String a : new String[] { "modifyDC", "addCAtoDC", "linkDefaultPVtoDC" }) { %><a href="<%=l + a%>"><%=bm.getMessage("action." + a)%></a> <% } %>
<a href="<%=l%>listCaFromDCPopUp" target="_blank"><%=bm.getMessage("action.listCaFromDCPopUp")%></a>
<a href="<%=l%>listPvPrecalCheck&dc=<%=u(r.get("NAME"))%>"><%=bm.getMessage("action.listPvPrecalCheck")%></a></td></tr>
<% } %>
</table>
<% } %>
</body></html>
