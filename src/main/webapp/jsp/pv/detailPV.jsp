<%@ include file="/jsp/include/header.jspf" %>
<% svc.webAdmin.web.beans.pv.BeanDetailPV b = (svc.webAdmin.web.beans.pv.BeanDetailPV) request.getAttribute("beanDetailPV");
List<String> ekus = Arrays.asList(b.getListEKU()); %>
<h4><%=bm.getMessage("title.detailPV")%> <%=h(b.getIdvp())%> v<%=h(b.getVersion())%></h4>
<table>
<tr><td><%=bm.getMessage("field.name")%></td><td><%=h(b.getName())%></td></tr>
<tr><td><%=bm.getMessage("field.isvalid")%></td><td><%=bm.getMessage("isvalid." + b.getValidite())%></td></tr>
<tr><td><%=bm.getMessage("field.vercer")%></td><td><%=h(b.getVercer())%></td></tr>
<tr><td><%=bm.getMessage("field.valrev")%></td><td><%=h(b.getValrev())%></td></tr>
<tr><td><%=bm.getMessage("field.vercac")%></td><td><%=h(b.getVercac())%></td></tr>
<tr><td><%=bm.getMessage("field.sigrep")%></td><td><%=h(b.getSigrep())%></td></tr>
<tr><td><%=bm.getMessage("field.ac")%></td><td><%=h(b.getAc())%></td></tr>
<tr><td><%=bm.getMessage("field.unknown")%></td><td><%=h(b.getUnknown())%></td></tr>
<tr><td><%=bm.getMessage("field.pathLengthconstraint")%></td><td><%=h(b.getPathLengthConstraint())%></td></tr>
<tr><td><%=bm.getMessage("field.eku")%></td><td><% for (Map<String, String> r : rows(b.getListEKUXml())) if (ekus.contains(r.get("OID"))) { %><%=h(r.get("NAME"))%> (<%=h(r.get("OID"))%>)<br><% } %></td></tr>
<tr><td><%=bm.getMessage("field.dc")%></td><td><%=h(b.getListdc())%></td></tr>
<tr><td><%=bm.getMessage("field.creation")%></td><td><%=h(b.getUseridCreation())%>, <%=h(b.getDate())%> : <%=h(b.getCommentaire())%></td></tr>
<tr><td><%=bm.getMessage("field.validation")%></td><td><%=h(b.getUseridValidation())%>, <%=h(b.getDateValidation())%> : <%=h(b.getCommentValidation())%></td></tr>
</table>
<form method="post" action="<%=app%>">
<input type="hidden" name="idvp" value="<%=h(b.getIdvp())%>"><input type="hidden" name="version" value="<%=h(b.getVersion())%>">
<%=bm.getMessage("field.commentaire")%> <input name="commentaire" size="60">
<button name="action" value="validatePV"><%=bm.getMessage("action.validatePV")%></button>
<button name="action" value="refusePV"><%=bm.getMessage("action.refusePV")%></button>
</form>
<p><a href="<%=app%>?action=searchPV"><%=bm.getMessage("action.searchPV")%></a></p>
</body></html>
