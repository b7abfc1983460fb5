<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("menu.3")%></h4>
<ul>
<% for (String a : new String[] { "searchDC", "createDC", "listEKU", "createEKU" }) { %>
<li><a href="<%=app%>?action=<%=a%>"><%=bm.getMessage("action." + a)%></a></li>
<% } %>
</ul>
</body></html>
