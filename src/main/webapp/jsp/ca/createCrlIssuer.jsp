<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.createCrlIssuer")%></h4>
<% svc.webAdmin.web.beans.ca.BeanCreateCrlIssuer b = (svc.webAdmin.web.beans.ca.BeanCreateCrlIssuer) request.getAttribute("beanCreateCrlIssuer"); %>
<form method="post" enctype="multipart/form-data" action="<%=app%>?action=createCrlIssuer">
<input type="hidden" name="idca" value="<%=b.getIdca()%>">
<table>
<tr><td><%=bm.getMessage("field.idca")%></td><td><%=b.getIdca()%></td></tr>
<tr><td><%=bm.getMessage("field.idpol")%></td><td><select name="idpol"><% for (svc.common.modeles.db.Policy p : b.getPolicies()) { %><%=opt(String.valueOf(p.getIdpol()), p.getLib(), "")%><% } %></select></td></tr>
<tr><td><%=bm.getMessage("field.oidpc")%></td><td><input name="oidpc"></td></tr>
<tr><td><%=bm.getMessage("field.certificate")%></td><td><input type="file" name="cert"></td></tr>
</table>
<input type="submit" value="<%=bm.getMessage("action.createCrlIssuer")%>">
</form>
<p><a href="<%=app%>?action=searchCa"><%=bm.getMessage("action.searchCa")%></a></p>
</body></html>
