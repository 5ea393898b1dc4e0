/*
 * Reads configuration from a namespace-aware DOM: it parses an XML file to its root element, walks
 * element children by local name, and turns attribute values and property maps into strings, ints
 * and booleans. Child lookup is layered: getChildElements keeps only element nodes,
 * getChildElementsByTagName filters those by local name, and getSingleChild and readProperties
 * build on that. Missing or malformed values raise the private unchecked ConfigException, except
 * in the two property-map readers, which throw CifConfigException. Optional lookups fall back to a
 * default the caller supplies.
 */
package com.garnolor.dqc.addresses.v1.internal.util;

import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigUtil {


	/**
	 * Collects every property child into a map from its name to its value, and both attributes are
	 * required. A repeated name fails rather than silently overwriting, because put returns the
	 * earlier value and exposes the duplicate. With no property children the result is an empty
	 * map.
	 */
	public static Map readProperties(Element configElement) {
		Element[] elems = getChildElementsByTagName(configElement, "property");
		Map m = new HashMap();
		for (int i = 0; i < elems.length; i++) {
			Element el = elems[i];
			String name = getAttributeValueNotNull(el, "name");
			String value = getAttributeValueNotNull(el, "value");
			Object old = m.put(name, value);
			if (old != null) {
				throw new ConfigException("multiple values specified for property '" + name + "'");
			}
		}
		return m;
	}

	/**
	 * Two or more matches always fail. No match fails only when required is true; otherwise it
	 * returns null, so optional callers must check for null.
	 */
	public static Element getSingleChild(Element root, String localName, boolean required) {
		Element[] els = getChildElementsByTagName(root, localName);
		if (els.length > 1) {
			throw new ConfigException("only single child named '" + localName + "' allowed on '" + root.getLocalName() + "'");
		}
		if (els.length == 0) {
			if (required) {
				throw new ConfigException("there must be exactly one child named '" + localName + "' on '" + root.getLocalName() + "'");
			} else {
				return null;
			}
		}
		return els[0];
	}

	/**
	 * Skips text, comment and other non-element nodes, so whitespace between tags never appears in
	 * the result, and the result keeps document order.
	 */
	public static Element[] getChildElements(Element root) {
		NodeList nl = root.getChildNodes();
		List ll = new ArrayList();
		int l = nl.getLength();
		for (int i = 0; i < l; i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element el = (Element) n;
				ll.add(el);
			}
		}
		return (Element[]) ll.toArray(new Element[ll.size()]);
	}

	/**
	 * Matching is by local name, which elements get from namespace-aware parsing as set up in
	 * getRootElementFromFile.
	 */
	public static Element[] getChildElementsByTagName(Element root, String localName) {
		Element[] elems = getChildElements(root);
		List l = new ArrayList(elems.length);
		for (int i = 0; i < elems.length; i++) {
			Element el = elems[i];
			if (localName.equals(el.getLocalName())) {
				l.add(el);
			}
		}
		return (Element[]) l.toArray(new Element[l.size()]);
	}

	/**
	 * Uses getAttributeNode so that a missing attribute gives null while one written as an empty
	 * value gives "", keeping the two cases apart.
	 */
	public static String getAttributeValue(Element elem, String localName) {
		Attr attr = elem.getAttributeNode(localName);
		if (attr == null) {
			return null;
		} else {
			return attr.getValue();
		}
	}

	/**
	 * Only an absent attribute yields defaultValue; an attribute that is present but empty returns
	 * "".
	 */
	public static String getAttributeValue(Element elem, String localName, String defaultValue) {
		Attr attr = elem.getAttributeNode(localName);
		if (attr == null) {
			return defaultValue;
		} else {
			return attr.getValue();
		}
	}

	public static String getAttributeValueNotNull(Element elem, String localName) {
		String val = getAttributeValue(elem, localName);
		if (val == null) {
			throw new ConfigException("Element " + elem.getLocalName() + ": attribute '" + localName + "' is not present");
		}
		return val;
	}

	/**
	 * A missing attribute fails inside getAttributeValueNotNull. Integer.parseInt accepts a
	 * leading sign but no surrounding spaces, so " 5" is rejected.
	 */
	public static int getAttributeValueAsInt(Element elem, String localName) {
		String val = getAttributeValueNotNull(elem, localName);
		try {
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {
			throw new ConfigException("Value of attribute " + elem.getLocalName() + "." + localName + " ('" + val + "') is not an integer");
		}
	}

	/**
	 * The default covers only absence: count="x" still throws even though a default was given.
	 */
	public static int getAttributeValueAsInt(Element elem, String localName, int defaultValue) {
		String val = getAttributeValue(elem, localName);
		if (val == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {
			throw new ConfigException("Value of attribute " + elem.getLocalName() + "." + localName + " ('" + val + "') is not an integer");
		}
	}

	/**
	 * Matching ignores case but the value is not trimmed, so "TRUE" is accepted and " true"
	 * throws.
	 */
	public static boolean getAttributeValueAsBoolean(Element elem, String localName, boolean defaultValue) throws ConfigException {
		String val = getAttributeValue(elem, localName);
		if (val == null) {
			return defaultValue;
		}
		if ("true".equalsIgnoreCase(val)) {
			return true;
		} else if ("false".equalsIgnoreCase(val)) {
			return false;
		} else {
			throw new ConfigException("Value of attribute " + localName + " ('" + val + "') is not a boolean (only true and false are valid values)");
		}
	}

	/**
	 * Unlike the attribute reader, this trims and lowercases first, so " True " gives true. Null
	 * is rejected rather than defaulted.
	 */
	public static boolean toBoolean(String val) {
		if (val == null) {
			throw new ConfigException("unable to convert (null) to boolean");
		}
		String s = val.trim().toLowerCase();
		if (s.equals("true")) {
			return true;
		} else if (s.equals("false")) {
			return false;
		}
		throw new ConfigException("'" + val + " is not valid boolean value");
	}

	/**
	 * Null input also lands in the catch, because Integer.parseInt throws NumberFormatException
	 * for null.
	 */
	public static int toInt(String val) {
		try {
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {
			throw new ConfigException("Unable to convert '" + val + "' to integer");
		}
	}

	/**
	 * Unchecked and private, so code outside this class can catch it only as RuntimeException.
	 */
	private static class ConfigException extends RuntimeException {
		/**
		 * Konstruktor
		 * 
		 * @param msg
		 *            popis excpetion
		 */
		public ConfigException(String msg) {
			super(msg);
		}
	}
	
	
	/**
	 * Expects a map of String values, such as readProperties builds. A missing key returns
	 * defaultValue, and a non-integer value throws the checked CifConfigException.
	 */
	public static int getPropertyAsInt (Map props, String propertyName, int defaultValue) throws CifConfigException {
		String strPropertyValue = (String) props.get (propertyName);
		if (strPropertyValue == null)
			return defaultValue;
		try {
			return Integer.parseInt (strPropertyValue);
		}
		catch (Exception e) {
			throw new CifConfigException ("value of property " + propertyName + "'" + strPropertyValue + "' is not an integer");
		}
	}
	
	 /**
	  * Keys are attribute local names, so two attributes with the same local name in different
	  * namespaces collapse into one entry, and the later one wins.
	  */
	 public static Map readAttributes (Element elem) {
		 Map out = new HashMap (5);
		 NamedNodeMap nnm = elem.getAttributes ();
		 int l = nnm.getLength ();
		 for (int i = 0; i < l; i++) {
			 Attr attr = (Attr) nnm.item (i);
			 out.put (attr.getLocalName (), attr.getValue ());
		 }
		 return out;
	 }
	 /**
	  * Follows the same rule as getAttributeValueAsBoolean: case-insensitive, untrimmed, and only
	  * absence falls back to the default.
	  */
	 public static boolean getPropertyAsBoolean (Map props, String propertyName, boolean defaultValue) throws CifConfigException {
			String strPropertyValue = (String) props.get (propertyName);
			if (strPropertyValue == null)
				return defaultValue;
			if ("true".equalsIgnoreCase(strPropertyValue)) {
				return true;
			} else if ("false".equalsIgnoreCase(strPropertyValue)) {
				return false;
			} else {
				throw new CifConfigException ("value of property " + propertyName + " ('" + strPropertyValue + "') is not a boolean (only true and false are valid values)");
			}
	 }

	/**
	 * Vraci root element v daneem souboru
	 * 
	 * @param fileName
	 *            jmeno souboru, ze ktereho se cte configu
	 * @return root element dokumentu
	 */
	public static Element getRootElementFromFile(String fileName) throws SAXException, IOException,
			ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness is what gives elements the local names that every getLocalName
		// lookup in this class compares against.
		dbf.setNamespaceAware(true);
		// do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// Malformed XML surfaces as SAXException and an unreadable file as IOException.
		Document doc = db.parse(new File(fileName));

		return doc.getDocumentElement();
	}
}
