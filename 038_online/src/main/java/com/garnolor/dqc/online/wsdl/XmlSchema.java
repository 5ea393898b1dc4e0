package com.garnolor.dqc.online.wsdl;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlSchema {

	private static final String PREFIX_XSD = "xsd";
	
	/** schema namespace prefix */
	private String prefix;

	private String namespace;

	private Map<String, XmlSchemaType> types;
	private Map<String, QName> elements;

	public XmlSchema(String prefix, String namespace) {
		// A prefix is required only when a target namespace is set, since it is then declared and
		// recorded.
		AssertUtil.assertTrue(namespace == null || prefix != null, "schema namespace prefix cannot be null");
		this.prefix = prefix;
		this.namespace = namespace;
		// Sorted maps make the order of types and elements in the output follow their names.
		this.types = new TreeMap<String, XmlSchemaType>();
		this.elements = new TreeMap<String, QName>();
	}

	public String getPrefix() {
		return prefix;
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * Registers a schema type into the registry and optionally reuses the previously registered types.
	 * 
	 * @param schemaType schema type
	 * @return qualified name of the registered (or existing) schema type
	 */
	public QName registerSchemaType(XmlSchemaType schemaType) {
		// virtual types are never registered in the schema
		if (schemaType.isVirtual())
			return schemaType.getName();
		
		// check if an existing type can be reused
		for (XmlSchemaType st : types.values()) {
			// Only the first reusable type found is returned; the new type is then not stored at
			// all.
			if (st.canBeReusedBy(schemaType))
				return st.getName();
		}
		
		// register the type in the schema
		int i = 0;
		QName typeName = schemaType.getName();
		String nsUri = typeName.getNamespaceURI();
		String localName = typeName.getLocalPart();
		// Types are keyed by local part only, so a clash with any existing type gets a numeric
		// suffix, e.g. "Row" becomes "Row1", then "Row2".
		while (types.get(typeName.getLocalPart()) != null) {
			typeName = new QName(nsUri, localName + (++i));
		}
		// The type is renamed before being stored so that its own name matches its key and the
		// name returned.
		schemaType.setName(typeName);
		types.put(typeName.getLocalPart(), schemaType);
		return typeName;
	}

	public void registerSchemaElement(String elementName, QName typeName) {
		this.elements.put(elementName, typeName);
	}

	/**
	 * Creates the XML part of the schema with all registered types and elements. 
	 * 
	 * @param namespaces all known namespaces (new will be added by types)
	 * @return XML element representing the schema
	 */
	public Element toXml(Map<String, String> namespaces) {
		Document doc = XmlDomUtil.createNewDocument();
		Element schema = doc.createElementNS("http://www.w3.org/2001/XMLSchema", "schema");
		schema.setPrefix(PREFIX_XSD);
		schema.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + PREFIX_XSD, "http://www.w3.org/2001/XMLSchema");
		if (namespace != null) {
			schema.setAttribute("targetNamespace", namespace);
			schema.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, namespace);
			// The target namespace is recorded before types are serialized so that their
			// references use this prefix.
			namespaces.put(namespace, prefix);
		}
		schema.setAttribute("elementFormDefault", "qualified");
		namespaces.put("http://www.w3.org/2001/XMLSchema", PREFIX_XSD);
		
		// Types may add new namespace mappings while serializing, which element type references
		// below can then reuse.
		for (XmlSchemaType type : types.values()) {
			Element schemaType = type.toXml(doc, namespaces);
			schema.appendChild(schemaType);
		}
		for (Map.Entry<String, QName> entry : elements.entrySet()) {
			String name = entry.getKey();
			QName type = entry.getValue();
			
			Element element = doc.createElementNS("http://www.w3.org/2001/XMLSchema", "element");
			element.setPrefix(PREFIX_XSD);
			
			element.setAttribute("name", name);
			// A type with no namespace is written unprefixed.
			String nsPrefix = findNsPrefix(type.getNamespaceURI(), namespaces);
			if (nsPrefix != null)
				element.setAttribute("type", nsPrefix + ":" + type.getLocalPart());
			else
				element.setAttribute("type", type.getLocalPart());
			
			schema.appendChild(element);
		}
		
		return schema;
	}
	
	/**
	 * Returns the prefix of a namespace. A new prefix is generated and registered 
	 * when the namespace is not known yet.
	 * 
	 * @param nsUri namespace URI (may be null or blank)
	 * @param knownNamespaces all known namespaces (namespace URI to prefix mapping)
	 * @return namespace prefix (or null if nsUri is null or blank)
	 */
	public static String findNsPrefix(String nsUri, Map<String, String> knownNamespaces) {
		// Blank or null URIs get no prefix and are never added to the map.
		if (StringUtil.trimToNull(nsUri) == null)
			return null;
		String nsPrefix = knownNamespaces.get(nsUri);
		if (nsPrefix == null) {
			nsPrefix = createNsPrefix(knownNamespaces.values());
			knownNamespaces.put(nsUri, nsPrefix);
		}
		return nsPrefix;
	}
	
	/**
	 * Creates a new namespace prefix. The prefix is composed from a base and the first unused number.
	 * 
	 * @param prefixes existing prefixes
	 * @return new prefix
	 */
	private static String createNsPrefix(Collection<String> prefixes) {
		int i = 1;
		// Picks the lowest free number, e.g. with "ns1" and "ns3" taken it returns "ns2".
		while(prefixes.contains("ns" + i))
			i++;
		return "ns" + i;
	}
}
