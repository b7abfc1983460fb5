<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("menu.1")%></h4>
<ul>
<% for (String a : new String[] { "searchCa", "createCa", "listPolicies", "createPolicy" }) { %>
<li><a href="<%=app%>?action=<%=a%>"><%=bm.getMessage("action." + a)%></a></li>
<% } %>
</ul>
</body></html>
