<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.createCa")%></h4>
<% svc.webAdmin.web.beans.ca.BeanCreateCa b = (svc.webAdmin.web.beans.ca.BeanCreateCa) request.getAttribute("beanCreateCa"); %>
<form method="post" enctype="multipart/form-data" action="<%=app%>?action=createCa">
<table>
<tr><td><%=bm.getMessage("field.idpol")%></td><td><select name="idpol"><% for (svc.common.modeles.db.Policy p : b.getPolicies()) { %><%=opt(String.valueOf(p.getIdpol()), p.getLib(), "")%><% } %></select></td></tr>
<tr><td><%=bm.getMessage("field.oidpc")%></td><td><input name="oidpc"></td></tr>
<tr><td><%=bm.getMessage("field.certificate")%></td><td><input type="file" name="cert"></td></tr>
</table>
<input type="submit" value="<%=bm.getMessage("action.createCa")%>">
</form>
<p><a href="<%=app%>?action=searchCa"><%=bm.getMessage("action.searchCa")%></a></p>
</body></html>
