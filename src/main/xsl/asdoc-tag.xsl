<?xml version="1.0" encoding="UTF-8"?>
<!-- Tag page of a class: its writable properties and events as attributes of its tag. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8"/>

<xsl:template match="/asdoc">
<html><head><title><xsl:value-of select="*/@leafName"/> tag</title><xsl:copy-of select="link"/></head>
<body><xsl:apply-templates select="class|interface"/></body></html>
</xsl:template>

<xsl:template match="class|interface">
<xsl:variable name="attrs" select="property[@static = 'false' and not(@canRead = 'true' and @canWrite = 'false')]"/>
<xsl:variable name="events" select="metadata[@type = 'event']"/>
<h1>&lt;<xsl:value-of select="@leafName"/>&gt; tag</h1>
<p>Class: <a href="{@href}"><xsl:value-of select="@name"/></a></p>
<div><xsl:value-of select="comment/description" disable-output-escaping="yes"/></div>
<pre>&lt;<xsl:value-of select="@leafName"/>
<xsl:for-each select="$attrs"><xsl:value-of select="concat('&#10;  ', @name, '=&quot;', @type, '&quot;')"/></xsl:for-each>
<xsl:for-each select="$events"><xsl:value-of select="concat('&#10;  ', info[@name = 'name']/@value, '=&quot;handler&quot;')"/></xsl:for-each>
/&gt;</pre>
<dl><xsl:for-each select="$attrs|$events">
<dt><xsl:value-of select="@name|info[@name = 'name']/@value"/></dt>
<dd><xsl:value-of select="comment/description" disable-output-escaping="yes"/></dd></xsl:for-each></dl>
</xsl:template>
</xsl:stylesheet>
