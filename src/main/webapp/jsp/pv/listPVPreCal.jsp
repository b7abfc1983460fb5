<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.preCalcul")%></h4>
<% svc.webAdmin.web.beans.pv.BeanPreCalculListPV b = (svc.webAdmin.web.beans.pv.BeanPreCalculListPV) request.getAttribute("beanPreCalculListPV"); %>
<p><%=bm.getMessage("field.dc")%> : <%=h(b.getDc())%></p>
<table border="1">
<tr><th><%=bm.getMessage("field.pv")%></th><th><%=bm.getMessage("field.idvp")%></th><th><%=bm.getMessage("field.version")%></th></tr>
<% for (Map<String, String> r : rows(b.getListPV())) {
	String idvp = r.get("IDVP") + ";" + r.get("VERSION") + ";" + r.get("NAME") + ";" + r.get("IDTRUSTDOM"); %>
<tr><td><a href="<%=app%>?action=preCalcul&dc=<%=u(b.getDc())%>&idvp=<%=u(idvp)%>"><%=h(r.get("NAME"))%></a></td><td><%=h(r.get("IDVP"))%></td><td><%=h(r.get("VERSION"))%></td></tr>
<% } %>
</table>
<p><a href="<%=app%>?action=preCalcul"><%=bm.getMessage("action.preCalcul")%></a></p>
</body></html>
