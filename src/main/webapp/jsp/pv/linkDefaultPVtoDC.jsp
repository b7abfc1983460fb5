<%@ include file="/jsp/include/header.jspf" %>
<% svc.webAdmin.web.beans.pv.BeanLinkDefaultPVtoDC b = (svc.webAdmin.web.beans.pv.BeanLinkDefaultPVtoDC) request.getAttribute("beanLinkDefaultPVtoDC"); %>
<h4><%=bm.getMessage("title.linkDefaultPVtoDC")%> <%=h(b.getName())%> (<%=h(b.getOid())%>)</h4>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="linkDefaultPVtoDC">
<input type="hidden" name="idtrustdom" value="<%=h(b.getOid())%>">
<% for (Map<String, String> r : rows(b.getListPVtoDCXml())) { %>
<input type="radio" name="idvp" value="<%=h(r.get("IDVP"))%>"<%="Y".equals(r.get("ISDEFAULT")) ? " checked" : ""%>> <%=h(r.get("NAME"))%> (<%=h(r.get("IDVP"))%> v<%=h(r.get("VERSION"))%>, <%=bm.getMessage("isvalid." + r.get("ISVALID"))%>, <%=bm.getMessage("field.isactive")%> <%=h(r.get("ISACTIVE"))%>)<br>
<% } %>
<input type="submit" value="<%=bm.getMessage("action.linkDefaultPVtoDC")%>">
</form>
<p><a href="<%=app%>?action=searchDC"><%=bm.getMessage("action.searchDC")%></a></p>
</body></html>
