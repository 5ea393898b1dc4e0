/*
 * Stand-in for the iWay SDK's XML document (com.iwaysoftware.idom.XmlDocument), which no registry serves.
 * It holds a DOM document that it parses from and serialises to text with the JDK.
 */
package com.iwaysoftware.idom;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XML document passed to and filled by an adapter.
 */
public class XmlDocument {

    private final Document document;

    /**
     * Creates an empty document, e.g. for an adapter to fill with its response.
     */
    public XmlDocument() throws Exception {
        this.document = newBuilder().newDocument();
    }

    /**
     * Parses the document from its XML text.
     *
     * @param xml XML text
     */
    public XmlDocument(String xml) throws Exception {
        this.document = newBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * @return the DOM document that an adapter reads and fills
     */
    public Document getDocument() {
        return document;
    }

    /**
     * @return the root element serialised as XML text without a declaration, or null when the document has no root
     */
    public String getRootXML() throws Exception {
        if (document.getDocumentElement() == null) {
            return null;
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(document.getDocumentElement()), new StreamResult(w));
        return w.toString();
    }

    private static DocumentBuilder newBuilder() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder();
    }
}
