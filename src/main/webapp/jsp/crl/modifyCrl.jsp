<%@ include file="/jsp/include/header.jspf" %>
<h4><%=bm.getMessage("title.modifyCrl")%></h4>
<% svc.webAdmin.web.beans.crl.BeanModifyCrl b = (svc.webAdmin.web.beans.crl.BeanModifyCrl) request.getAttribute("beanModifyCrl"); %>
<form method="post" action="<%=app%>"><input type="hidden" name="action" value="modifyCrlProcess">
<input type="hidden" name="idca" value="<%=h(b.getIdca())%>"><input type="hidden" name="dn" value="<%=h(b.getDn())%>">
<input type="hidden" name="idcrl" value="<%=h(b.getIdcrl())%>">
<p><%=bm.getMessage("field.dn")%> : <%=h(b.getDn())%></p>
<table>
<tr><td><%=bm.getMessage("field.idcrlissuer")%></td><td><input name="idcrlissuer" value="<%=h(b.getIdcrlissuer().equals("") ? b.getIdca() : b.getIdcrlissuer())%>">
 <a href="#" onclick="window.open('<%=app%>?action=listCaPopup', 'ca'); return false;"><%=bm.getMessage("action.listCaPopup")%></a></td></tr>
<tr><td><%=bm.getMessage("field.url")%></td><td><input name="url" size="60" value="<%=h(b.getUrl())%>"> <input type="checkbox" name="checkUrl" value="Y"> <%=bm.getMessage("field.checkUrl")%></td></tr>
<tr><td><%=bm.getMessage("field.version")%></td><td><select name="version"><%=opt("V2", "V2", b.getVersion())%><%=opt("V1", "V1", b.getVersion())%></select></td></tr>
<tr><td><%=bm.getMessage("field.subject")%></td><td><input name="subject" size="60" value="<%=h(b.getSubject())%>"></td></tr>
<tr><td><%=bm.getMessage("field.type")%></td><td><select name="type"><% for (String t : new String[] { "C", "P", "D" }) { %><%=opt(t, bm.getMessage("type." + t), b.getType())%><% } %></select></td></tr>
<% for (String[] d : new String[][] { { "thisupdate", b.getThisupdate() }, { "nextupdate", b.getNextupdate() }, { "nextpoll", b.getNextpoll() } }) { %>
<tr><td><%=bm.getMessage("field." + d[0])%></td><td><input name="<%=d[0]%>" value="<%=h(d[1])%>"> <%=bm.getMessage("format.datetime")%></td></tr>
<% } %>
<tr><td><%=bm.getMessage("field.valext")%></td><td><input name="valext" value="<%=h(b.getValext())%>"></td></tr>
</table>
<input type="submit" value="<%=bm.getMessage("action.modifyCrl")%>">
</form>
<p><a href="<%=app%>?action=listCrl&idca=<%=u(b.getIdca())%>"><%=bm.getMessage("action.listCrl")%></a></p>
</body></html>
