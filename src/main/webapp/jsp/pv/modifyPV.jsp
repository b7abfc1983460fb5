<%@ include file="/jsp/include/header.jspf" %>
<% svc.webAdmin.web.beans.pv.BeanModifyPV b = (svc.webAdmin.web.beans.pv.BeanModifyPV) request.getAttribute("beanModifyPV");
String act = "executeModifPV"; java.io.Reader ekuXml = b.getListEKUXml(); List<String> ekus = Arrays.asList(b.getListEku());
Map<String, String> v = new HashMap<String, String>(); v.put("name", b.getName()); v.put("vercer", b.getVercer()); v.put("valrev", b.getValrev());
v.put("vercac", b.getVercac()); v.put("sigrep", b.getSigrep()); v.put("ac", b.getAc()); v.put("unknown", b.getUnknown());
v.put("path", b.getPathLengthConstraint()); v.put("commentaire", b.getCommentaire()); v.put("idvp", b.getIdvp()); v.put("version", b.getVersion()); %>
<h4><%=bm.getMessage("title.modifyPV")%> <%=h(b.getIdvp())%> v<%=h(b.getVersion())%></h4>
<%@ include file="/jsp/pv/pvForm.jspf" %>
