<%@ include file="/jsp/include/header.jspf" %>
<% svc.webAdmin.web.beans.pv.BeanLinkDCtoPV b = (svc.webAdmin.web.beans.pv.BeanLinkDCtoPV) request.getAttribute("beanLinkDCtoPV");
List<String> liees = Arrays.asList(b.getListDc()); %>
<h4><%=bm.getMessage("title.linkDCtoPV")%> <%=h(b.getName())%> (<%=h(b.getIdpv())%>)</h4>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="linkDCtoPV">
<input type="hidden" name="idvp" value="<%=h(b.getIdpv())%>"><input type="hidden" name="name" value="<%=h(b.getName())%>">
<% for (Map<String, String> r : rows(b.getListDCtoPVXml())) { %>
<input type="checkbox" name="iddc" value="<%=h(r.get("IDTRUSTDOM"))%>"<%=liees.contains(r.get("IDTRUSTDOM")) ? " checked" : ""%>> <%=h(r.get("NAME"))%> (<%=h(r.get("IDTRUSTDOM"))%>)<br>
<% } %>
<input type="submit" value="<%=bm.getMessage("action.linkDCtoPV")%>">
</form>
<p><a href="<%=app%>?action=searchPV"><%=bm.getMessage("action.searchPV")%></a></p>
</body></html>
