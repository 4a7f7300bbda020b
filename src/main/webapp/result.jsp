<%@ page contentType="text/html; charset=UTF-8" import="java.util.Enumeration" %>
<%-- The page the Actions forward to: the entries the process left, as request attributes --%>
<html><head><title>result</title></head>
<body><dl>
<% for (Enumeration names = request.getAttributeNames(); names.hasMoreElements();) {
     String name = (String) names.nextElement(); %>
<dt><%= name %></dt><dd><%= request.getAttribute(name) %></dd>
<% } %>
</dl></body></html>
