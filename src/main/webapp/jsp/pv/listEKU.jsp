<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listEKU")%></h4>
<% svc.webAdmin.web.beans.pv.BeanListEKU b = (svc.webAdmin.web.beans.pv.BeanListEKU) request.getAttribute("beanListEKU"); %>
<table border="1">
<tr><th><%=bm.getMessage("field.oid")%></th><th><%=bm.getMessage("field.name")%></th></tr>
<% for (Map<String, String> r : rows(b.getListEKUXml())) { %>
<tr><td><%=h(r.get("OID"))%></td><td><%=h(r.get("NAME"))%></td></tr>
<% } %>
</table>
<p><a href="<%=app%>?action=createEKU"><%=bm.getMessage("action.createEKU")%></a></p>
</body></html>
