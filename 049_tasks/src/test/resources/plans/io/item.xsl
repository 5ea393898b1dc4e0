<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:template match="/">
        <item price="{normalize-space(//td[@class='price'])}">
            <title><xsl:value-of select="normalize-space(//h1)"/></title>
        </item>
    </xsl:template>
</xsl:stylesheet>
