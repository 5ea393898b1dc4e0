<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders the built toc.xml as nested lists of links. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8" indent="yes"/>
    <xsl:param name="proxyObject"/>

    <xsl:template match="/toc">
        <html>
            <head>
                <title>Contents</title>
                <link rel="stylesheet" type="text/css" href="css/doc.css"/>
            </head>
            <body>
                <ul><xsl:apply-templates select="section"/></ul>
            </body>
        </html>
    </xsl:template>

    <xsl:template match="section">
        <li>
            <xsl:choose>
                <xsl:when test="@file"><a href="{@file}" target="content"><xsl:value-of select="@title"/></a></xsl:when>
                <xsl:otherwise><xsl:value-of select="@title"/></xsl:otherwise>
            </xsl:choose>
            <xsl:if test="section"><ul><xsl:apply-templates select="section"/></ul></xsl:if>
        </li>
    </xsl:template>
</xsl:stylesheet>
