/*
 * Static helpers over the W3C DOM. They build namespace-aware parsers and read XML from strings,
 * streams, URLs and files into root elements. They look up children and attributes, throwing
 * ConfigException when a single child or a typed attribute value breaks the expected shape. They
 * also build and copy elements, gather text, collect namespace prefixes, strip whitespace-only
 * text and serialize through IndentingXmlWriter, XmlWriter and XmlPrinter. Parsers made by
 * newDocumentBuilder abort on any warning or error, and unless entity expansion is asked for they
 * reject DOCTYPE declarations and external entities. Most child walks go through forEachChild,
 * which visits direct children while holding the monitor of the parent node.
 */
package com.garnolor.dqc.commons.util.xml;

import com.garnolor.dqc.commons.io.StreamUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Util class providing some functions to simply work with XML DOM.
 *
 */
public class XmlDomUtil {

  /**
   * Namespace URI that a namespace-aware DOM gives to xmlns declaration attributes, so it can be
   * passed to getAttributesNs to select those declarations.
   */
  public static final String XML_NAMESPACE_URI = "http://www.w3.org/2000/xmlns/";

  /**
   * Stateless handler shared through INSTANCE: each callback rethrows its exception, so even a
   * parser warning aborts parsing with a SAXException instead of being logged and skipped.
   */
  public static final class ExceptionErrorHandler implements ErrorHandler {

    public static final ExceptionErrorHandler INSTANCE = new ExceptionErrorHandler();

    public void warning(SAXParseException exception) throws SAXException {
      throw exception;
    }

    public void fatalError(SAXParseException exception) throws SAXException {
      throw exception;
    }

    public void error(SAXParseException exception) throws SAXException {
      throw exception;
    }

  }

  /**
   * Sets each entry as a plain, non-namespaced attribute, replacing any existing attribute of that
   * name. The raw map's keys and values are cast to String, so a non-String entry throws
   * ClassCastException part way through, leaving earlier entries already set.
   */
  public static void setElementAttributes(Element element, Map attributes) {
    Set keys = attributes.keySet();

    Iterator it = keys.iterator();
    while (it.hasNext()){
      String key = (String) it.next();
      element.setAttribute(key, (String) attributes.get(key));
    }
  }

  /**
   * Appends to parent element new child element with elName tag name and attributes if they are specified.
   */
  public static Element appendNewElement(final Element parentElement, String elName, Map attributes){
    Document owner = parentElement.getOwnerDocument();
    Element newElement = owner.createElement(elName);
    parentElement.appendChild(newElement);

    // A null map is allowed and simply adds no attributes.
    if(attributes!=null){
      setElementAttributes(newElement, attributes);
    }

    return newElement;
  }

  /**
   * The element is namespaced under URI with a prefix:elName qualified name (plain elName when the
   * prefix is blank), but the attributes from the map are set without a namespace.
   */
  public static Element appendNewElementNS(final Element parentElement, String prefix, String elName, String URI, Map attributes){
    Document owner = parentElement.getOwnerDocument();
    Element newElement = owner.createElementNS(URI, getNSQualifiedName(prefix, elName));
    parentElement.appendChild(newElement);

    if(attributes!=null){
      setElementAttributes(newElement, attributes);
    }

    return newElement;
  }

  /**
   * Matches children by tag name or local name. More than one match always throws, even when
   * required is false. Zero matches throw only when required is true and otherwise yield null.
   */
  public static Element getSingleChild(Element root, String localName, boolean required){
    Element[] els = getChildElementsByTagName(root, localName);
    if(els.length > 1){
      throw new ConfigException("only single child named '"+localName+"' allowed on '"+root.getLocalName()+ "'");
    }


    if(els.length==0){
      if(required){
        throw new ConfigException("there must be exactly one child named '"+localName+"' on '"+root.getLocalName()+ "'");
      }else{
        return null;
      }
    }else{
      return els[0];
    }
  }

