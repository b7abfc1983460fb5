<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.validPath")%></h4>
<% svc.webAdmin.web.beans.ca.BeanCaPath b = (svc.webAdmin.web.beans.ca.BeanCaPath) request.getAttribute("beanCaPath"); %>
<table border="1">
<tr><th><%=bm.getMessage("field.pathorder")%></th><th><%=bm.getMessage("field.dn")%></th><th><%=bm.getMessage("field.idca")%></th><th><%=bm.getMessage("field.idissuer")%></th><th><%=bm.getMessage("field.idrootca")%></th></tr>
<% for (Object o : b.getVecPath()) { svc.webAdmin.precal.ValidPath p = (svc.webAdmin.precal.ValidPath) o; %>
<tr><td><%=p.getPathorder()%></td><td><%=h(p.getDnobject())%></td><td><%=p.getIdobject()%></td><td><%=p.getIdissuer()%></td><td><%=p.getIdrootca()%></td></tr>
<% } %>
</table>
<p><a href="<%=app%>?action=validPVPath"><%=bm.getMessage("action.validPVPath")%></a> | <a href="<%=app%>?action=preCalcul"><%=bm.getMessage("action.preCalcul")%></a></p>
</body></html>
