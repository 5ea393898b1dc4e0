/*
 * Registers the five SOAP/JMS extension beans for WSDL bindings and writes each back as one
 * indented XML line. registerExtensions binds every element QName to its bean class and to one
 * shared serializer instance; a WSDL writer then calls marshall per extension, which resolves the
 * qualified tag name from the definition's namespace prefixes and picks attribute or text form by
 * the bean's class.
 */
package com.garnolor.dqc.soap.wsdl.extensions.soapjms;

import com.ibm.wsdl.util.xml.DOMUtils;

import java.io.PrintWriter;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

/**
 * Writes the SOAP/JMS binding extensions into a WSDL document. The definition must declare a
 * prefix for {@link SoapJmsConstants#NS_URI_SOAP_JMS}.
 */
public class SoapJmsExtensionSerializer implements ExtensionSerializer, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Maps the SOAP/JMS binding elements to their classes and this serializer, so that
     * {@link ExtensionRegistry#createExtension(Class, QName)} creates them and a WSDL writer writes them.
     *
     * @param registry registry to fill
     */
    public static void registerExtensions(ExtensionRegistry registry) {
        // One instance serves all five element types, since marshall keeps no state and dispatches
        // on the extension's class.
        SoapJmsExtensionSerializer serializer = new SoapJmsExtensionSerializer();
        register(registry, SoapJmsConstants.Q_ELEM_JNDI_URL, JndiUrl.class, serializer);
        register(registry, SoapJmsConstants.Q_ELEM_JNDI_INITIAL_CONTEXT_FACTORY, JndiInitialContextFactory.class, serializer);
        register(registry, SoapJmsConstants.Q_ELEM_JNDI_CONTEXT_PARAMETER, JndiContextParameter.class, serializer);
        register(registry, SoapJmsConstants.Q_ELEM_JNDI_CONNECTION_FACTORY_NAME, JndiConnectionFactoryName.class, serializer);
        register(registry, SoapJmsConstants.Q_ELEM_REPLY_TO_NAME, ReplyToName.class, serializer);
    }

    private static void register(ExtensionRegistry registry, QName elementType, Class<?> extensionType,
            SoapJmsExtensionSerializer serializer) {
        // Both mappings use Binding as the parent type, so these registrations apply only to
        // extensions of a binding.
        registry.mapExtensionTypes(Binding.class, elementType, extensionType);
        registry.registerSerializer(Binding.class, elementType, serializer);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw,
            Definition def, ExtensionRegistry extReg) throws WSDLException {
        // For example, with the prefix soapjms declared for the SOAP/JMS namespace, the jndiURL
        // QName becomes the tag soapjms:jndiURL.
        String tagName = DOMUtils.getQualifiedValue(elementType.getNamespaceURI(), elementType.getLocalPart(), def);
        if (extension instanceof JndiContextParameter) {
            // the only element with attributes instead of text content
            JndiContextParameter param = (JndiContextParameter) extension;
            // Writes a self-closing element carrying both attributes and returns before the
            // text-content branch below.
            pw.print("    <" + tagName);
            DOMUtils.printAttribute("name", param.getName(), pw);
            DOMUtils.printAttribute("value", param.getValue(), pw);
            pw.println("/>");
            return;
        }
        String value;
        if (extension instanceof JndiUrl) {
            value = ((JndiUrl) extension).getValue();
        } else if (extension instanceof JndiInitialContextFactory) {
            value = ((JndiInitialContextFactory) extension).getValue();
        } else if (extension instanceof JndiConnectionFactoryName) {
            value = ((JndiConnectionFactoryName) extension).getValue();
        } else if (extension instanceof ReplyToName) {
            value = ((ReplyToName) extension).getValue();
        } else {
            // Any other extension class passed to this serializer fails the write instead of
            // emitting an element without content.
            throw new WSDLException(WSDLException.INVALID_WSDL, "Unsupported SOAP/JMS extension " + elementType);
        }
        // A null value becomes empty text, giving an element with nothing between its tags;
        // cleanString escapes markup characters such as < in the value.
        pw.println("    <" + tagName + ">" + DOMUtils.cleanString(value != null ? value : "") + "</" + tagName + ">");
    }
}