  /**
   * Same rules as getSingleChild, but a child counts only when both its local name and its
   * namespace URI match.
   */
  public static Element getSingleChildNS(Element root, String namespace, String localName, boolean required){
    Element[] els = getChildElementsByTagNameNS(root, namespace, localName);
    if(els.length > 1){
      throw new ConfigException("only single child named '"+localName+"' allowed on '"+root.getLocalName()+ "'");
    }

    if(els.length==0){
      if(required){
        throw new ConfigException("there must be exactly one child named '"+localName+"' on '"+root.getLocalName()+ "'");
      }else{
        return null;
      }
    }else{
      return els[0];
    }
  }

  /**
   * Only direct children are examined, in document order. Text, comment and other non-element
   * nodes are skipped, and an element with no element children gives an empty array.
   */
  public static Element[] getChildElements(Node root){
    final List<Element> ll = new ArrayList<Element>();
    forEachChild(root, node -> {
      if(node.getNodeType() == Node.ELEMENT_NODE){
        ll.add((Element)node);
      }
    });
    return ll.toArray(new Element[ll.size()]);
  }

  public static Element[] getChildElementsByTagName(Node root, String localName){
    Element[] elems = getChildElements(root);
    List l = new ArrayList(elems.length);
    for(int i=0; i<elems.length; i++){
      Element el = elems[i];
      // Accepting either name lets "item" find both <item> and <ns:item>. A null localName throws
      // NullPointerException on the first element child.
      if(localName.equals(el.getTagName()) || localName.equals(el.getLocalName())){
        l.add(el);
      }
    }

    return (Element[])l.toArray(new Element[l.size()]);
  }
  public static Element[] getChildElementsByTagNameNS(Node root, String namespace, String localName){
    Element[] elems = getChildElements(root);
    List l = new ArrayList(elems.length);
    for(int i=0; i<elems.length; i++){
      Element el = elems[i];
      if(localName.equals(el.getLocalName()) && ObjectUtils.objectsEqual(namespace, el.getNamespaceURI())){
        l.add(el);
      }
    }

    return (Element[])l.toArray(new Element[l.size()]);
  }

  public static Element[] getChildElementsByNS(Element root, String namespace){
    Element[] elems = getChildElements(root);
    List l = new ArrayList(elems.length);
    for(int i=0; i<elems.length; i++){
      Element el = elems[i];
      if(ObjectUtils.objectsEqual(namespace, el.getNamespaceURI())){
        l.add(el);
      }
    }

    return (Element[])l.toArray(new Element[l.size()]);
  }

  /**
   * Delegates with a null default, so a missing attribute yields null.
   */
  public static String getAttributeValue(Element elem, String localName){
    return getAttributeValue(elem, localName, null);
  }

  public static String getAttributeValueNs(Element elem, String namespace, String localName){
    return getAttributeValueNs(elem, namespace, localName, null);
  }

  /**
   * Linear scan of the attribute map that returns the first match. A null namespace accepts the
   * local name in any namespace. Attributes created without namespace support have no local name
   * and never match.
   */
  public static String getAttributeValueNs(Element elem, String namespace, String localName, String defaultValue){
    NamedNodeMap attrs = elem.getAttributes();

    for(int i = 0; i < attrs.getLength(); i++){
      Node attr = attrs.item(i);

      if(attr.getNodeType()==Node.ATTRIBUTE_NODE && localName.equals(attr.getLocalName()) && (namespace==null || namespace.equals(attr.getNamespaceURI()))){
        return attr.getNodeValue();
      }
    }

    return defaultValue;
  }

  /**
   * getAttributeNode looks attributes up by their full node name, so a prefixed attribute must be
   * asked for as "p:name" here. Use getAttributeValueNs to match by local name.
   */
  public static String getAttributeValue(Element elem, String localName, String defaultValue){
    Attr attr = elem.getAttributeNode(localName);
    if(attr==null){
      return defaultValue;
    }
    return attr.getValue();
  }

  /**
   * Turns a missing attribute into a ConfigException naming the element and the attribute. An
   * attribute with an empty value counts as present.
   */
  public static String getAttributeValueNotNull(Element elem, String localName){
    String val = getAttributeValue(elem, localName);
    if(val==null){
      throw new ConfigException("Element "+elem.getLocalName()+": attribute '"+localName+"' is not present");
    }
    return val;
  }

