<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listCaFromDC")%></h4>
<% svc.webAdmin.web.beans.ca.BeanListCa b = (svc.webAdmin.web.beans.ca.BeanListCa) request.getAttribute("beanListCa"); %>
<table border="1">
<tr><th><%=bm.getMessage("field.idca")%></th><th><%=bm.getMessage("field.dn")%></th><th><%=bm.getMessage("field.root")%></th><th><%=bm.getMessage("field.status")%></th></tr>
<% for (Map<String, String> r : rows(b.getListCaXml())) { %>
<tr><td><%=h(r.get("IDCA"))%></td><td><%=h(r.get("DN"))%></td><td><%=h(r.get("ROOT"))%></td><td><%=h(r.get("STATUS"))%></td></tr>
<% } %>
</table>
<p><a href="javascript:window.close()"><%=bm.getMessage("action.close")%></a></p>
</body></html>
