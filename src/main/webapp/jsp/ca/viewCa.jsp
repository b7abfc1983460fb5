<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.viewCa")%></h4>
<% svc.webAdmin.web.beans.ca.BeanModifyCa b = (svc.webAdmin.web.beans.ca.BeanModifyCa) request.getAttribute("beanModifyCa");
String pol = b.getIdpol();
for (svc.common.modeles.db.Policy p : b.getPolicies()) if (String.valueOf(p.getIdpol()).equals(b.getIdpol())) pol = p.getLib(); %>
<table border="1">
<tr><td><%=bm.getMessage("field.idca")%></td><td><%=h(b.getIdca())%></td></tr>
<tr><td><%=bm.getMessage("field.dn")%></td><td><%=h(b.getDn())%></td></tr>
<tr><td><%=bm.getMessage("field.status")%></td><td><%=h(bm.getMessage("caStatus." + b.getStatus()))%></td></tr>
<tr><td><%=bm.getMessage("field.begindate")%></td><td><%=h(b.getBeginDate())%></td></tr>
<tr><td><%=bm.getMessage("field.enddate")%></td><td><%=h(b.getEndDate())%></td></tr>
<tr><td><%=bm.getMessage("field.idpol")%></td><td><%=h(pol)%></td></tr>
<tr><td><%=bm.getMessage("field.root")%></td><td><%=bm.getMessage(b.isRoot() ? "yes" : "no")%></td></tr>
<tr><td><%=bm.getMessage("field.crlIssuer")%></td><td><%=bm.getMessage(b.isCrlIssuer() ? "yes" : "no")%></td></tr>
<tr><td><%=bm.getMessage("field.trustable")%></td><td><%=h(b.getTrustable())%></td></tr>
<tr><td><%=bm.getMessage("field.larstatus")%></td><td><%=h(b.getLarstatus())%></td></tr>
<tr><td><%=bm.getMessage("field.oidpc")%></td><td><%=h(b.getOidPC())%></td></tr>
<tr><td><%=bm.getMessage("field.dftcertoidpc")%></td><td><%=h(b.getDefaultCertOidPC())%></td></tr>
</table>
<p><% for (String a : new String[] { "modifyAC", "caPath", "listCrl" }) { %>
<a href="<%=app%>?action=<%=a%>&idca=<%=u(b.getIdca())%>"><%=bm.getMessage("action." + a)%></a>
<% } %></p>
</body></html>
