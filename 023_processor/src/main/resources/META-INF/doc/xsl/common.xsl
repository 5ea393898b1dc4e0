<?xml version="1.0" encoding="UTF-8"?>
<!-- Inline markup shared by the page stylesheets: paragraphs, lists, links, images, code. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:proxy="xalan://com.garnolor.dqc.doc.xpath.XslExtensionProxy" exclude-result-prefixes="proxy">

    <xsl:template match="p|ul|ol|li|b|i|em|strong|code|pre|br|table|tr|th|td">
        <xsl:element name="{local-name()}"><xsl:apply-templates/></xsl:element>
    </xsl:template>

    <xsl:template match="image">
        <img src="{proxy:getRelativePathTo($proxyObject, string(@file))}" alt="{@file}"/>
    </xsl:template>

    <xsl:template match="linkTarget">
        <a name="ref-{@id}"/>
    </xsl:template>

    <xsl:template match="link">
        <a href="{proxy:getHrefToId($proxyObject, string(@to))}"><xsl:apply-templates/></a>
    </xsl:template>

    <xsl:template match="class-ref">
        <a href="{proxy:getHrefToClass($proxyObject, normalize-space(.))}"><xsl:value-of select="proxy:getClassShortName($proxyObject, normalize-space(.))"/></a>
    </xsl:template>

    <xsl:template match="property-ref">
        <a href="{proxy:getHrefToProperty($proxyObject, normalize-space(.))}"><xsl:value-of select="proxy:getHrName($proxyObject, normalize-space(.))"/></a>
    </xsl:template>

    <xsl:template match="a">
        <a href="{@href}"><xsl:apply-templates/></a>
    </xsl:template>
</xsl:stylesheet>
