<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders one algorithm page: the algorithm first, then every configuration class it uses. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:proxy="xalan://com.garnolor.dqc.doc.xpath.XslExtensionProxy" exclude-result-prefixes="proxy">
    <xsl:include href="common.xsl"/>
    <xsl:output method="html" encoding="UTF-8" indent="yes"/>
    <xsl:param name="proxyObject"/>

    <xsl:template match="/algorithm-info">
        <html>
            <head>
                <title><xsl:value-of select="*[1]/@classShortName"/></title>
                <link rel="stylesheet" type="text/css" href="{proxy:getRelativePathTo($proxyObject, 'css/doc.css')}"/>
            </head>
            <body>
                <xsl:apply-templates select="*"/>
            </body>
        </html>
    </xsl:template>

    <xsl:template match="algorithm-info/*">
        <a name="cls-{@className}"/>
        <xsl:choose>
            <xsl:when test="self::algorithm"><h1><xsl:value-of select="@classShortName"/></h1></xsl:when>
            <xsl:otherwise><h2><xsl:value-of select="@classShortName"/></h2></xsl:otherwise>
        </xsl:choose>
        <xsl:apply-templates select="introduction"/>
        <xsl:apply-templates select="description"/>
        <xsl:apply-templates select="endpoints"/>
        <xsl:apply-templates select="properties"/>
        <xsl:apply-templates select="values"/>
        <xsl:apply-templates select="implementations"/>
    </xsl:template>

    <xsl:template match="introduction">
        <p class="introduction"><xsl:apply-templates/></p>
    </xsl:template>

    <xsl:template match="description">
        <div class="description"><xsl:apply-templates/></div>
    </xsl:template>

    <xsl:template match="endpoints">
        <h3>Endpoints</h3>
        <table>
            <tr><th>Name</th><th>Type</th><th>Description</th></tr>
            <xsl:for-each select="endpoint">
                <tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@type"/></td><td><xsl:apply-templates/></td></tr>
            </xsl:for-each>
        </table>
    </xsl:template>

    <xsl:template match="properties">
        <xsl:variable name="className" select="../@className"/>
        <h3>Properties</h3>
        <table>
            <tr><th>Name</th><th>Type</th><th>Required</th><th>Description</th></tr>
            <xsl:for-each select="property">
                <tr>
                    <td><a name="property-{$className}.{@name}"/><xsl:value-of select="proxy:getHrName($proxyObject, string(@name), string($className))"/></td>
                    <td>
                        <!-- array types link to their element class -->
                        <xsl:variable name="typeClass" select="substring-before(concat(@type, '[]'), '[]')"/>
                        <xsl:choose>
                            <xsl:when test="starts-with($typeClass, 'com.garnolor') and proxy:getHrefToClass($proxyObject, string($typeClass)) != '#'">
                                <a href="{proxy:getHrefToClass($proxyObject, string($typeClass))}"><xsl:value-of select="proxy:getClassShortName($proxyObject, string($typeClass))"/></a>
                                <xsl:if test="$typeClass != @type">[]</xsl:if>
                            </xsl:when>
                            <xsl:otherwise><xsl:value-of select="@type"/></xsl:otherwise>
                        </xsl:choose>
                    </td>
                    <td><xsl:value-of select="@required"/></td>
                    <td><xsl:apply-templates/></td>
                </tr>
            </xsl:for-each>
        </table>
    </xsl:template>

    <xsl:template match="values">
        <h3>Values</h3>
        <table>
            <tr><th>Value</th><th>Description</th></tr>
            <xsl:for-each select="value">
                <tr><td><xsl:value-of select="@name"/></td><td><xsl:apply-templates/></td></tr>
            </xsl:for-each>
        </table>
    </xsl:template>

    <xsl:template match="implementations">
        <h3>Implementations</h3>
        <ul>
            <xsl:for-each select="implementation">
                <li><a href="{proxy:getHrefToClass($proxyObject, string(@className))}"><xsl:value-of select="proxy:getClassShortName($proxyObject, string(@className))"/></a></li>
            </xsl:for-each>
        </ul>
    </xsl:template>
</xsl:stylesheet>
