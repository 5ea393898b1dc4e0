package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.soap.Constants;
import com.garnolor.dqc.soap.message.model.IMessageElementType;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageNodeMetadata;
import com.garnolor.dqc.soap.message.model.MessageSchemaException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaComplexContentRestriction;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.w3c.dom.Attr;

/**
 * Representation of a SOAP array. Array is a wrapper of several other items, this class delegates the contents to the inner item. 
 * It uses two sources for determining the array item type:<br/>
 * 1) query attributes of the SOAP array restriction type for wsdl:Array and<br/> 
 * 2) get the inner element type name
 * 
 * It does NOT shield the innerArrayType which is part of the wsdl:Array attribute!
 *
 */
public class SoapArrayType implements IMessageElementType
{
	private final IMessageModelMetadata model;
	private final boolean useXsiType;
	
	private List<IMessageNodeMetadata> children;
	
	/**
	 * Create a new instance of this class.
	 * 
	 * @param model matadata of message model. Do not pass <code>null</code>
	 * @param useXsiType wheather the xsi:type should be used for element types
	 */
	public SoapArrayType(IMessageModelMetadata model, boolean useXsiType) throws MessageSchemaException
	{
		this.model = model;
		this.useXsiType = useXsiType;
	}
	
	@Override
	public void init(XmlSchemaObject obj) throws MessageSchemaException
	{
		XmlSchemaComplexContentRestriction complexContentRestriction = (XmlSchemaComplexContentRestriction)obj;
		
		QName itemTypeName = extractArrayTypeName(complexContentRestriction);
		if (itemTypeName == null) throw new MessageSchemaException("Cannot detect SOAP Array item type name");
		XmlSchemaType itemType = model.findSchemaType(itemTypeName);
		if (itemType == null) throw new MessageSchemaException("Cannot find SOAP Array item type");
		
		String itemName = extractArrayItemName(complexContentRestriction);
		// The item element takes the namespace of its type, not of the array; if no single inner
		// element is declared, the local name is the empty string.
		QName itemQName = new QName(itemType.getQName().getNamespaceURI(), itemName); //it should have the namespace of the itemType if WSDL is correct. 
		// The item may repeat from zero up to Long.MAX_VALUE times, so an empty array is valid.
		MessageElementMetadataImpl itemMeta = new MessageElementMetadataImpl(model, itemQName, itemType, useXsiType, 0, Long.MAX_VALUE);

		// The child list is fixed once init has run; before init, getChildren returns null.
		children = Collections.unmodifiableList(createSingleChildList(itemMeta));
	}
	
	private String extractArrayItemName(XmlSchemaComplexContentRestriction complexContentRestriction)
	{
		XmlSchemaParticle particle = complexContentRestriction.getParticle();
		if (particle instanceof XmlSchemaSequence)
		{
			XmlSchemaSequence ss = (XmlSchemaSequence)particle;
			XmlSchemaObjectCollection items = ss.getItems();
			// Only a sequence with exactly one item is read; any other particle falls back to an
			// empty item name.
			if (items.getCount() == 1)
			{
				// The cast assumes the single sequence item is an element declaration.
				XmlSchemaElement element = (XmlSchemaElement)items.getItem(0);
				return element.getName();
			}
		}
		
		return "";
	}
	
	
	private QName extractArrayTypeName(XmlSchemaComplexContentRestriction complexContentRestriction)
	{
		//First check out the wsdl:arrayType attribute
		Iterator<?> it = complexContentRestriction.getAttributes().getIterator();
		while(it.hasNext())
		{
			Object item = it.next();
			if (!(item instanceof XmlSchemaAttribute)) continue;
			XmlSchemaAttribute attr = (XmlSchemaAttribute)item;
			// The arrayType attribute may be declared inline or by reference, so both the name and
			// the ref name are checked.
			if (Constants.SOAP_ENC_ARRAYTYPE.equals(attr.getQName()) || Constants.SOAP_ENC_ARRAYTYPE.equals(attr.getRefName()))
			{
				String typeName = extractArrayTypeName(attr);
				if (typeName != null)
				{
					String nsUri = null;
					int index = typeName.indexOf(':');
					if (index != -1)
					{
						Map<String, String> nsMap = extractNamespaces(attr);
						// A prefix that is not declared on the attribute itself gives a null
						// namespace.
						nsUri = nsMap.get(typeName.substring(0, index));
					}
					
					// With no prefix the index is -1, so substring(0) keeps the whole name and the
					// namespace stays null.
					typeName = typeName.substring(index + 1);
					// Array dimensions are cut off, for example "xsd:string[]" becomes "string" in
					// the namespace bound to "xsd".
					index = typeName.indexOf('[');
					if (index != -1)
					{
						typeName = typeName.substring(0, index);
					}
					
					return new QName(nsUri, typeName);
				}
			}
		}
		
		//If we did not find the array type, determine the type of the wrapped element
		XmlSchemaParticle particle = complexContentRestriction.getParticle();
		if (particle instanceof XmlSchemaSequence)
		{
			XmlSchemaSequence ss = (XmlSchemaSequence)particle;
			XmlSchemaObjectCollection items = ss.getItems();
			if (items.getCount() == 1)
			{
				XmlSchemaElement element = (XmlSchemaElement)items.getItem(0);
				return element.getSchemaTypeName();
			}
		}
		
		return null;
	}
	
	private String extractArrayTypeName(XmlSchemaAttribute attr)
	{
		String arrayTypeName = null;
		// If the attribute appears more than once, the last value wins.
		for (Attr attribute: attr.getUnhandledAttributes())
		{
			if (Constants.WSDL_ARRAY_TYPE.getNamespaceURI().equals(attribute.getNamespaceURI())
					&& Constants.WSDL_ARRAY_TYPE.getLocalPart().equals(attribute.getLocalName()))
			{
				arrayTypeName = attribute.getValue();
			}
		}
		
		return arrayTypeName;
	}

	private Map<String, String> extractNamespaces(XmlSchemaAttribute attr)
	{
		Map<String, String> nsMap = new HashMap<String, String>();
		for (Attr attribute: attr.getUnhandledAttributes())
		{
			if (attribute.getName().startsWith("xmlns:"))
			{
				// 6 is the length of "xmlns:", so the rest of the name is the prefix.
				String prefix = attribute.getName().substring(6);
				nsMap.put(prefix, attribute.getValue());
			}
		}
		
		return nsMap;
	}
	
	private List<IMessageNodeMetadata> createSingleChildList(IMessageNodeMetadata item)
	{
		ArrayList<IMessageNodeMetadata> list = new ArrayList<IMessageNodeMetadata>();
		list.add(item);
		return list;
	}
	
	@Override
	public Collection<IMessageNodeMetadata> getChildren()
	{
		return children;
	}
}
