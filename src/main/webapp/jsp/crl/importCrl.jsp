<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.importCrl")%></h4>
<% svc.webAdmin.web.beans.crl.BeanImportCrl b = (svc.webAdmin.web.beans.crl.BeanImportCrl) request.getAttribute("beanImportCrl"); %>
<p><%=bm.getMessage("field.dn")%> : <%=h(b.getDn())%> ; <%=bm.getMessage("field.idcrl")%> <%=b.getCrl().getIdcrl()%> : <%=h(b.getCrl().getUrl())%> (<%=h(b.getCrl().getType())%> <%=h(b.getCrl().getVersion())%>)</p>
<form method="post" enctype="multipart/form-data" action="<%=app%>?action=importCrl">
<input type="hidden" name="idca" value="<%=h(b.getIdca())%>"><input type="hidden" name="idcrl" value="<%=b.getCrl().getIdcrl()%>">
<input type="hidden" name="dn" value="<%=h(b.getDn())%>">
<%=bm.getMessage("field.crlFile")%> <input type="file" name="crl">
<input type="submit" value="<%=bm.getMessage("action.importCrl")%>">
</form>
<p><a href="<%=app%>?action=listCrl&idca=<%=u(b.getIdca())%>"><%=bm.getMessage("action.listCrl")%></a></p>
</body></html>
