<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listVPCACP")%></h4>
<% svc.webAdmin.web.beans.pc.BeanListVPCACP b = (svc.webAdmin.web.beans.pc.BeanListVPCACP) request.getAttribute("beanListVPCACP");
String st = b == null ? "" : b.getSearchStatus(); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="listVPCACP">
<%=bm.getMessage("field.oidpc")%> <input name="searchoidpc" value="<%=b == null ? "" : h(b.getSearchOidPc())%>">
<%=bm.getMessage("field.idvp")%> <input name="searchoidpv" value="<%=b == null ? "" : h(b.getSearchOidPv())%>">
<%=bm.getMessage("field.idca")%> <input name="searchidac" size="6" value="<%=b == null ? "" : h(b.getSearchIdCa())%>">
<%=bm.getMessage("field.isvalid")%> <select name="status"><%=opt("", "", "")%><% for (String s : new String[] { "A", "T", "E" }) { %><%=opt(s, bm.getMessage("vpcacp." + s), st)%><% } %></select>
<input type="submit" value="<%=bm.getMessage("action.search")%>">
</form>
<p><a href="<%=app%>?action=newVPCACP"><%=bm.getMessage("action.newVPCACP")%></a></p>
<% if (b != null) {
String filtres = "&searchoidpc=" + u(b.getSearchOidPc()) + "&searchoidpv=" + u(b.getSearchOidPv()) + "&searchidac=" + u(b.getSearchIdCa()) + "&status=" + u(st); %>
<table border="1">
<tr><th><%=bm.getMessage("field.oidpc")%></th><th><%=bm.getMessage("field.idca")%></th><th><%=bm.getMessage("field.dn")%></th><th><%=bm.getMessage("field.pv")%></th><th><%=bm.getMessage("field.isvalid")%></th><th></th></tr>
<% for (Map<String, String> r : rows(b.getListVPCACPXml())) {
	String l = app + "?vpcapc=" + u(r.get("IDVP") + "|" + r.get("IDCA") + "|" + r.get("OIDPC")) + filtres + "&action="; %>
<tr><td><%=h(r.get("OIDPC"))%></td><td><%=h(r.get("IDCA"))%></td><td><%=h(r.get("DN"))%></td><td><%=h(r.get("IDVP"))%></td><td><%=bm.getMessage("vpcacp." + r.get("ISVALID"))%></td>
<td><% for (String a : new String[] { "validVPCACP", "refuseVPCACP", "deleteVPCACP" }) { %><a href="<%=l + a%>"><%=bm.getMessage("action." + a)%></a> <% } %></td></tr>
<% } %>
</table>
<% } %>
</body></html>
