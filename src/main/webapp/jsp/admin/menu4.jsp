<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("menu.4")%></h4>
<ul>
<% for (String a : new String[] { "createPV", "searchPV", "newPC", "listPC", "newVPCACP", "listVPCACP" }) { %>
<li><a href="<%=app%>?action=<%=a%>"><%=bm.getMessage("action." + a)%></a></li>
<% } %>
</ul>
</body></html>
