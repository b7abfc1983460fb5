<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.index")%></h4>
<ul>
<% for (String n : new String[] { "0", "1", "2", "3", "4" }) {
	// menu2 (PV, PC : validation) pour le responsable, menu4 (PV, PC : saisie) pour l'exploitant
	if (n.equals("2") && !"R".equals(beanInfo.getRole()) || n.equals("4") && !"E".equals(beanInfo.getRole())) continue; %>
<li><a href="<%=app%>?action=menu<%=n%>"><%=bm.getMessage("menu." + n)%></a></li>
<% } %>
</ul>
</body></html>
