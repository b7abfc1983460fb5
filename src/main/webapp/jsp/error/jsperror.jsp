<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.error")%></h4>
</body></html>
