<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.bonFonction")%></h4>
<% svc.webAdmin.web.beans.pv.BeanPreCalcul b = (svc.webAdmin.web.beans.pv.BeanPreCalcul) request.getAttribute("beanPreCalcul"); %>
<pre><%=b.getXmlReponse()%></pre>
<p><a href="<%=app%>?action=bonFonction"><%=bm.getMessage("action.bonFonction")%></a></p>
</body></html>
