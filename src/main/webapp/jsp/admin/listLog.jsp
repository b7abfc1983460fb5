<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.listLog")%></h4>
<% BeanListLog b = (BeanListLog) request.getAttribute("beanListLog"); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="listLog">
<%=bm.getMessage("field.user")%> <input name="iduser" value="<%=h(b.getSearchIdUser())%>">
<%=bm.getMessage("field.date")%> <input name="date" value="<%=h(b.getSearchDate())%>"> <%=bm.getMessage("format.date")%>
<input type="submit" value="<%=bm.getMessage("action.listLog")%>">
</form>
<table border="1">
<tr><th><%=bm.getMessage("field.user")%></th><th><%=bm.getMessage("field.date")%></th><th><%=bm.getMessage("field.lib")%></th></tr>
<% for (Map<String, String> r : rows(b.getListLogXml())) { %>
<tr><td><%=h(r.get("IDUSER"))%></td><td><%=h(r.get("LOGDATE"))%></td><td><%=h(r.get("LIB"))%></td></tr>
<% } %>
</table>
</body></html>
