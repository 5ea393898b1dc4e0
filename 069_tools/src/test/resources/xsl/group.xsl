<?xml version="1.0" encoding="UTF-8"?>
<!-- xsl:for-each-group and current-group() exist only in XSLT 2.0 -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:template match="/orders">
        <totals>
            <xsl:for-each-group select="order" group-by="@customer">
                <xsl:sort select="current-grouping-key()"/>
                <customer name="{current-grouping-key()}" sum="{sum(current-group()/@amount)}"/>
            </xsl:for-each-group>
        </totals>
    </xsl:template>
</xsl:stylesheet>
