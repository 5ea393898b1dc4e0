/*
 * Provides the root of an already fully built DOM tree. The tree comes either from parsing a
 * stream through XmlDomUtil or from an element supplied by the caller. Each getRootElement call
 * wraps the same root in a new DomXmlElement.
 */
package com.garnolor.dqc.commons.util.xml.parsing.dom;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlElement;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlParser;

import java.io.InputStream;

import javax.xml.stream.XMLStreamException;

import org.w3c.dom.Element;

public class DomXmlParser implements IXmlParser
{

    private Element root;

    /**
     * The whole stream is parsed here, so read errors surface from the constructor, not from
     * getRootElement.
     */
    public DomXmlParser(InputStream is) throws Exception
    {
        this.root = XmlDomUtil.createRootElementFromStream(is);
    }

    public DomXmlParser(Element root) throws Exception
    {
        this.root = root;
    }

    @Override
    public IXmlElement getRootElement() throws XMLStreamException
    {

        // There is no guard against repeated calls; each call returns a new wrapper around the
        // same element.
        return new DomXmlElement(root);
    }

}
