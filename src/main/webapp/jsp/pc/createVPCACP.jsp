<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.createVPCACP")%></h4>
<% svc.webAdmin.CommonBeanVPCACP b = (svc.webAdmin.CommonBeanVPCACP) request.getAttribute("beanVPCACP"); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="createVPCACP">
<table>
<tr><td><%=bm.getMessage("field.pv")%></td><td><select name="idvp">
<% for (int i = 0; i < b.getValidationPoliciesId().size(); i++) { %><%=opt(b.getValidationPoliciesId().get(i), b.getValidationPoliciesName().get(i) + " (" + b.getValidationPoliciesId().get(i) + ")", "")%><% } %></select></td></tr>
<tr><td><%=bm.getMessage("field.dn")%></td><td><select name="idca">
<% for (int i = 0; i < b.getListIdca().size(); i++) { %><%=opt(b.getListIdca().get(i), b.getListDnca().get(i), "")%><% } %></select></td></tr>
<tr><td><%=bm.getMessage("field.oidpc")%></td><td><select name="oidpc">
<% for (String s : b.getListOidcp()) { %><%=opt(s, s, "")%><% } %></select></td></tr>
<tr><td><%=bm.getMessage("field.commentaire")%></td><td><input name="commentaire" size="60"></td></tr>
</table>
<input type="submit" value="<%=bm.getMessage("action.createVPCACP")%>">
</form>
<p><a href="<%=app%>?action=listVPCACP"><%=bm.getMessage("action.listVPCACP")%></a></p>
</body></html>
