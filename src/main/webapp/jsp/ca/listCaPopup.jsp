<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listCa")%></h4>
<%-- ouverte par window.open depuis createCrl.jsp / modifyCrl.jsp : un clic remplit idcrlissuer --%>
<% svc.webAdmin.web.beans.ca.BeanListCa b = (svc.webAdmin.web.beans.ca.BeanListCa) request.getAttribute("beanListCa"); %>
<table border="1">
<tr><th><%=bm.getMessage("field.idca")%></th><th><%=bm.getMessage("field.dn")%></th><th><%=bm.getMessage("field.status")%></th></tr>
<% for (Map<String, String> r : rows(b.getListCaXml())) { %>
<tr><td><a href="#" onclick="opener.document.forms[0].idcrlissuer.value='<%=h(r.get("IDCA"))%>'; window.close(); return false;"><%=h(r.get("IDCA"))%></a></td><td><%=h(r.get("DN"))%></td><td><%=h(r.get("STATUS"))%></td></tr>
<% } %>
</table>
</body></html>
