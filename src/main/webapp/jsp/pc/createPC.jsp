<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.createPC")%></h4>
<% svc.webAdmin.CommonBeanPC pc = (svc.webAdmin.CommonBeanPC) request.getAttribute("beanPC"); String act = "createPC"; %>
<%@ include file="/jsp/pc/pcForm.jspf" %>
