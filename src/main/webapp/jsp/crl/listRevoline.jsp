<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listRevoline")%></h4>
<% svc.webAdmin.web.beans.crl.BeanListRevoline b = (svc.webAdmin.web.beans.crl.BeanListRevoline) session.getAttribute("beanListRevoline");
svc.webAdmin.web.beans.crl.BeanModifyRevoline m = (svc.webAdmin.web.beans.crl.BeanModifyRevoline) request.getAttribute("beanModifyRevoline");
if (m == null) m = new svc.webAdmin.web.beans.crl.BeanModifyRevoline();
int idca = b.getCa().getIdca(), idcrl = b.getCrl().getIdcrl(); %>
<p><%=bm.getMessage("field.dn")%> : <%=h(b.getCa().getDn())%> ; <%=bm.getMessage("field.idcrl")%> <%=idcrl%> : <%=h(b.getCrl().getUrl())%></p>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="listRevoline">
<input type="hidden" name="idca" value="<%=idca%>"><input type="hidden" name="idcrl" value="<%=idcrl%>"><input type="hidden" name="idcertissuer" value="<%=idca%>">
<%=bm.getMessage("field.certnum")%> <input name="certnum" value="<%=h(m.getCertnum())%>">
<%=bm.getMessage("field.revodate")%> <input name="revodate" value="<%=h(m.getRevodate())%>"> <%=bm.getMessage("format.datetime")%>
<%=bm.getMessage("field.reason")%> <input name="reason" size="2" value="<%=h(m.getReason())%>">
<input type="submit" value="<%=bm.getMessage("action.addRevoline")%>">
</form>
<table border="1">
<tr><th><%=bm.getMessage("field.certnum")%></th><th><%=bm.getMessage("field.revodate")%></th><th><%=bm.getMessage("field.reason")%></th></tr>
<% for (Map<String, String> r : rows(new svc.webAdmin.tools.XsqlRequest().listRevoline(String.valueOf(idcrl)))) { %>
<tr><td><%=h(r.get("CERTNUM"))%></td><td><%=h(r.get("REVODATE"))%></td><td><%=h(r.get("REASON"))%></td></tr>
<% } %>
</table>
<p><a href="<%=app%>?action=listCrl&idca=<%=idca%>"><%=bm.getMessage("action.listCrl")%></a></p>
</body></html>
