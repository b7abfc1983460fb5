<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listPvPrecalCheck")%></h4>
<% svc.webAdmin.web.beans.pv.BeanListPvPrecalCheck b = (svc.webAdmin.web.beans.pv.BeanListPvPrecalCheck) request.getAttribute("beanListPvPrecalCheck"); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="listPvPrecalCheck">
<%=bm.getMessage("field.dc")%> <input name="dc" value="<%=h(b.getTrustdomName())%>">
<%=bm.getMessage("field.isactive")%> <select name="vaisactive"><%=opt("N", bm.getMessage("no"), b.getVaisactive())%><%=opt("Y", bm.getMessage("yes"), b.getVaisactive())%><%=opt("%", "", b.getVaisactive())%></select>
<input type="submit" value="<%=bm.getMessage("action.search")%>">
</form>
<p><%=bm.getMessage("field.dc")%> : <%=h(b.getTrustdomName())%> (<%=h(b.getIdtrustdom())%>)</p>
<table border="1">
<tr><th><%=bm.getMessage("field.idvp")%></th><th><%=bm.getMessage("field.version")%></th><th><%=bm.getMessage("field.name")%></th><th><%=bm.getMessage("field.isvalid")%></th><th><%=bm.getMessage("field.isactive")%></th><th><%=bm.getMessage("field.nbvalidpath")%></th></tr>
<% for (Map<String, String> r : rows(b.getListPvPrecalCheck())) { %>
<tr><td><%=h(r.get("IDVP"))%></td><td><%=h(r.get("VERSION"))%></td><td><%=h(r.get("NAME"))%></td><td><%=bm.getMessage("isvalid." + r.get("ISVALID"))%></td><td><%=h(r.get("ISACTIVE"))%></td><td><%=h(r.get("NBVALIDPATH"))%></td></tr>
<% } %>
</table>
</body></html>