  public static String getAttributeValueNsNotNull(Element elem, String namespace, String localName){
    String val = getAttributeValueNs(elem, namespace, localName);
    if(val==null){
      throw new ConfigException("Element "+elem.getLocalName()+": attribute '"+localName+"' is not present");
    }
    return val;
  }

  /**
   * A missing attribute fails inside getAttributeValueNotNull. A present but unparsable value,
   * such as "12a" or "", throws ConfigException quoting that value.
   */
  public static int getAttributeValueAsInt(Element elem, String localName){
    String val = getAttributeValueNotNull(elem, localName);
    try{
      return Integer.parseInt(val);
    }catch(NumberFormatException e){
      throw new ConfigException("Value of attribute "+elem.getLocalName()+"." + localName + " ('"+val+"') is not an integer");
    }
  }

  /**
   * Only absence falls back to defaultValue. A present but malformed value still throws rather
   * than using the default.
   */
  public static int getAttributeValueAsInt(Element elem, String localName, int defaultValue){
    String val = getAttributeValue(elem, localName);
    if(val==null){
      return defaultValue;
    }
    try{
      return Integer.parseInt(val);
    }catch(NumberFormatException e){
      throw new ConfigException("Value of attribute "+elem.getLocalName()+"." + localName + " ('"+val+"') is not an integer");
    }
  }

  /**
   * Accepts only "true" or "false" in any letter case, so "TRUE" parses but "yes" or "1" throws.
   * Absence returns defaultValue.
   */
  public static boolean getAttributeValueAsBoolean(Element elem, String localName, boolean defaultValue)
      throws ConfigException{
    String val = getAttributeValue(elem, localName);
    if(val==null){
      return defaultValue;
    }

    if("true".equalsIgnoreCase(val)){
      return true;
    }

    if("false".equalsIgnoreCase(val)){
      return false;
    }

    throw new ConfigException("Value of attribute " + localName + " ('"+val+"') is not a boolean (only true and false are valid values)");

  }

  /**
   * Creates XML DOM document from string representation of the document.
   */
  public static Element createRootElementFromString(String s) throws SAXException, IOException {
    // Uses the restricted parser, which keeps comments and refuses DOCTYPE, so a string carrying a
    // DTD fails to parse.
    DocumentBuilder b = newDocumentBuilder();
    return b.parse(new InputSource(new StringReader(s))).getDocumentElement();
  }

  public static DocumentBuilder newDocumentBuilder() throws SAXException{
    return newDocumentBuilder(false,false);
  }

  /**
   * Namespace awareness is always on, so getLocalName and getNamespaceURI are populated for the
   * lookups above. When references are not expanded, the DOCTYPE ban and the external-entity,
   * external-DTD and XInclude switches are applied. When they are expanded, none of these is set.
   * A parser that rejects one of these features raises ParserConfigurationException, which is
   * rethrown wrapped in a SAXException.
   */
  private static DocumentBuilder newDocumentBuilder(boolean ignoreComments, boolean expandReferences) throws SAXException{
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    dbf.setIgnoringComments(ignoreComments);
    dbf.setExpandEntityReferences(expandReferences);
    DocumentBuilder b;
    try{
      if(!expandReferences){
        //set features to improve security (protection against external entities)
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbf.setXIncludeAware(false);
      }

      b = dbf.newDocumentBuilder();
    }catch(ParserConfigurationException e){
      throw new SAXException(e);
    }

    // Installed last so that every builder handed out treats warnings and errors as fatal.
    b.setErrorHandler(ExceptionErrorHandler.INSTANCE);
    return b;
  }

  /**
   * Creates XML DOM document from XML file
   */
  public static Element createRootElement(URL url, boolean ignoreComments, boolean expandReferences) throws SAXException, IOException {
    DocumentBuilder b = newDocumentBuilder(ignoreComments, expandReferences);
    // Parsing from the URL's external form gives the parser a system id to resolve relative
    // references against.
    return b.parse(url.toExternalForm()).getDocumentElement();
  }

