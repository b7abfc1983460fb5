<%@ include file="/jsp/include/header.jspf" %>
<% if (request.getAttribute("badlogin") != null) { %><p><b><%=request.getAttribute("badlogin")%></b></p><% } %>
<form method="post" action="<%=app%>">
<input type="hidden" name="action" value="login"><input type="hidden" name="langue" value="fr">
Identifiant <input name="user"> Mot de passe <input type="password" name="password">
<input type="submit" value="Connexion">
</form>
<p><a href="<%=request.getContextPath()%>/jsp/admin/connection.jsp">English</a></p>
</body></html>
