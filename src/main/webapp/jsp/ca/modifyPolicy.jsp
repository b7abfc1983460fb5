<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.modifyPolicy")%></h4>
<% svc.webAdmin.web.beans.ca.BeanModifyPolicy b = (svc.webAdmin.web.beans.ca.BeanModifyPolicy) request.getAttribute("beanModifyPolicy"); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="modifyPolicyProcess">
<input type="hidden" name="idpol" value="<%=h(b.getIdpol())%>">
<table>
<tr><td><%=bm.getMessage("field.label")%></td><td><input name="lib" value="<%=h(b.getLib())%>"></td></tr>
<tr><td><%=bm.getMessage("field.iddom")%></td><td><select name="iddom"><% for (svc.common.modeles.db.Valdom v : b.getAllValdom()) { %><%=opt(String.valueOf(v.getIddom()), v.getLib(), b.getIddom())%><% } %></select></td></tr>
<tr><td><%=bm.getMessage("field.pkix")%></td><td><input type="checkbox" name="pkix" value="Y"<%="Y".equals(b.getPkix()) ? " checked" : ""%>></td></tr>
<tr><td><%=bm.getMessage("field.validity")%></td><td><input name="validity" value="<%=h(b.getValidity())%>"></td></tr>
<tr><td><%=bm.getMessage("field.pollinterval")%></td><td><input name="pollinterval" value="<%=h(b.getPollinterval())%>"></td></tr>
</table>
<input type="submit" value="<%=bm.getMessage("action.modifyPolicy")%>">
</form>
<p><a href="<%=app%>?action=listPolicies"><%=bm.getMessage("action.listPolicies")%></a></p>
</body></html>
