<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("menu.0")%></h4>
<ul>
<% for (String a : new String[] { "createUser", "searchUser", "searchLog", "bonFonction" }) { %>
<li><a href="<%=app%>?action=<%=a%>"><%=bm.getMessage("action." + a)%></a></li>
<% } %>
</ul>
</body></html>
