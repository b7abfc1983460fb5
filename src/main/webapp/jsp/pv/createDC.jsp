<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.createDC")%></h4>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="createDC">
<%=bm.getMessage("field.name")%> <input name="name">
<input type="submit" value="<%=bm.getMessage("action.createDC")%>">
</form>
<p><a href="<%=app%>?action=searchDC"><%=bm.getMessage("action.searchDC")%></a></p>
</body></html>
