<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listPolicies")%></h4>
<% svc.webAdmin.web.beans.ca.BeanListPolicies b = (svc.webAdmin.web.beans.ca.BeanListPolicies) request.getAttribute("beanListPolicies"); %>
<p><a href="<%=app%>?action=createPolicy"><%=bm.getMessage("action.createPolicy")%></a></p>
<table border="1">
<tr><th><%=bm.getMessage("field.label")%></th><th><%=bm.getMessage("field.iddom")%></th><th><%=bm.getMessage("field.pkix")%></th><th><%=bm.getMessage("field.validity")%></th><th><%=bm.getMessage("field.pollinterval")%></th></tr>
<% for (Map<String, String> r : rows(b.getListPoliciesXml())) { %>
<tr><td><a href="<%=app%>?action=modifyPolicy&idpol=<%=u(r.get("IDPOL"))%>"><%=h(r.get("LIB"))%></a></td><td><%=h(r.get("DOMAINE"))%></td><td><%=h(r.get("PKIX"))%></td><td><%=h(r.get("VALIDITY"))%></td><td><%=h(r.get("POLLINTERVAL"))%></td></tr>
<% } %>
</table>
</body></html>