  /**
   * The stream is always closed in the finally block, whether parsing succeeds or throws, so
   * callers must not use it afterwards.
   */
  public static Element createRootElement(InputStream is, boolean ignoreComments, boolean expandReferences) throws SAXException, IOException {
    DocumentBuilder b = newDocumentBuilder(ignoreComments, expandReferences);
    try {
      return b.parse(is).getDocumentElement();
    }
    finally {
      StreamUtils.safeClose(is);
    }
  }

  public static Element createRootElement(URL url) throws SAXException, IOException{
    // URL input drops comments and keeps the restricted, non-expanding parser.
    return createRootElement(url, true, false);
  }


  public static Element createRootElement(File file) throws SAXException, IOException{
    // File input drops comments but expands references, which takes the path with the DOCTYPE and
    // external-entity restrictions switched off.
    return createRootElement(file.toURI().toURL(), true, true);
  }

  /**
   * Blank namespace-aware document. A builder configuration failure is turned into an unchecked
   * IllegalStateException, so callers need no checked exception handling.
   */
  public static Document createNewDocument(){
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    DocumentBuilder b;
    try{
      b = dbf.newDocumentBuilder();
    }catch(ParserConfigurationException e){
      throw new IllegalStateException("unable to create builder:" + e.toString());
    }
    return b.newDocument();
  }

  public static Element createRootElementFromStream(InputStream is) throws SAXException, IOException{
    // Keeps comments, does not expand references, and closes the stream through createRootElement.
    return createRootElement(is, false, false);
  }

  public static Element createRootElementFromStream(InputStream is, EntityResolver entityResolver) throws SAXException, IOException{
    return createRootElementFromStream(is, null, entityResolver);
  }

  public static Element createRootElementFromStream(InputStream is, String systemId,
      EntityResolver entityResolver) throws SAXException, IOException{
    // Supplying a resolver switches the builder to expanding mode, which lifts the DOCTYPE ban so
    // the resolver can be consulted. Without one, the restricted parser is used. This overload
    // leaves the stream open.
    DocumentBuilder b = newDocumentBuilder(false, entityResolver != null);
    if(entityResolver != null){
      b.setEntityResolver(entityResolver);
    }
    // The systemId is set as both the system and public id, so the parser and the resolver see it
    // as the document's location.
    if(systemId != null){
      InputSource xmlIs = new InputSource(is);
      xmlIs.setSystemId(systemId);
      xmlIs.setPublicId(systemId);
      return b.parse(xmlIs).getDocumentElement();
    }else{
      return b.parse(is).getDocumentElement();
    }
  }

  /**
   * Creates map of attributes by their name (only local name is used)
   */
  public static Map readAttributes(Element element){
    // Keyed by local name only. Two attributes sharing a local name in different namespaces
    // collide, and the one visited later wins. Attributes created without namespace support have a
    // null key. Namespace declarations are included as ordinary entries.
    NamedNodeMap nnm = element.getAttributes();
    Map out = new HashMap();
    int l = nnm.getLength();
    for (int i = 0; i < l; i++){
      Attr attr = (Attr) nnm.item(i);
      out.put(attr.getLocalName(), attr.getValue());
    }

    return out;

  }

  /**
   * Gets all element attributes.
   */
  public static String[][] getAttributes(Element el){
    return getAttributesNs(el,null,true);
  }

  /**
   * gets attributes for the given namespace URI
   */
  public static String[][] getAttributesNs(Element el, String nsUri){
    return getAttributesNs(el,nsUri,false);
  }

  /**
   * Each row is {qualified node name, value, namespace URI}. With all set, the namespace filter is
   * skipped. Otherwise rows are kept whose namespace URI objectsEqual nsUri.
   */
  private static String[][] getAttributesNs(Element el, String nsUri, boolean all){
    NamedNodeMap map = el.getAttributes();
    int mapLen = map.getLength();
    List attrsList = new ArrayList();
    for(int i=0; i<mapLen; i++){
      Node node = map.item(i);

      if (all || ObjectUtils.objectsEqual(nsUri, node.getNamespaceURI())){
        String name = node.getNodeName();
        String value = node.getNodeValue();
        String ns = node.getNamespaceURI();
        attrsList.add(new String[]{name,value,ns});
      }
    }

    return (String[][])attrsList.toArray(new String[attrsList.size()][]);
  }


