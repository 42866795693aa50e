<?xml version="1.0" encoding="UTF-8"?>
<!-- The class list of a directory: a link per class, interfaces in italics. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8"/>

<xsl:template match="/asdocidx">
<html><head><title>Classes</title><xsl:copy-of select="link"/></head>
<body><ul>
<xsl:for-each select="object"><li><a href="{@href}">
<xsl:choose><xsl:when test="@type = 'interface'"><i><xsl:value-of select="@leafName"/></i></xsl:when>
<xsl:otherwise><xsl:value-of select="@leafName"/></xsl:otherwise></xsl:choose>
</a></li></xsl:for-each>
</ul></body></html>
</xsl:template>
</xsl:stylesheet>
