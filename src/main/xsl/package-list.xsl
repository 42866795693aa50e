<?xml version="1.0" encoding="UTF-8"?>
<!-- The package list: each package linked to its index and its class list. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8"/>

<xsl:template match="/asdocidx">
<html><head><title>Packages</title><xsl:copy-of select="link"/></head>
<body><h1>Packages</h1>
<p><a href="index.html">All classes</a></p>
<ul>
<xsl:for-each select="packages/package"><li>
<a href="{@href}"><xsl:value-of select="@name"/><xsl:if test="@name = ''">(top level)</xsl:if></a>
(<a href="{@list}">class list</a>)
</li></xsl:for-each>
</ul></body></html>
</xsl:template>
</xsl:stylesheet>
