<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.modifyCa")%></h4>
<% svc.webAdmin.web.beans.ca.BeanModifyCa b = (svc.webAdmin.web.beans.ca.BeanModifyCa) request.getAttribute("beanModifyCa"); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="modifyProcessCA">
<input type="hidden" name="idca" value="<%=h(b.getIdca())%>">
<table>
<tr><td><%=bm.getMessage("field.dn")%></td><td><%=h(b.getDn())%></td></tr>
<tr><td><%=bm.getMessage("field.status")%></td><td><select name="status"><% for (String s : new String[] { "A", "T", "S", "M", "E" }) { %><%=opt(s, bm.getMessage("caStatus." + s), b.getStatus())%><% } %></select></td></tr>
<tr><td><%=bm.getMessage("field.idpol")%></td><td><select name="idpol"><% for (svc.common.modeles.db.Policy p : b.getPolicies()) { %><%=opt(String.valueOf(p.getIdpol()), p.getLib(), b.getIdpol())%><% } %></select></td></tr>
<tr><td><%=bm.getMessage("field.trustable")%></td><td><select name="trustable"><%=opt("Y", bm.getMessage("yes"), b.getTrustable())%><%=opt("N", bm.getMessage("no"), b.getTrustable())%></select></td></tr>
<tr><td><%=bm.getMessage("field.larstatus")%></td><td><select name="larstatus"><%=opt("V", "V", b.getLarstatus())%><%=opt("R", "R", b.getLarstatus())%></select></td></tr>
<tr><td><%=bm.getMessage("field.oidpc")%></td><td><input name="oidpc" value="<%=h(b.getOidPC())%>"></td></tr>
<tr><td><%=bm.getMessage("field.dftcertoidpc")%></td><td><input name="dftcertoidpc" value="<%=h(b.getDefaultCertOidPC())%>"></td></tr>
</table>
<input type="submit" value="<%=bm.getMessage("action.modifyAC")%>">
</form>
<p><a href="<%=app%>?action=viewAC&idca=<%=u(b.getIdca())%>"><%=bm.getMessage("action.viewAC")%></a></p>
</body></html>