  /**
   * A blank prefix returns tagName untouched. Otherwise the result is prefix + ':' + trimmed
   * tagName, for example ("ns", " item ") gives "ns:item" and (" ", "item") gives "item".
   */
  public static String getNSQualifiedName(String prefix, String tagName){
    String trimPfx = StringUtil.trimToNull(prefix);
    if (trimPfx == null){
      return tagName;
    }else{
      return prefix+':'+StringUtil.trimToNull(tagName);
    }
  }

  /**
   * Gets local part of the qualified name.
   */
  public static String getLocalName(String qualifiedName){
    String tNull = StringUtil.trimToNull(qualifiedName);
    if (tNull == null){
      return null;
    }

    int idx = tNull.indexOf(':');
    if (idx == -1){
      return tNull;
    }else{
      return tNull.substring(idx + 1);
    }
  }

  public static Element appendNewElement(Element parent, String tagName){
    Document doc = parent.getOwnerDocument();
    Element ret = doc.createElement(tagName);
    parent.appendChild(ret);
    return ret;
  }

  /**
   * Parameter order is URI then prefix, unlike appendNewElementNS, which takes prefix, name, then
   * URI.
   */
  public static Element appendNewElementNs(Element parent, String nsURI, String nsPrefix, String localName){
    Document doc = parent.getOwnerDocument();
    Element ret = doc.createElementNS(nsURI, getNSQualifiedName(nsPrefix, localName));
    parent.appendChild(ret);
    return ret;
  }

  /**
   * A null text appends nothing and returns null. An empty string still appends an empty text
   * node.
   */
  public static Text appendText(Element parent, String text) {
    if (text == null) {
      return null;
    }
    Document doc = parent.getOwnerDocument();
    Text ret = doc.createTextNode(text);
    parent.appendChild(ret);
    return ret;
  }

  /**
   * Appends new comment to parent node.
   */
  public static Comment appendComment(Element parent, String text){
    Document doc = parent.getOwnerDocument();
    Comment ret = doc.createComment(text);
    parent.appendChild(ret);
    return ret;
  }

  /**
   * Adds new non-namepaced attribute to element.
   */
  public static void setAttribute(Element element, String attrName, Object value) {
    // The value is written through toString, so a null value throws NullPointerException.
    setAttributeNs(element, null, null, attrName, value);
  }

  /**
   * Adds new namespaced attribute to element.
   */
  public static void setAttributeNs(Element element, String URI, String nsPrefix, String attrName, Object value){

    // An existing matching attribute node is reused. Otherwise a namespaced node is created when a
    // URI is given, or a plain one when it is not. The node is attached to the element before its
    // value is set.
    String qName=getNSQualifiedName(nsPrefix, attrName);

    Attr attr=element.getAttributeNodeNS(URI, qName);
    if(attr==null){
      Document doc=element.getOwnerDocument();

      if(URI!=null){
        attr=doc.createAttributeNS(URI, qName);
      }else{
        attr=doc.createAttribute(qName);
      }

      element.setAttributeNode(attr);
    }
    attr.setValue(value.toString());
  }

  /**
   * Gets simple string value of element content by it's children which has to be either text or CDATA section.
   */
  public static String getTextFromChilds(Element elem){
    // Strict form: any element child makes it throw ConfigException.
    return getTextFromChilds(elem, true);
  }

