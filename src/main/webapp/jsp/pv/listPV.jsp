<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listPV")%></h4>
<% svc.webAdmin.web.beans.pv.BeanListPV b = (svc.webAdmin.web.beans.pv.BeanListPV) request.getAttribute("beanListPV");
String prefixe = svc.common.environment.Environment.getInstance().getOidPV();
String va = b == null ? "" : b.getSearchPVValide(), ac = b == null ? "" : b.getSearchPVActive(); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="listPV">
<%=bm.getMessage("field.name")%> <input name="name" value="<%=b == null ? "" : h(b.getNom())%>">
<%=bm.getMessage("field.oid")%> <%=h(prefixe)%><input name="oid" size="8">
<%=bm.getMessage("field.isvalid")%> <select name="isvalid"><%=opt("", "", "")%><% for (String s : new String[] { "A", "V", "R" }) { %><%=opt(s, bm.getMessage("isvalid." + s), va)%><% } %></select>
<%=bm.getMessage("field.isactive")%> <select name="isactive"><%=opt("", "", "")%><%=opt("Y", bm.getMessage("yes"), ac)%><%=opt("N", bm.getMessage("no"), ac)%></select>
<input type="submit" value="<%=bm.getMessage("action.search")%>">
</form>
<p><a href="<%=app%>?action=createPV"><%=bm.getMessage("action.createPV")%></a></p>
<% if (b != null) { %>
<table border="1">
<tr><th><%=bm.getMessage("field.idvp")%></th><th><%=bm.getMessage("field.version")%></th><th><%=bm.getMessage("field.name")%></th><th><%=bm.getMessage("field.isvalid")%></th><th><%=bm.getMessage("field.isactive")%></th><th></th></tr>
<% for (Map<String, String> r : rows(b.getListPVXml())) {
	String l = app + "?idvp=" + u(r.get("IDVP") + ";" + r.get("VERSION")) + "&action="; %>
<tr><td><%=h(r.get("IDVP"))%></td><td><%=h(r.get("VERSION"))%></td><td><%=h(r.get("NAME"))%></td><td><%=bm.getMessage("isvalid." + r.get("ISVALID"))%></td><td><%=h(r.get("ISACTIVE"))%></td>
<td><% for (String a : new String[] { "detailPV", "modifyPV", "activatePV", "linkDCtoPV" }) { %><a href="<%=l + a%>"><%=bm.getMessage("action." + a)%></a> <% } %></td></tr>
<% } %>
</table>
<% } %>
</body></html>
