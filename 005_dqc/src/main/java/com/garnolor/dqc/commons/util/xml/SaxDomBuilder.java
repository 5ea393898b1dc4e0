/*
 * Builds a DOM document from SAX events, keeping `current` on the innermost open node.
 * startDocument must come first, since it creates the document and sets current to it.
 * startElement appends a new element under current and descends into it, endElement checks the
 * match and climbs back to the parent, and character data and processing instructions are appended
 * to current. Prefix mappings and skipped entities are ignored, and after endDocument current is
 * null.
 */
package com.garnolor.dqc.commons.util.xml;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SaxHandler for DOM builder.
 */
public class SaxDomBuilder implements ISaxDomBuilder {

  /** Document locator. */
  protected Locator locator;

  /** Document which is created by parser. */
  protected Document doc;

  /** Current node (parent). */
  protected Node current;


  public Document getDocument() {
    return doc;
  }

  public Node getCurrent() {
    return current;
  }

  public void startDocument() throws SAXException {
    doc = XmlDomUtil.createNewDocument();
    current = doc;
  }

  public void endDocument() throws SAXException {
    // Separate characters calls create separate text nodes; normalize merges neighbours, so "ab"
    // delivered as "a" and "b" ends as one node.
    if(current != null) {
      current.normalize();
    }
    current = null;
  }

  public void startPrefixMapping(String prefix, String uri) throws SAXException {
  }

  public void endPrefixMapping(String prefix) throws SAXException {
  }

  public void startElement(String uri, String localName,
                             String name, Attributes attributes)
    throws SAXException {
    Element elem;
    if(uri != null && !"".equals(uri)) {
      // With a namespace the qualified name keeps the prefix; otherwise only the local name is
      // used, or the qualified name when the local name is empty.
      elem = doc.createElementNS(uri, name);
    }
    else {
      elem = doc.createElementNS(null, (localName == null || "".equals(localName)) ? name : localName);
    }

    //  copy attributes
    for(int i = 0; attributes != null && i < attributes.getLength(); i++) {
      // trimToNull turns empty strings from a parser that is not namespace-aware into null, so the
      // local name falls back to the qualified name.
      String aUri = StringUtil.trimToNull(attributes.getURI(i));
      String lName = StringUtil.trimToNull(attributes.getLocalName(i));
      String qName = StringUtil.trimToNull(attributes.getQName(i));

      if (lName == null) {
      	lName = qName;
      }

      String aValue = attributes.getValue(i);

      // Namespaced attributes are set with the qualified name so their prefix survives; others by
      // local name.
      if(aUri != null && !"".equals(aUri)) {
        elem.setAttributeNS(aUri, qName, aValue);
      }
      else {
        elem.setAttribute(lName, aValue);
      }
    }

    // Appended before current moves, so the element lands under its parent.
    current.appendChild(elem);
    current = elem;
  }

  public void endElement(String uri, String localName, String name)
    throws SAXException {
    //  check if endElement is for current node
    String lName = (localName == null || "".equals(localName)) ? name : localName;
    // Both URIs pass through trimToNull, so null and empty count as equal; closing "b" while "a"
    // is open throws with the location.
    if(lName.equals(current.getLocalName())
      && ObjectUtils.objectsEqual(StringUtil.trimToNull(uri), StringUtil.trimToNull(current.getNamespaceURI()))) {

      current = current.getParentNode();
    }
    else {
      String location = getLocationString();
      throw new SAXException("Unexpected end element: " + name+" ("+location+")");
    }
  }

  public void characters(char[] ch, int start, int length)
    throws SAXException {
    current.appendChild(doc.createTextNode(new String(ch, start, length)));
  }

  public void ignorableWhitespace(char[] ch, int start, int length)
    throws SAXException {
    current.appendChild(doc.createTextNode(new String(ch, start, length)));
  }

  public void processingInstruction(String target, String data)
    throws SAXException {
    current.appendChild(doc.createProcessingInstruction(target, data));
  }

  public void skippedEntity(String name)
    throws SAXException {
  }

  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }


  private String getLocationString() {
    if (locator != null) {
      return locator.getSystemId() + "[" + locator.getLineNumber() + ":" + locator.getColumnNumber() + "]";
    } else {
      return "";
    }
  }

}
