<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.indexConsult")%></h4>
<ul>
<% for (String a : new String[] { "searchCa", "listPolicies", "searchPV", "searchDC", "listEKU", "listPC" }) { %>
<li><a href="<%=app%>?action=<%=a%>"><%=bm.getMessage("action." + a)%></a></li>
<% } %>
</ul>
</body></html>
