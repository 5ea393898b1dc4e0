package com.garnolor.dqc.commons.util.xml.parsing;

/**
 * Namespace declaration: a prefix bound to a namespace URI. The default namespace has the empty
 * prefix.
 */
public class NamespaceDef
{

    private String prefix;

    private String uri;

    public String getPrefix()
    {
        return prefix;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public String getUri()
    {
        return uri;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }

    @Override
    public String toString()
    {
        // Prefix "x" with uri "urn:a" gives "x=urn:a". The default namespace gives "=urn:a", and
        // an unset field prints "null".
        return prefix + "=" + uri;
    }
}
