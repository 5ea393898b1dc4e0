<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders a standard documentation page (root element doc) with its sections. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:proxy="xalan://com.garnolor.dqc.doc.xpath.XslExtensionProxy" exclude-result-prefixes="proxy">
    <xsl:include href="common.xsl"/>
    <xsl:output method="html" encoding="UTF-8" indent="yes"/>
    <xsl:param name="proxyObject"/>

    <xsl:template match="/doc">
        <html>
            <head>
                <title><xsl:value-of select="@title"/></title>
                <link rel="stylesheet" type="text/css" href="{proxy:getRelativePathTo($proxyObject, 'css/doc.css')}"/>
            </head>
            <body>
                <xsl:apply-templates/>
            </body>
        </html>
    </xsl:template>

    <xsl:template match="section">
        <xsl:if test="@id"><a name="ref-{@id}"/></xsl:if>
        <xsl:if test="@title">
            <xsl:element name="h{count(ancestor-or-self::section)}"><xsl:value-of select="@title"/></xsl:element>
        </xsl:if>
        <xsl:apply-templates/>
    </xsl:template>
</xsl:stylesheet>
