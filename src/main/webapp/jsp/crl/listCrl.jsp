<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listCrl")%></h4>
<% svc.webAdmin.web.beans.crl.BeanListCrl b = (svc.webAdmin.web.beans.crl.BeanListCrl) request.getAttribute("beanListCrl");
svc.common.modeles.db.Ca ca = b.getCa();
String q = "&idca=" + ca.getIdca() + "&dn=" + u(ca.getDn()); %>
<p><%=bm.getMessage("field.dn")%> : <%=h(ca.getDn())%> (<%=h(bm.getMessage("caStatus." + ca.getStatus()))%>)</p>
<p><a href="<%=app%>?action=createCrl<%=q%>"><%=bm.getMessage("action.createCrl")%></a>
<a href="<%=app%>?action=listHistoricCrl<%=q%>"><%=bm.getMessage("action.listHistoricCrl")%></a>
<a href="<%=app%>?action=searchCa"><%=bm.getMessage("action.searchCa")%></a></p>
<table border="1">
<tr><th><%=bm.getMessage("field.idcrl")%></th><th><%=bm.getMessage("field.idcrlissuer")%></th><th><%=bm.getMessage("field.url")%></th><th><%=bm.getMessage("field.type")%></th><th><%=bm.getMessage("field.version")%></th><th><%=bm.getMessage("field.thisupdate")%></th><th><%=bm.getMessage("field.nextupdate")%></th><th><%=bm.getMessage("field.nextpoll")%></th><th><%=bm.getMessage("field.crlstatus")%></th><th></th></tr>
<% for (Map<String, String> r : rows(b.getListCrlXml())) {
String qc = q + "&idcrl=" + u(r.get("IDCRL")); %>
<tr><td><%=h(r.get("IDCRL"))%></td><td><%=h(r.get("IDCRLISSUER"))%></td><td><%=h(r.get("URL"))%></td><td><%=h(bm.getMessage("type." + r.get("TYPE")))%></td><td><%=h(r.get("VERSION"))%></td><td><%=h(r.get("THISUPDATE"))%></td><td><%=h(r.get("NEXTUPDATE"))%></td><td><%=h(r.get("NEXTPOLL"))%></td><td><%=h(r.get("CRLSTATUS"))%> <%=h(r.get("ERRORMSG"))%></td><td>
<% for (String a : new String[] { "modifyCrl", "importCrl", "listRevoline", "listHistoricCrl", "putRequestCrl" }) { %>
<a href="<%=app%>?action=<%=a%><%=qc%>"><%=bm.getMessage("action." + a)%></a>
<% } %></td></tr>
<% } %>
</table>
</body></html>
