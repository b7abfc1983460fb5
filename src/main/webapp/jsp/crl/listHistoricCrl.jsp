<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listHistoricCrl")%></h4>
<% svc.webAdmin.web.beans.crl.BeanListHistoricCrl b = (svc.webAdmin.web.beans.crl.BeanListHistoricCrl) request.getAttribute("beanListHistoricCrl");
int idca = b.getCa().getIdca(); %>
<p><%=bm.getMessage("field.dn")%> : <%=h(b.getCa().getDn())%><% if (b.getCrl() != null) { %> ; <%=bm.getMessage("field.idcrl")%> <%=b.getCrl().getIdcrl()%> : <%=h(b.getCrl().getUrl())%> (<%=h(b.getCrlissuer().getDn())%>)<% } %></p>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="listHistoricCrl">
<input type="hidden" name="idca" value="<%=idca%>"><input type="hidden" name="idcrl" value="<%=b.getCrl() == null ? "" : String.valueOf(b.getCrl().getIdcrl())%>">
<%=bm.getMessage("field.begindate")%> <input name="begindate" value="<%=h(b.getSearchBegindate())%>">
<%=bm.getMessage("field.enddate")%> <input name="enddate" value="<%=h(b.getSearchEnddate())%>"> <%=bm.getMessage("format.date")%>
<input type="submit" value="<%=bm.getMessage("action.listHistoricCrl")%>">
</form>
<table border="1">
<tr><th><%=bm.getMessage("field.thisupdate")%></th><th><%=bm.getMessage("field.crlFile")%></th></tr>
<% for (Map<String, String> r : rows(b.getListHistoricCrlXml())) { %>
<tr><td><%=h(r.get("THISUPDATE"))%></td><td><a href="<%=app%>?action=exportCrl&idca=<%=idca%>&filename=<%=u(r.get("FILENAME"))%>"><%=h(r.get("FILENAME"))%></a></td></tr>
<% } %>
</table>
<p><a href="<%=app%>?action=listCrl&idca=<%=idca%>"><%=bm.getMessage("action.listCrl")%></a></p>
</body></html>
