<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("menu.2")%></h4>
<ul>
<% for (String a : new String[] { "searchPV", "preCalcul", "listPvPrecalCheck", "listPC", "listVPCACP" }) { %>
<li><a href="<%=app%>?action=<%=a%>"><%=bm.getMessage("action." + a)%></a></li>
<% } %>
</ul>
</body></html>
