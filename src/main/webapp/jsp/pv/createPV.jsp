<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.createPV")%></h4>
<% svc.webAdmin.web.beans.pv.BeanPV b = (svc.webAdmin.web.beans.pv.BeanPV) request.getAttribute("beanPV");
String act = "createPV"; java.io.Reader ekuXml = b.getListEKUXml(); List<String> ekus = new ArrayList<String>();
Map<String, String> v = new HashMap<String, String>(); %>
<%@ include file="/jsp/pv/pvForm.jspf" %>
