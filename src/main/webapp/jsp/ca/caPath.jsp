<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.caPath")%></h4>
<% svc.webAdmin.web.beans.ca.BeanCaPath b = (svc.webAdmin.web.beans.ca.BeanCaPath) request.getAttribute("beanCaPath"); %>
<ol><% for (String dn : b.getCapath()) { %><li><%=h(dn)%></li><% } %></ol>
<p><a href="<%=app%>?action=listCa&dn=<%=u(b.getSearchCaDn())%>&status=<%=u(b.getSearchCaStatus())%>"><%=bm.getMessage("action.searchCa")%></a></p>
</body></html>
