package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.soap.message.model.IMessageContentProvider;
import com.garnolor.dqc.soap.message.model.IMessageElement;
import com.garnolor.dqc.soap.message.model.IMessageModel;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageTransport;
import com.garnolor.dqc.soap.message.model.IProviderContext;
import com.garnolor.dqc.soap.message.model.MessageModelException;

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Implementation of common behaviour of SOAP1.1 and SOAP1.2 ModelElement models.
 * 
 * The main behaviour common for SOAP ModelElement models is the use of elements SOAP element with a particular 
 * (namespace, localName). Therefore the model needs only to know what is it's SOAP version, and therefore what is its 
 * SOAP envelope namespace, but this namespace is not needed outside (must not be needed).
 *
 */
public abstract class SoapMessageModel implements IMessageModel
{
	private final IMessageModelMetadata metadata;
    
    private final IMessageTransport messageTransport;
	private MessageElementImpl rootElem;
	
	/**
	 * Create a new instance to be initialised by the subclass.
	 * @param metadata do not pass <code>null</code>
	 * @param transport do not pass <code>null</code>
	 */
	public SoapMessageModel(IMessageModelMetadata metadata, IMessageTransport transport)
	{
		this.metadata = metadata;
        this.messageTransport = transport;
		boolean rpcStyle = "rpc".equalsIgnoreCase(metadata.getBindingStyle());
		// A root element exists from construction, so getRoot and isValid work before any load.
		rootElem = new MessageElementImpl(metadata.getRoot(), rpcStyle, false);
	}

    @Override
    public IMessageTransport getMessageTransport()
    {
        return messageTransport;
    }

    @Override
	public IMessageModelMetadata getMetadata()
	{
		return metadata;
	}
	
	@Override
	public IMessageElement getRoot()
	{
		return rootElem;
	}
	
    /**
     * Extracts the body content - usually from the body details up from the passed element. 
     * In case of RPC also extracts the built in RPC call element (operation name).
     * @param soapEnv the SOAP element (the envelope)
     * @return the message content
     */
	protected abstract Element extractMessageContent(Element soapEnv);
    
    /**
     * The method creates a new element suitable as an enclosing element for the generated message contents 
     * @param doc the document
     * @param messageContext the context collecting the namespaces used in the message
     * @return the node the message content is appended to
     */
    protected abstract Node createMessageContainer(Document doc, MessageContext messageContext);

    protected void declareNamespaces(Element elem, Map<String, String> knownNamespaces)
	{
		for(Map.Entry<String, String> entry: knownNamespaces.entrySet())
		{
			// Each map key is a namespace URI and each value its prefix, so the attribute is
			// written as xmlns:prefix="uri".
			elem.setAttribute("xmlns:" + entry.getValue(), entry.getKey());
		}
	}
	
	@Override
	public void createRequiredContent(IMessageContentProvider provider, IProviderContext context)
	{
		// The root is required exactly once, so the count passed down is 1.
		rootElem.createRequiredContent(provider, context, 1);
	}
	
	@Override
	public void loadFromXml(Element elem) throws MessageModelException
	{
        Element rootNode = extractMessageContent(elem);
        // The style is matched case-insensitively, unlike the exact comparison in the metadata
        // constructor.
        boolean rpcStyle = "rpc".equalsIgnoreCase(metadata.getBindingStyle());
		// A fresh root replaces any earlier content, so loading never merges with previous data.
		this.rootElem = new MessageElementImpl(metadata.getRoot(), rpcStyle, false);
		rootElem.loadFromXml(rootNode);
	}
	
	@Override
	public Element saveToXml(IProviderContext context)
	{
	    MessageContext messageContext = new MessageContext();
	    messageContext.setProviderContext(context);
	    Document doc = XmlDomUtil.createNewDocument();
        Node container = createMessageContainer(doc, messageContext);	    
        rootElem.saveToXml(container, messageContext);      

        // Declarations are added only after all content is saved, so every namespace registered
        // while saving is declared.
        declareNamespaces(doc.getDocumentElement(), messageContext.getNamespaces());
        return processInstructions(doc.getDocumentElement());
	}
	
	/**
	 * Serialising the document and parsing it again gives a new element tree; if either step
	 * fails, the original element is returned unchanged.
	 */
	private Element processInstructions(Element el)
	{
		try
		{
			String xml = XmlDomUtil.xmlToString(el);
			return XmlDomUtil.createRootElementFromString(xml);
		}
		catch (IOException e) { return el; }
		catch (SAXException e) { return el; }
	}
	
	@Override
	public void loadFromString(String s) throws MessageModelException
	{
		try
		{
			Element elem = XmlDomUtil.createRootElementFromString(s);
			loadFromXml(elem);
		}
		catch (IOException e) { throw new MessageModelException("Cannot load message model", e); }
		catch (SAXException e) { throw new MessageModelException("Cannot load message model", e); }
	}
	
	@Override
	public String saveToString(IProviderContext context)
	{
		Element elem = saveToXml(context);
		return XmlDomUtil.xmlToString(elem);
	}
	
	@Override
	public boolean isValid()
	{
		return rootElem.isValid();
	}
}
