<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.modifyPC")%></h4>
<% svc.webAdmin.CommonBeanPC pc = (svc.webAdmin.CommonBeanPC) request.getAttribute("beanPC"); String act = "updatePC"; %>
<p><%=bm.getMessage("field.changeUserID")%> : <%=h(pc.getChangeUserID())%>, <%=h(pc.getChangeDate())%></p>
<%@ include file="/jsp/pc/pcForm.jspf" %>
