/*
 * Builds the metadata for one message element from an Apache XmlSchema element or type: its name,
 * occurrence bounds, content type, child nodes and attributes. Each constructor resolves a schema
 * type and a namespace, then hands both to createType. createType maps the schema type to one
 * IMessageElementType, reusing the model's cached instance when one exists and otherwise creating
 * one and passing it to the model to cache and initialise. Child lookups go through that content
 * type. Attributes are collected from the schema type on first request and kept in a map.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.soap.Constants;
import com.garnolor.dqc.soap.message.model.IMessageAttributeMetadata;
import com.garnolor.dqc.soap.message.model.IMessageElementMetadata;
import com.garnolor.dqc.soap.message.model.IMessageElementType;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageNodeMetadata;
import com.garnolor.dqc.soap.message.model.MessageSchemaException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaAll;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaComplexContent;
import org.apache.ws.commons.schema.XmlSchemaComplexContentExtension;
import org.apache.ws.commons.schema.XmlSchemaComplexContentRestriction;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaContent;
import org.apache.ws.commons.schema.XmlSchemaContentModel;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaSimpleContent;
import org.apache.ws.commons.schema.XmlSchemaSimpleContentExtension;
import org.apache.ws.commons.schema.XmlSchemaSimpleContentRestriction;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaType;

public class MessageElementMetadataImpl implements IMessageElementMetadata {

	/**
	 * Shared model that resolves schema names and caches content types; createType and
	 * findAttributes both query it.
	 */
	protected final IMessageModelMetadata model;
	
	private final QName elementName;
	private final XmlSchemaType schemaType;
	private final boolean useXsiType;
	/**
	 * True when the element came from a name with an empty local part; testName then accepts any
	 * node name.
	 */
	private boolean anyName;
	private long minOccurs;
	private long maxOccurs;
	/**
	 * Content type chosen by createType; null when the schema type is a complex type with neither
	 * particle nor content model.
	 */
	private IMessageElementType type;
	/**
	 * Attribute map built on first use by ensureAttributes; null until then.
	 */
	private Map<QName,IMessageAttributeMetadata> attributes;
	
	/**
	 * Constructor for an element given by its name and schema type.
	 */
	public MessageElementMetadataImpl(IMessageModelMetadata model, QName elementName,
			XmlSchemaType schemaType, boolean useXsiType, long minOccurs, long maxOccurs) throws MessageSchemaException {
		
		this.model = model;
		this.anyName = "".equals(elementName.getLocalPart()); // <xsd:any>
		// Wildcard elements get the local name "item" in the given namespace, so getName never
		// returns an empty local part.
		this.elementName = anyName ? new QName(elementName.getNamespaceURI(), "item") : elementName;
		this.schemaType = schemaType;
		this.useXsiType = useXsiType;
		this.minOccurs = minOccurs;
		this.maxOccurs = maxOccurs;
		
		// A type with a namespaced QName, such as a named global type, supplies its own namespace;
		// an anonymous type falls back to the element's namespace.
		String nsUri = null;
		if(schemaType.getQName() != null && schemaType.getQName().getNamespaceURI() != null) {
			nsUri = schemaType.getQName().getNamespaceURI();
		}
		else {
			nsUri = elementName.getNamespaceURI();
		}
		
		this.type = createType(nsUri, schemaType);
	}

	/**
	 * Constructor for an element given by its schema element definition.
	 */
	public MessageElementMetadataImpl(IMessageModelMetadata model, String nsUri, 
			XmlSchemaElement schemaElement, boolean useXsiType) throws MessageSchemaException {
		
		this.model = model;

		this.schemaType = getSchemaType(schemaElement);
		this.elementName = new QName(nsUri, schemaElement.getName());
		this.useXsiType = useXsiType;
		this.minOccurs = schemaElement.getMinOccurs();
		this.maxOccurs = schemaElement.getMaxOccurs();
		
		// nsUri is reassigned only after the element name was built from it, so the name keeps the
		// caller's namespace while createType gets the type's namespace when the type has one.
		if(schemaType.getQName() != null && schemaType.getQName().getNamespaceURI() != null) {
			nsUri = schemaType.getQName().getNamespaceURI();
		}
		
		this.type = createType(nsUri, schemaType);
	}
	
	/**
	 * Returns the model's cached content type for schemaType if there is one; otherwise picks a
	 * class by the schema type's shape: simple type, all, choice or sequence particle, simple
	 * content with a base type, SOAP-encoded array restriction or complex content extension. Each
	 * new type is stored through the model before it is initialised, so an init that reaches the
	 * same schema type again, as in a recursive definition, finds the cached instance instead of
	 * recursing without end. Any other shape throws MessageSchemaException.
	 */
	private IMessageElementType createType(String nsUri, XmlSchemaType schemaType) throws MessageSchemaException {
		IMessageElementType type = model.findElementType(schemaType);
		if(type != null) {
			return type;
		}
		
		if(schemaType instanceof XmlSchemaSimpleType) {
			
			type = new SimpleElementType(model, schemaType);
			// Null is passed as the init object, so storeAndInitElementType only caches a simple
			// type and never calls its init.
			model.storeAndInitElementType(schemaType, type, null);
			return type;
			
		}
		else if(schemaType instanceof XmlSchemaComplexType) {
			
			AssertUtil.assertNotNull(nsUri, "schemaType does not have namespaceUri?");
			XmlSchemaComplexType complexType = (XmlSchemaComplexType)schemaType;
			XmlSchemaParticle particle = complexType.getParticle();
			
			if(particle instanceof XmlSchemaAll) {
				type = new AllElementType(model, nsUri, useXsiType);
				model.storeAndInitElementType(schemaType, type, particle);
				return type;
			}
			else if(particle instanceof XmlSchemaChoice) {
				type = new ChoiceElementType(model, nsUri, useXsiType);
				model.storeAndInitElementType(schemaType, type, particle);
				return type;
			}
			if(particle instanceof XmlSchemaSequence) {
				type = new SequenceElementType(model, nsUri, useXsiType);
				model.storeAndInitElementType(schemaType, type, particle);
				return type;
			}
			else {
				// Reached when the particle is none of all, choice or sequence, including when it
				// is absent; the content model then decides the type.
				XmlSchemaContentModel contentModel = complexType.getContentModel();
				XmlSchemaContent contentModelContent = (contentModel != null)?contentModel.getContent():null;
				
				QName baseTypeName = null;
				
				// Returns null without caching, so each later element with the same empty type
				// reaches this branch again.
				if(particle == null && contentModel == null) {
					// an empty complexType definition - no elements, no attributes, no simple content, nothing
					return null;
				}
				if(contentModel instanceof XmlSchemaSimpleContent) {
					if(contentModelContent instanceof XmlSchemaSimpleContentExtension) {
						XmlSchemaSimpleContentExtension simpleContentExtension = (XmlSchemaSimpleContentExtension)contentModelContent;
						baseTypeName = simpleContentExtension.getBaseTypeName();
					}
					else if(contentModelContent instanceof XmlSchemaSimpleContentRestriction) {
						XmlSchemaSimpleContentRestriction simpleContentRestriction = (XmlSchemaSimpleContentRestriction)contentModelContent;
						baseTypeName = simpleContentRestriction.getBaseTypeName();
					}
					
					// Simple content without a base type name falls through to the exception
					// below.
					if(baseTypeName != null) {
						type = new SimpleContentType(model, baseTypeName);
						model.storeAndInitElementType(schemaType, type, null);
						return type;
					}
				}
				else if(contentModel instanceof XmlSchemaComplexContent) {
					
					if(contentModelContent instanceof XmlSchemaComplexContentRestriction) {
						XmlSchemaComplexContentRestriction complexContentRestriction = (XmlSchemaComplexContentRestriction)contentModelContent;
						baseTypeName = complexContentRestriction.getBaseTypeName();
						// Only a restriction of the SOAP-encoded array type is accepted here; any
						// other complex content restriction falls through to the exception below.
						if(Constants.SOAP_ENC_ARRAY.equals(baseTypeName)) {
							type = new SoapArrayType(model, useXsiType);
							model.storeAndInitElementType(schemaType, type, complexContentRestriction);
							return type;
						}
					}
					if(contentModelContent instanceof XmlSchemaComplexContentExtension) {
						XmlSchemaComplexContentExtension complexContentExtension = (XmlSchemaComplexContentExtension)contentModelContent; 
						baseTypeName = complexContentExtension.getBaseTypeName();
						// The base type is converted first, recursively, so the derived
						// ComplexContentType can wrap it. If the base name is not in the schema,
						// baseSchemaType is null and the recursive call reaches the final else and
						// throws.
						XmlSchemaType baseSchemaType = model.findSchemaType(baseTypeName);
						String baseNsUri = nsUri;
						if(baseSchemaType != null && baseSchemaType.getQName() != null && baseSchemaType.getQName().getNamespaceURI() != null) {
							baseNsUri = baseSchemaType.getQName().getNamespaceURI();
						}
						IMessageElementType baseType = createType(baseNsUri, baseSchemaType);
						type = new ComplexContentType(model, baseType, nsUri, useXsiType);
						model.storeAndInitElementType(schemaType, type, complexContentExtension);
						return type;
					}
				}
			}
			
			throw new MessageSchemaException("unknown complex type content in: "+schemaType);
			
		}
		else {
			
			throw new MessageSchemaException("unknown schema type: "+schemaType);
		}
	}

	/**
	 * Resolves the element's type in order: an inline type, then a named type looked up in the
	 * model, then, for an element reference, the type of the referenced element, following chains
	 * of references. An element with none of these throws MessageSchemaException.
	 */
	private XmlSchemaType getSchemaType(XmlSchemaElement schemaElement) throws MessageSchemaException {
		XmlSchemaType schemaType = schemaElement.getSchemaType();
		
		if(schemaType == null) {
			
			if(schemaElement.getSchemaTypeName() != null) {
				schemaType = model.findSchemaType(schemaElement.getSchemaTypeName());
			}
			else if(schemaElement.getRefName() != null) {
				XmlSchemaElement refElem = model.findSchemaElement(schemaElement.getRefName());
				schemaType = getSchemaType(refElem);
			}
			else {
				throw new MessageSchemaException("Cannot find XML schema type for "+schemaElement.getQName());
			}
		}
		return schemaType;
	}

	@Override
	public boolean testName(QName nodeName, boolean ignoreNamespace) {
		// Wildcard elements match every name, whatever ignoreNamespace says.
		if(anyName) return true;
		if(ignoreNamespace) {
			// Comparing local parts only lets, for example, {urn:a}id match {urn:b}id.
			return this.elementName.getLocalPart().equals(nodeName.getLocalPart());
		}
		return this.elementName.equals(nodeName);
	}
	
	@Override
	public IMessageModelMetadata getModel() {
		return model;
	}

	@Override
	public QName getName() {
		return elementName;
	}

	@Override
	public QName getTypeName() {
		return schemaType.getQName();
	}

	@Override
	public long getMinOccurs() {
		return minOccurs;
	}

	@Override
	public long getMaxOccurs() {
		return maxOccurs;
	}

	@Override
	public boolean useXsiType() {
		return useXsiType;
	}

	@Override
	public boolean isSoapArray() {
		return type instanceof SoapArrayType;
	}
	
	@Override
	public boolean hasSimpleContent() {
		return type instanceof SimpleElementType || type instanceof SimpleContentType;
	}

	@Override
	public IMessageNodeMetadata getChild(QName nodeName) {
		Collection<IMessageNodeMetadata> kids = getChildren(nodeName);
		// Returns the first match in the order of the type's children, or null when none matches.
		return kids.size() > 0 ? kids.iterator().next() : null;
	}

	@Override
	public Collection<IMessageNodeMetadata> getChildren(QName nodeName) {
		// Matching here includes the namespace.
		return getChildren(nodeName, false);
	}

	@Override
	public Collection<IMessageNodeMetadata> getChildren(QName nodeName, boolean ignoreNamespace) {
		List<IMessageNodeMetadata> childList = new ArrayList<IMessageNodeMetadata>();
		
		// A null type, from an empty complex type, yields an empty list.
		if(type != null) {
			for(IMessageNodeMetadata child : type.getChildren()) {
				if(child.testName(nodeName, ignoreNamespace)) {
					childList.add(child);
				}
			}
		}
		
		return childList;
	}

	@Override
	public Collection<IMessageNodeMetadata> getChildren() {
		// Returns the type's own collection, while the filtered overloads build a new list.
		return type != null ? type.getChildren() : new ArrayList<IMessageNodeMetadata>();
	}

	@Override
	public IMessageAttributeMetadata getAttribute(QName name) {
		// Non-complex types carry no attributes, so null is returned without building the map.
		if(!(schemaType instanceof XmlSchemaComplexType))
			return null;
		ensureAttributes();
		return attributes.get(name);
	}

	@Override
	public Collection<IMessageAttributeMetadata> getAttributes() {
		ensureAttributes();
		// For a non-complex schema type the map is empty, so this returns an empty collection.
		return attributes.values();
	}
	
	private void ensureAttributes() {
		if(attributes == null)
			attributes = findAttributes(schemaType);
	}
	
	/**
	 * Collects attributes into a new map keyed by attribute name, in this order: inherited
	 * attributes of a complex content extension's base type, found recursively; then those
	 * declared by that extension or by a simple content extension or restriction; then those
	 * declared directly on the complex type. A later put replaces an earlier entry with the same
	 * name, so an attribute "id" on the extension replaces the base type's "id".
	 */
	private Map<QName,IMessageAttributeMetadata> findAttributes(XmlSchemaType schemaType) {
		Map<QName, IMessageAttributeMetadata> attributes = new HashMap<QName, IMessageAttributeMetadata>();
		if(schemaType instanceof XmlSchemaComplexType) {
			XmlSchemaObjectCollection schemaAttrs = null;
			
			XmlSchemaContentModel contentModel = ((XmlSchemaComplexType)schemaType).getContentModel();
			
			// Attributes added by simpleContent extension or restriction
			if(contentModel instanceof XmlSchemaSimpleContent) {
				XmlSchemaContent schemaContent = ((XmlSchemaSimpleContent)contentModel).getContent();
				if(schemaContent instanceof XmlSchemaSimpleContentExtension) {
					schemaAttrs = ((XmlSchemaSimpleContentExtension)schemaContent).getAttributes();
				}
				else if(schemaContent instanceof XmlSchemaSimpleContentRestriction) {
					schemaAttrs = ((XmlSchemaSimpleContentRestriction)schemaContent).getAttributes();
				}
			}
			
			if(contentModel instanceof XmlSchemaComplexContent) {
				// Attributes added to complex content type by complexContent extension
				XmlSchemaContent schemaContent = ((XmlSchemaComplexContent)contentModel).getContent(); 
				if(schemaContent instanceof XmlSchemaComplexContentExtension) {
					
					// find attributes of base type (inherited)
					QName baseTypeName = ((XmlSchemaComplexContentExtension)schemaContent).getBaseTypeName();
					if(baseTypeName != null) {
						XmlSchemaType baseSchemaType = model.findSchemaType(baseTypeName);
						// A missing base type here throws IllegalStateException, which
						// getAttribute and getAttributes pass on to their callers.
						if(baseSchemaType == null) {
							throw new IllegalStateException("Cannot find baseType '"+baseTypeName+" in WSDL model");
						}
						attributes.putAll( findAttributes(baseSchemaType) );
					}
					
					schemaAttrs = ((XmlSchemaComplexContentExtension)schemaContent).getAttributes();
				}
			}
			
			// Attributes collected from the content model above
			if(schemaAttrs != null) {
				for(Iterator<?> it = schemaAttrs.getIterator(); it.hasNext(); ) {
					Object item = it.next();
					// Items that are not XmlSchemaAttribute are skipped.
					if(!(item instanceof XmlSchemaAttribute)) continue;
					XmlSchemaAttribute schemaAttr = (XmlSchemaAttribute)item;
					MessageAttributeMetadataImpl attr = new MessageAttributeMetadataImpl(model, schemaAttr);
					attributes.put(attr.getName(), attr);
				}
			}
			
			// Reuses schemaAttrs for the type's own attribute list; this loop runs for every
			// complex type, whatever its content model.
			schemaAttrs = ((XmlSchemaComplexType)schemaType).getAttributes(); // attributes from a complexType
			for(Iterator<?> it = schemaAttrs.getIterator(); it.hasNext(); ) {
				Object item = it.next();
				if(!(item instanceof XmlSchemaAttribute)) continue;
				XmlSchemaAttribute schemaAttr = (XmlSchemaAttribute)item;
				MessageAttributeMetadataImpl attr = new MessageAttributeMetadataImpl(model, schemaAttr);
				attributes.put(attr.getName(), attr);
			}
		}
		
		return attributes;
	}
	
	@Override
	public String toString() {
		// Produces, for example, "MessageElementMetadata: name={urn:x}order, min: 1, max=1,
		// hasSimpleContent=false".
		return String.format("MessageElementMetadata: name=%s, min: %d, max=%d, hasSimpleContent=%b", getName(), getMinOccurs(), getMaxOccurs(), hasSimpleContent());
	}
}
