<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listPC")%></h4>
<% svc.webAdmin.web.beans.pc.BeanListPC b = (svc.webAdmin.web.beans.pc.BeanListPC) request.getAttribute("beanListPC"); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="listPC">
<%=bm.getMessage("field.oidpc")%> <input name="searchoid" value="<%=b == null ? "" : h(b.getSearchOidPc())%>">
<input type="submit" value="<%=bm.getMessage("action.search")%>">
</form>
<p><a href="<%=app%>?action=newPC"><%=bm.getMessage("action.newPC")%></a></p>
<% if (b != null) { %>
<table border="1">
<tr><th><%=bm.getMessage("field.oidpc")%></th><th><%=bm.getMessage("field.categorie")%></th><th><%=bm.getMessage("field.type")%></th><th><%=bm.getMessage("field.service")%></th><th><%=bm.getMessage("field.niveau")%></th><th><%=bm.getMessage("field.commentaire")%></th><th></th></tr>
<% for (Map<String, String> r : rows(b.getListPCXml())) { %>
<tr><td><a href="<%=app%>?action=getPC&oidpc=<%=u(r.get("OIDPC"))%>"><%=h(r.get("OIDPC"))%></a></td><td><%=h(r.get("CATEGORIE"))%></td><td><%=h(r.get("TYPE"))%></td><td><%=h(r.get("SERVICE"))%></td><td><%=h(r.get("NIVEAU"))%></td><td><%=h(r.get("MODIFCOMMENT"))%></td>
<td><a href="<%=app%>?action=deletePC&oidpc=<%=u(r.get("OIDPC"))%>"><%=bm.getMessage("action.deletePC")%></a></td></tr>
<% } %>
</table>
<% } %>
</body></html>
