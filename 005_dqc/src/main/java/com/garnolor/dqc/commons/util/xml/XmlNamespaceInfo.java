/*
 * Holds a namespace URI together with its default prefix; the private constructor means the three
 * constants are the only instances.
 */
package com.garnolor.dqc.commons.util.xml;

public class XmlNamespaceInfo {
     
    public static final XmlNamespaceInfo NS_COMMENT = 
        new XmlNamespaceInfo("http://www.garnolor.com/purity/comment", "comm");

    public static final XmlNamespaceInfo NS_VERSION = 
        new XmlNamespaceInfo("http://www.garnolor.com/purity/version", "ver");
    
    public static final XmlNamespaceInfo NS_DEFAULTS = 
        new XmlNamespaceInfo("http://www.garnolor.com/purity/defaults", "def");

    private String URI;

    private String defaultPrefix;

    private XmlNamespaceInfo(String nsURI, String nsDefaultPrefix) {
        this.URI = nsURI;
        this.defaultPrefix = nsDefaultPrefix;
    }
    
    
    public String getDefaultPrefix() {
        return defaultPrefix;
    }

    public String getURI() {
        return URI;
    }
}
