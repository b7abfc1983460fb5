<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.modifyDC")%></h4>
<% svc.webAdmin.web.beans.pv.BeanModifyDC b = (svc.webAdmin.web.beans.pv.BeanModifyDC) request.getAttribute("beanModifyDC"); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="modifyDCProcess">
<input type="hidden" name="OID" value="<%=h(b.getOID())%>">
<%=bm.getMessage("field.oid")%> : <%=h(b.getOID())%><br>
<%=bm.getMessage("field.name")%> <input name="name" value="<%=h(b.getName())%>">
<input type="submit" value="<%=bm.getMessage("action.modifyDCProcess")%>">
</form>
<p><a href="<%=app%>?action=searchDC"><%=bm.getMessage("action.searchDC")%></a></p>
</body></html>
