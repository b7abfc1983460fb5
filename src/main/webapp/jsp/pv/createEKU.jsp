<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.createEKU")%></h4>
<% svc.webAdmin.web.beans.pv.BeanEKU b = (svc.webAdmin.web.beans.pv.BeanEKU) request.getAttribute("beanEKU"); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="createEKU">
<%=bm.getMessage("field.oid")%> <%=h(b.getPrefixeEKU())%><input name="oid" size="8">
<%=bm.getMessage("field.name")%> <input name="name">
<input type="submit" value="<%=bm.getMessage("action.createEKU")%>">
</form>
<p><a href="<%=app%>?action=listEKU"><%=bm.getMessage("action.listEKU")%></a></p>
</body></html>
