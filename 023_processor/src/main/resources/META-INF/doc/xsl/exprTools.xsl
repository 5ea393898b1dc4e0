<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns expressions.xml into the tooltips of the expression editor; disabled functions are left out. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:proxy="xalan://com.garnolor.dqc.doc.xpath.XslExtensionProxy" exclude-result-prefixes="proxy">
    <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
    <xsl:param name="proxyObject"/>

    <xsl:template match="/expressions">
        <tooltips>
            <xsl:for-each select="function[not(proxy:isDisabledOperation($proxyObject, string(@name)))]">
                <tooltip name="{@name}" signature="{@signature}"><xsl:value-of select="normalize-space(.)"/></tooltip>
            </xsl:for-each>
        </tooltips>
    </xsl:template>
</xsl:stylesheet>