   /**
    * Text and CDATA children are concatenated in order, while comments and processing instructions
    * are ignored. With the flag false, element children are skipped and their text is left out.
    * The one-slot array lets the lambda record a flag it could not assign as a local variable.
    */
   public static String getTextFromChilds(Element elem, boolean throwExWhenElementFound){
    final StringBuilder buff = new StringBuilder();
    final boolean[] containsElement = new boolean[1];

    forEachChild(elem, node -> {
      switch(node.getNodeType()){
        case Node.ELEMENT_NODE:
            containsElement[0]= true;
            break;
        case Node.TEXT_NODE:
          buff.append(node.getNodeValue());
          break;
        case Node.CDATA_SECTION_NODE:
          buff.append(node.getNodeValue());
          break;
      }
    });
    if (containsElement[0] && throwExWhenElementFound){
        throw new ConfigException("An element of simple value cannot contain subelements!");
    }

    return buff.toString();
  }

  /**
   * Gets simple string value of element content and all it's children.
   */
  public static String getTextFromChildsDeep(final Element elem){
    // Recurses depth first in document order and drops comments, so <a>x<b>y</b>z</a> yields
    // "xyz".
    final StringBuilder buff = new StringBuilder();

    forEachChild(elem, node -> {
      switch(node.getNodeType()){
        case Node.ELEMENT_NODE:
          buff.append(getTextFromChildsDeep((Element) node));
          break;
        case Node.TEXT_NODE:
          buff.append(node.getNodeValue());
          break;
        case Node.CDATA_SECTION_NODE:
          buff.append(node.getNodeValue());
          break;
      }
    });

    return buff.toString();
  }

  /**
   * Unchecked exception for XML that parses but breaks the expected structure or attribute format.
   */
  public static class ConfigException extends RuntimeException{

    private static final long serialVersionUID = -6601050701451265178L;

    public ConfigException(String message){
      super(message);
    }


  }

  /**
   * The root element is created without a namespace in a fresh namespace-aware document.
   */
  public static Element createSingleElementDocument(String elemName) {
    Document doc = createNewDocument();
    Element el = doc.createElement(elemName);
    doc.appendChild(el);
    return el;
  }

  public static Element appendElementCopy(Element parent, Element elem){
    return appendElementCopy(parent, elem, true);
  }

  /**
   * Appends to parent a copy of elem with all its attributes and (if deep) children.
   */
  public static Element appendElementCopy(Element parent, Element elem, boolean deep){
    // Keeps the source element's namespace URI and prefix. It falls back to the node name when the
    // local name is null, as it is for elements created without namespace support.
    Element newElem = appendNewElementNs(parent, elem.getNamespaceURI(), elem.getPrefix(),
      elem.getLocalName() != null ? elem.getLocalName() : elem.getNodeName());

    return setElementCopy(newElem, elem, deep);
  }

  /**
   * Copies all attributes and (if deep) children of elem to newElem.
   */
  public static Element setElementCopy(final Element newElem, Element elem, boolean deep){

    //set attributes
    String[][] attrs = getAttributes(elem);
    // Attributes are copied under their qualified node name with a null prefix, so "xlink:href"
    // passes through getNSQualifiedName unchanged. Namespace declarations are copied like any
    // other attribute.
    for(int i=0; i<attrs.length; i++){
      setAttributeNs(newElem, attrs[i][2], null, attrs[i][0], attrs[i][1]);
    }

    if(!deep){
      return newElem;
    }

    //copy children
    forEachChild(elem, n -> {
      short nodeType = n.getNodeType();
      if(nodeType==Node.TEXT_NODE){
        appendText(newElem, n.getNodeValue());
      }else if(nodeType==Node.COMMENT_NODE){
        appendComment(newElem, n.getNodeValue());
      }else if(nodeType==Node.CDATA_SECTION_NODE){
        appendText(newElem, n.getNodeValue());
      }else if(nodeType==Node.ELEMENT_NODE){
        appendElementCopy(newElem, (Element)n, true);
      }
    });

    return newElem;
  }

  /**
   * Writes XML's element to a stream.
   */
  public static void writeXml(Element el, OutputStream os) throws IOException {
    // Defaults to UTF-8 output with an XML header and tab indentation.
    writeXml(el,os,"UTF-8");
  }

  public static void writeXml(Element el, OutputStream os, String encoding, boolean outputXmlHeader) throws IOException {
    IndentingXmlWriter ind = new IndentingXmlWriter(os, encoding,"\t", outputXmlHeader);
    XmlPrinter.printXml(el, ind);
    ind.close();
  }

