<?xml version="1.0" encoding="UTF-8"?>
<!-- Class or interface page. Comment text holds HTML, so it is written unescaped. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8"/>

<xsl:template match="/asdoc">
<html><head><title><xsl:value-of select="*/@name"/></title><xsl:copy-of select="link"/></head>
<body><xsl:apply-templates select="class|interface"/></body></html>
</xsl:template>

<xsl:template match="class|interface">
<h1><xsl:value-of select="concat(local-name(), ' ', @leafName)"/></h1>
<p>Package: <a href="index.html"><xsl:value-of select="@package"/><xsl:if test="@package = ''">(top level)</xsl:if></a></p>
<xsl:if test="@superClass != '' and not(superClass)"><p><b>Extends: </b><xsl:value-of select="@superClass"/></p></xsl:if>
<xsl:call-template name="refs"><xsl:with-param name="title">Superclasses</xsl:with-param><xsl:with-param name="refs" select="superClass"/></xsl:call-template>
<xsl:call-template name="refs"><xsl:with-param name="title">Implements</xsl:with-param><xsl:with-param name="refs" select="implements"/></xsl:call-template>
<xsl:call-template name="refs"><xsl:with-param name="title">Subclasses</xsl:with-param><xsl:with-param name="refs" select="subClass"/></xsl:call-template>
<xsl:apply-templates select="comment"/>
<xsl:call-template name="extras"/>
<xsl:if test="constructor"><h2>Constructor</h2><xsl:apply-templates select="constructor"/></xsl:if>
<xsl:if test="property"><h2>Properties</h2><xsl:apply-templates select="property"/></xsl:if>
<xsl:if test="method"><h2>Methods</h2><xsl:apply-templates select="method"/></xsl:if>
<xsl:if test="example"><h2>Examples</h2></xsl:if>
<xsl:for-each select="example"><p><xsl:value-of select="@file"/></p><pre><xsl:value-of select="."/></pre></xsl:for-each>
</xsl:template>

<xsl:template name="refs">
<xsl:param name="title"/><xsl:param name="refs"/>
<xsl:if test="$refs"><p><b><xsl:value-of select="$title"/>: </b>
<xsl:for-each select="$refs"><xsl:if test="position() > 1">, </xsl:if><a href="{@href}"><xsl:value-of select="@name"/></a></xsl:for-each></p></xsl:if>
</xsl:template>

<xsl:template match="property|method|constructor">
<h3><a name="{@name}"/><xsl:value-of select="@access"/><xsl:if test="@static = 'true'"> static</xsl:if><xsl:text> </xsl:text><xsl:value-of select="@name"/>
<xsl:if test="not(self::property)">(<xsl:for-each select="param"><xsl:if test="position() > 1">, </xsl:if><xsl:value-of select="@name"/><xsl:if test="@type != ''">:<xsl:value-of select="@type"/></xsl:if></xsl:for-each>)</xsl:if>
<xsl:if test="@type != '' or @returnType != ''"> : <xsl:value-of select="@type|@returnType"/></xsl:if>
<xsl:if test="@canRead = 'true' and @canWrite = 'false'"> [read-only]</xsl:if>
<xsl:if test="@canWrite = 'true' and @canRead = 'false'"> [write-only]</xsl:if></h3>
<xsl:apply-templates select="comment"/>
<xsl:if test="param"><p><b>Parameters</b></p><dl><xsl:for-each select="param">
<dt><xsl:value-of select="@name"/></dt><dd><xsl:value-of select="comment/description" disable-output-escaping="yes"/></dd></xsl:for-each></dl></xsl:if>
<xsl:call-template name="extras"/>
</xsl:template>

<xsl:template match="comment">
<div><xsl:value-of select="description" disable-output-escaping="yes"/></div>
<xsl:for-each select="return|author|version|custom"><p><b><xsl:value-of select="concat(local-name(self::*[not(@name)]), @name)"/>: </b><xsl:value-of select="." disable-output-escaping="yes"/></p></xsl:for-each>
</xsl:template>

<xsl:template name="extras">
<xsl:if test="see"><p><b>See also: </b><xsl:for-each select="see"><xsl:if test="position() > 1">, </xsl:if>
<xsl:choose><xsl:when test="@href != ''"><a href="{@href}"><xsl:value-of select="." disable-output-escaping="yes"/></a></xsl:when>
<xsl:otherwise><xsl:value-of select="." disable-output-escaping="yes"/></xsl:otherwise></xsl:choose></xsl:for-each></p></xsl:if>
<xsl:for-each select="metadata"><p><b>[<xsl:value-of select="@type"/>]</b><xsl:for-each select="info"><xsl:value-of select="concat(' ', @name, '=&quot;', @value, '&quot;')"/></xsl:for-each>
<xsl:text> </xsl:text><xsl:value-of select="comment/description" disable-output-escaping="yes"/></p></xsl:for-each>
</xsl:template>
</xsl:stylesheet>
