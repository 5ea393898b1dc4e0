<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the collected class descriptions into elements.xml: one element per class, texts as plain strings. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
    <xsl:param name="proxyObject"/>

    <xsl:template match="/elements">
        <elements>
            <xsl:apply-templates select="class"/>
        </elements>
    </xsl:template>

    <xsl:template match="class">
        <element name="{@name}">
            <xsl:if test="@super"><xsl:attribute name="super"><xsl:value-of select="@super"/></xsl:attribute></xsl:if>
            <xsl:if test="introduction"><introduction><xsl:value-of select="normalize-space(introduction)"/></introduction></xsl:if>
            <xsl:if test="description"><description><xsl:value-of select="normalize-space(description)"/></description></xsl:if>
            <xsl:for-each select="properties/property">
                <property name="{@name}"><xsl:value-of select="normalize-space(.)"/></property>
            </xsl:for-each>
            <xsl:for-each select="bindings/*">
                <binding name="{@name}"><xsl:value-of select="normalize-space(.)"/></binding>
            </xsl:for-each>
            <xsl:for-each select="scoring/scoringKey">
                <scoring name="{@name}"><xsl:value-of select="normalize-space(.)"/></scoring>
            </xsl:for-each>
        </element>
    </xsl:template>
</xsl:stylesheet>