  public static void writeXml(Element el, OutputStream os, String encoding) throws IOException {
    writeXml(el,os,encoding, true);
  }

  /**
   * Uses the same tab-indenting writer but targets a StringWriter. Any IOException becomes an
   * unchecked RuntimeException.
   */
  public static String xmlToString(Node el) {
    try {
      StringWriter w = new StringWriter();
      IndentingXmlWriter ind = new IndentingXmlWriter(w, "UTF-8", "\t");
      XmlPrinter.printXml(el, ind);
      ind.close();

      return w.toString();
    } catch (IOException e) {
      throw new RuntimeException("Failed to encode XML", e);
    }
  }

  /**
   * Uses XmlWriter rather than the indenting writer. The flush before toByteArray pushes anything
   * the writer still buffers into the byte stream.
   */
  public static byte[] serializeXml(Node el) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      XmlWriter w = new XmlWriter(baos, "UTF-8");
      XmlPrinter.printXml(el, w);
      w.flush();

      return baos.toByteArray();
    } catch (IOException e) {
      throw new RuntimeException("Failed to encode XML", e);
    }
  }

  public static Map<String, String> extractNamespaces(Element elem) {
    Map<String, String> namespaces = new HashMap<>();

    extractNamespaces(elem, namespaces);

    return namespaces;
  }

  /**
   * Walks children before the element itself and keys the map by URI, so an ancestor's prefix
   * overwrites a descendant's for the same URI. For <a:r xmlns:a="u"><b:x xmlns:b="u"/></a:r> the
   * result is {u=a}. An element in a default namespace maps its URI to a null prefix.
   */
  private static void extractNamespaces(Element elem, Map<String, String> namespaces) {

    for (Element child : XmlDomUtil.getChildElements(elem)) {
      extractNamespaces(child, namespaces);
    }

    if (StringUtil.trimToNull(elem.getNamespaceURI()) != null) {
      namespaces.put(elem.getNamespaceURI(), elem.getPrefix());
    }

    String attrs[][] = XmlDomUtil.getAttributes(elem);
    for (String[] attr : attrs) {
      // Only prefixed declarations match. A default xmlns="..." attribute has the name "xmlns"
      // without a colon and is skipped here.
      if (attr[0].startsWith("xmlns:")) {
        String prefix = attr[0].substring(6);
        namespaces.put(attr[1], prefix);
      }
    }

  }

  /**
   * Removes whitespace text nodes from the element to produce clear DOM without useless formatting.
   * Text nodes are removed only when they are whitespace only and there are some element nodes among their siblings.
   */
  public static void removeWSTextNodes(final Element element){
    // Children are gathered into a list first because removing a node during the sibling walk
    // would end that walk. hasSubElement covers all children before any removal, so <a> <b/> </a>
    // loses both whitespace nodes while <a>  </a> keeps its own.
    synchronized(element){
      final List<Node> list = new ArrayList<>();
      final boolean[] hasSubElement = new boolean[1];
      forEachChild(element, node -> {
        if(node.getNodeType() == Node.ELEMENT_NODE){
          hasSubElement[0] = true;
        }
        list.add(node);
      });

      for(Node node : list){
        switch(node.getNodeType()){
          case Node.ELEMENT_NODE:
            removeWSTextNodes((Element)node);
            break;
          case Node.TEXT_NODE:
            //remove only ws-only nodes and when there are some siblings(leaf can have a sibling as comment)
            if(hasSubElement[0] && StringUtil.isWhiteSpaceString(node.getNodeValue())){
              element.removeChild(node);
            }
            break;
        }
      }
    }
  }


  /**
   * Reads the next sibling after the action runs, so an action that detaches the current node ends
   * the walk early. Nested calls also lock each child in turn while the parent's lock is held.
   */
  private static void forEachChild(Node root, Consumer<Node> action) {
    synchronized (root) {
      for (Node n=root.getFirstChild(); n!=null; n=n.getNextSibling()){
        action.accept(n);
      }
    }
  }


}
