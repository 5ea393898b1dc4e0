package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.soap.message.model.IMessageElementMetadata;
import com.garnolor.dqc.soap.message.model.IMessageElementType;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.MessageSchemaException;

import java.util.HashMap;
import java.util.List;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaType;

/**
 * Metadata used only if WSDL is present for the design of the web service.
 *
 */
public class WsdlMessageModelMetadataImpl implements IMessageModelMetadata
{
    private final String bindingStyle;
    private final Message message;
    private final boolean useXsiType;

    private XmlSchemaCollection schemaCol;
    
    private IMessageElementMetadata root;
    
    private HashMap<XmlSchemaType, IMessageElementType> typeCache = new HashMap<>();
    
    /**
     * Creates a new instance, which contains a root element metadata with it's full metadata tree.
     * @param schemaCol the schema collection of XSD containing the base of the definitions
     * @param style the binding style, either document or rpc
     * @param bindingUse the binding user - literal or encoded
     * @param operationName used only for the RPC style binding, the name of the operation
     * @param message the wsdl:message
     * 
     * @throws MessageSchemaException if the message cannot be initialised correctly
     */
    public WsdlMessageModelMetadataImpl(XmlSchemaCollection schemaCol, String style, String bindingUse, QName operationName, Message message) throws MessageSchemaException
    {
        if (message == null) throw new MessageSchemaException("message cannot be null!");
        this.schemaCol = schemaCol;
        this.bindingStyle = style;
        this.message = message;
        // The xsi:type is written only for the "encoded" use; any other value, including null,
        // means literal.
        useXsiType = "encoded".equals(bindingUse);
         
        // The style comparison is case-sensitive, so "RPC" or "Document" is rejected here.
        if ("document".equals(style))
        {
            root = createDocumentStyleRoot();
        }
        else if ("rpc".equals(style))
        {
            root = createRpcStyleRoot(operationName, bindingUse);
        }
        else
        {
            throw new MessageSchemaException("Only document and rpc style bindings are supported!");
        }

    }

    XmlSchema findSchema(String namespace)
    {
        XmlSchema[] xmlSchemas = schemaCol.getXmlSchemas();
        for (XmlSchema xmlSchema : xmlSchemas)
        {
            // The namespace must not be null; the first schema with a matching target namespace
            // wins.
            if (namespace.equals(xmlSchema.getTargetNamespace()))
                return xmlSchema;
        }
        return null;
    }
    
    /**
     * Returns the binding style - document or rpc
     * @return the binding style - document or rpc
     */
    @Override
    public String getBindingStyle()
    {
        return bindingStyle;
    }
    
    
    /**
     * Returns the metadata of all wrapping elements plus the metadata of the under-root element. More detailed information 
     * of the model element should be queried from the return value - childs, attributes, imports? etc.
     * @return the root element of the message model
     */
    @Override
    public IMessageElementMetadata getRoot()
    {
        return root;
    }
    
    /**
     * Returns the element with the passed QName from the schema passed to the constructor as parameter
     * @param elementName the expected QName of the element
     * @return the element object if it exists in the schema, or <code>null</code> otherwise
     */
    @Override
    public XmlSchemaElement findSchemaElement(QName elementName)
    {
        return schemaCol.getElementByQName(elementName);
    }
    
    @Override
    public XmlSchemaType findSchemaType(QName typeName)
    {
        return schemaCol.getTypeByQName(typeName);
    }
    
    @Override
    public IMessageElementType findElementType(XmlSchemaType schemaType)
    {
        return typeCache.get(schemaType);
    }
    
    /**
     * Saves the IMessageElementType for later reuse and runs it's init method. We do this in one place
     * to avoid loops.
     */
    @Override
    public void storeAndInitElementType(XmlSchemaType schemaType, IMessageElementType type, XmlSchemaObject obj) throws MessageSchemaException
    {
        // The type is cached before init runs, so recursive types find the entry during their own
        // init instead of looping.
        typeCache.put(schemaType, type);
        if (obj != null)
        {
            type.init(obj);
        }
    }

	private IMessageElementMetadata createDocumentStyleRoot() throws MessageSchemaException
	{
	    if (message == null) throw new MessageSchemaException("message cannot be null");
	    List<Part> parts = message.getOrderedParts(null);

	    // A document-style message maps to one root element, so it needs exactly one part.
	    if (parts.size() != 1) throw new MessageSchemaException("document style message should have exactly one part");
	    
	    Part part = parts.get(0);
	    
	    XmlSchemaType schemaType = null;
	    QName elementName = part.getElementName();
	    if (elementName != null)
	    {
	        schemaType = findSchemaTypeByElement(elementName);
	    }
	    else
	    {
	    	// A type-based part has no element name, so the root is named after the part and uses
	    	// the type's namespace.
	    	QName typeName = part.getTypeName();
	        schemaType = findSchemaType(typeName);
	        elementName = new QName(typeName.getNamespaceURI(), part.getName());
	    }
	    
	    if (schemaType == null) throw new MessageSchemaException("Cannot get schema type for the message part '" + part.getName() + "'");
	    // The root element occurs exactly once.
	    return new MessageElementMetadataImpl(this, elementName, schemaType, useXsiType, 1, 1);
	}


	private IMessageElementMetadata createRpcStyleRoot(QName elementName, String use) throws MessageSchemaException
	{
		String namespace = elementName.getNamespaceURI();
		XmlSchema schema = findSchema(namespace);
		// The synthetic type name is "<message>RpcType", with a counter added on a clash, so it
		// never hides a type already in the schema.
		QName typeName = findTypeName(namespace, message.getQName().getLocalPart() + "RpcType");
		
		//synthetic wrapper type holding one element per message part
		XmlSchemaComplexType schemaType = new XmlSchemaComplexType(schema);
		schemaType.setName(typeName.getLocalPart());
		
		XmlSchemaSequence sequence = new XmlSchemaSequence();
		schemaType.setParticle(sequence);
		
		List<Part> parts = message.getOrderedParts(null);
		for (Part part : parts)
		{
			XmlSchemaElement element = new XmlSchemaElement();
			element.setName(part.getName());
			// Only the part's type name is copied, so parts declared by element get a null type
			// name.
			element.setSchemaTypeName(part.getTypeName());
			
			sequence.getItems().add(element);
		}

		return new MessageElementMetadataImpl(this, elementName, schemaType, useXsiType, 1, 1);
	}
	
	private QName findTypeName(String nsUri, String baseName)
	{
		int i = 0;
		QName typeName = new QName(nsUri, baseName);
		// The counter starts at 0, giving for example OrderRpcType, then OrderRpcType0, then
		// OrderRpcType1.
		for(XmlSchemaType type = findSchemaType(typeName); type != null; type = findSchemaType(typeName))
		{
			typeName = new QName(nsUri, baseName + i++);
		}
		
		return typeName;
	}
	
    private XmlSchemaType findSchemaTypeByElement(QName elementName)
    {
        XmlSchemaElement schemaElem = findSchemaElement(elementName);
        if (schemaElem != null)
        {
            XmlSchemaType schemaType = schemaElem.getSchemaType();
            // An element with a named type has no inline type object, so the type is looked up by
            // its name.
            if (schemaType == null)
            {
                QName typeName = schemaElem.getSchemaTypeName();
                schemaType = findSchemaType(typeName);
            }
            
            return schemaType;
        }
        else
            return null;
    }
	
    @Override
    public String toString()
    {
        // getRoot is always set once construction succeeds, since any other style throws.
        return String.format("MessageModelMetadata: rootElemName=%s", getRoot().getName());
    }
}
