<?xml version="1.0" encoding="UTF-8"?>
<!-- A directory's index: its classes and interfaces (all of them for the top index), linked. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8"/>

<xsl:template match="/asdocidx">
<xsl:variable name="title">
<xsl:choose><xsl:when test="@allClasses">All classes</xsl:when>
<xsl:otherwise>Package <xsl:value-of select="object/@package"/></xsl:otherwise></xsl:choose>
</xsl:variable>
<html><head><title><xsl:value-of select="$title"/></title><xsl:copy-of select="link"/></head>
<body><h1><xsl:value-of select="$title"/></h1>
<table>
<xsl:for-each select="object"><tr>
<td><a href="{@href}"><xsl:value-of select="@leafName"/></a></td>
<td><xsl:value-of select="@type"/><xsl:if test="../@allClasses"> in <xsl:value-of select="@package"/></xsl:if></td>
<td><xsl:value-of select="short-description" disable-output-escaping="yes"/></td>
</tr></xsl:for-each>
</table>
</body></html>
</xsl:template>
</xsl:stylesheet>
