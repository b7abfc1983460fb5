<%@ include file="/jsp/include/header.jspf" %>
<% if (request.getAttribute("badlogin") != null) { %><p><b><%=request.getAttribute("badlogin")%></b></p><% } %>
<form method="post" action="<%=app%>">
<input type="hidden" name="action" value="login"><input type="hidden" name="langue" value="en">
User <input name="user"> Password <input type="password" name="password">
<input type="submit" value="Login">
</form>
<p><a href="<%=request.getContextPath()%>/jsp/admin/connexion.jsp">Français</a></p>
</body></html>
