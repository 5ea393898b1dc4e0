package com.garnolor.dqc.online.wsdl;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.wiki.WikiUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base for builders that assemble a WSDL definition step by step; the caller creates the
 * definition first and then adds messages, port type, binding, port and operations to it.
 */
public abstract class BaseWsdlBuilder {
    protected static final String WSDL_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/";
    protected static final String TARGET_NS_URI = "http://www.garnolor.com/ws/dqc/wsdl";
    protected static final String SOAP11_NS_URI = "http://schemas.xmlsoap.org/wsdl/soap/";
    protected static final String SOAP12_NS_URI = "http://schemas.xmlsoap.org/wsdl/soap12/";
    protected static final String SOAP_TRANSPORT_URI = "http://schemas.xmlsoap.org/soap/http";

    /**
     * Local part of the shared fault message QName, placed in TARGET_NS_URI.
     */
    protected final String faultName = "FaultMessage";

    /** Fault messages for operations. */
    protected Message faultMessage;

    private String serviceName;

    /**
     * @return the serviceName
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @param serviceName the serviceName to set
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public abstract Definition createDefinition(WSDLFactory pWsdlFactory, ExtensionRegistry pExtensionRegistry);

    public abstract Binding createWsdlBinding(Definition pDefinition, ExtensionRegistry pExtensionRegistry) throws WSDLException;

    public abstract Port createWsdlPort(Definition pDefinition, ExtensionRegistry pExtensionRegistry, final String pServiceUri)
            throws WSDLException;

    /**
     * Creates the shared fault message and registers it in the definition; faultMessage stays null
     * until this runs, so operations built before it cannot refer to it.
     */
    public void addFaultMessages(Definition pDefinition) {
        Part fault = pDefinition.createPart();
        fault.setName("fault");
        // The fault part points to an error element in its own namespace, not TARGET_NS_URI.
        fault.setElementName(new QName("http://www.garnolor.com/ws/error", "error"));
        faultMessage = pDefinition.createMessage();
        faultMessage.setQName(new QName(TARGET_NS_URI, faultName));
        faultMessage.addPart(fault);
        // Marks the message as defined in this document so it is written out in full.
        faultMessage.setUndefined(false);
        pDefinition.addMessage(faultMessage);
    }

    /**
     * Adds wsdl to Binding operation.
     *
     * @param pDefinition wsdl definition
     * @param pExtensionRegistry registry for additional attributes
     * @param pPortType port
     * @param pBinding binding
     * @param pOperation operation info
     */
    public abstract void addWsdlOperation(Definition pDefinition, ExtensionRegistry pExtensionRegistry, PortType pPortType,
            Binding pBinding, XmlOperationInfo pOperation) throws WSDLException;

    /**
     * Map keys are prefixes and values are namespace URIs; addNamespace takes the prefix first,
     * hence the swap.
     */
    public void injectNamespaces(Definition pDefinition, Map<String, String> pNamespaces) {
        for (Map.Entry<String, String> e : pNamespaces.entrySet()) {
            String uri = e.getValue();
            pDefinition.addNamespace(uri, e.getKey());
        }
    }

    /**
     * Creates WSDL WPort type.
     *
     * @param pDefinition wsdl definition
     * @return wsdl port type
     */
    public PortType createWsdlPortType(Definition pDefinition) {
        PortType portType = pDefinition.createPortType();
        // The port type name is "I" plus the capitalized service name, so "orders" gives IOrders.
        portType.setQName(new QName(TARGET_NS_URI, "I" + StringUtil.capitalize(getServiceName())));
        portType.setUndefined(false);
        return portType;
    }

    /**
     * Creates WSDL service definition.
     *
     * @param pDefinition wsdl definition
     * @return wsdl service definition
     */
    public Service createWsdlService(Definition pDefinition) {
        Service service = pDefinition.createService();
        // The service QName has no namespace URI, unlike the port type and messages.
        service.setQName(new QName(StringUtil.capitalize(getServiceName())));
        return service;
    }

    /**
     * Creates a message in the WSDL.
     *
     * @param pDefinition wsdl definition
     * @param pRootElementName name of the root element of the message
     * @param pNamespace namespace URI of the root element of the message
     * @return message
     */
    public Message createMessage(Definition pDefinition, String pRootElementName, String pNamespace) {
        // Every message has a single part named "params" whose element lives in pNamespace, while
        // the message itself is named in TARGET_NS_URI.
        Part p = pDefinition.createPart();
        p.setName("params");
        p.setElementName(new QName(pNamespace, pRootElementName));
        Message m = pDefinition.createMessage();
        m.setQName(new QName(TARGET_NS_URI, pRootElementName));
        m.addPart(p);
        m.setUndefined(false);
        return m;
    }

    /**
     * Creates a &lt;wsdl:documentation&gt; element with the given textual content.
     *
     * @param pContent content of the documentation; can contain Confluence markup
     * @return the &lt;wsdl:documentation&gt; element; if the markup cannot be converted, the element holds the raw
     *         content as text
     */
    protected Element createDocumentationElement(String pContent) {
        // Falls back to plain text when the converted markup does not parse as XML or anything
        // else throws, so this never fails because of bad content.
        Element el;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<wsdl:documentation xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\">");
            sb.append(WikiUtil.wikiToHtml(pContent));
            sb.append("</wsdl:documentation>");
            el = XmlDomUtil.createRootElementFromString(sb.toString());
        } catch (Throwable t) {
            Document doc = XmlDomUtil.createNewDocument();
            el = doc.createElementNS(WSDL_NAMESPACE, "wsdl:documentation");
            // Declares the prefix explicitly so the element carries its namespace when moved into
            // another document.
            el.setAttribute("xmlns:wsdl", WSDL_NAMESPACE);
            el.setTextContent(pContent);
        }

        return el;
    }

}
