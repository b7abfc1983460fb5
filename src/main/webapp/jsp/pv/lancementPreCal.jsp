<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.preCalcul")%></h4>
<% svc.webAdmin.web.beans.pv.BeanPreCalcul b = (svc.webAdmin.web.beans.pv.BeanPreCalcul) request.getAttribute("beanPreCalcul");
if (b != null) { %>
<p><%=bm.getMessage("field.dc")%> :
<% for (String dc : b.getListDC()) { %> <a href="<%=app%>?action=preCalcul&dc=<%=u(dc)%>"><%=h(dc)%></a> <% } %></p>
<% if (!b.getIdvp().equals("")) { %>
<p><%=bm.getMessage("field.dc")%> : <%=h(b.getDc())%> ; <%=bm.getMessage("field.pv")%> : <%=h(b.getName())%> (<%=h(b.getIdvp())%> v<%=h(b.getVersion())%>)</p>
<form method="post" enctype="multipart/form-data" action="<%=app%>?action=preCalcul">
<input type="hidden" name="dc" value="<%=h(b.getDc())%>"><input type="hidden" name="idvp" value="<%=h(b.getIdvp())%>">
<input type="hidden" name="idtrustdom" value="<%=h(b.getIdtrustdom())%>"><input type="hidden" name="version" value="<%=h(b.getVersion())%>">
<%=bm.getMessage("field.caCertificate")%> <input type="file" name="cert">
<input type="submit" value="<%=bm.getMessage("action.preCalcul")%>">
</form>
<% } } %>
</body></html>
