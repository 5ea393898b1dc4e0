package com.garnolor.dqc.online.wsdl;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.soap.wsdl.extensions.soapjms.JndiConnectionFactoryName;
import com.garnolor.dqc.soap.wsdl.extensions.soapjms.JndiContextParameter;
import com.garnolor.dqc.soap.wsdl.extensions.soapjms.JndiInitialContextFactory;
import com.garnolor.dqc.soap.wsdl.extensions.soapjms.JndiUrl;
import com.garnolor.dqc.soap.wsdl.extensions.soapjms.ReplyToName;
import com.garnolor.dqc.soap.wsdl.extensions.soapjms.SoapJmsConstants;

import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

/**
 * Creates SOAP 1.2 over JMS WSDL binding for DQ|CENTER operation.
 */
public class Soap12JmsWsdlBuilder extends Soap12HttpWsdlBuilder implements IJmsWsdlBuilder {
    /** JNDI URL of the JNDI service. */
    private String jndiUrl;

    /**
     * Fully qualified class name of the initial context factory.
     * <p>
     * This property can be omitted.
     * </p>
     */
    private String jndiInitialContextFactory;

    /**
     * Custom JNDI context parameters.
     * <p>
     * This property can be omitted.
     * </p>
     */
    private Map<String, String> jndiContextParameters;

    /**
     * The name to lookup the connection factory object in the JNDI context.
     * <p>
     * This property can be omitted.
     * </p>
     */
    private String jndiConnectionFactoryName;

    /**
     * A fixed name of the destination to which the caller can send the reply messages.
     * <p>
     * This property can be omitted.
     * </p>
     */
    private String replyDestination;

    /**
     * {@inheritDoc}
     * 
     * The full URL of the JNDI service (e.g. <tt>jnp://localhost:1099</tt>).
     */
    @Override
    public void setJndiUrl(String jndiUrl) {
        // Setters only store values; the elements are built in createWsdlBinding, so set these
        // before the binding is created.
        this.jndiUrl = jndiUrl;
    }

    /**
     * {@inheritDoc}
     * 
     * The fully qualified class name of the initial context factory (e.g.
     * <tt>org.jnp.interfaces.NamingContextFactory</tt>).
     */
    @Override
    public void setJndiInitialContextFactory(String jndiInitialContextFactory) {
        this.jndiInitialContextFactory = jndiInitialContextFactory;
    }

    /**
     * {@inheritDoc}
     * 
     * Example: <code>java.naming.factory.url.pkgs=org.jboss.naming:org.jnp.interfaces</code>
     */
    @Override
    public void setJndiContextParameters(Map<String, String> jndiContextParameters) {
        // The given map is kept, not copied, so changes made to it before the binding is built
        // show up in the WSDL.
        this.jndiContextParameters = jndiContextParameters;
    }

    /** {@inheritDoc} */
    @Override
    public void setReplyDestination(String replyDestination) {
        this.replyDestination = replyDestination;
    }

    /** {@inheritDoc} */
    @Override
    public void setJndiConnectionFactoryName(String jndiConnectionFactoryName) {
        this.jndiConnectionFactoryName = jndiConnectionFactoryName;
    }

    /** {@inheritDoc} */
    @Override
    public Definition createDefinition(WSDLFactory pWsdlFactory, ExtensionRegistry pExtensionRegistry) {
        // The parent supplies the tns, xsd and soap12 prefixes; only the soapjms prefix is added
        // here.
        Definition definition = super.createDefinition(pWsdlFactory, pExtensionRegistry);

        // This prefix is the one the JNDI and reply-to extension elements are written with.
        definition.addNamespace("soapjms", "http://www.w3.org/2010/soapjms/");

        return definition;
    }

    @Override
    public Binding createWsdlBinding(Definition pDefinition, ExtensionRegistry pExtensionRegistry) throws WSDLException {
        // This replaces the parent's binding without calling it, because the transport URI and the
        // JMS elements are different.
        Binding binding = pDefinition.createBinding();
        // The "Soap12JmsBinding" suffix keeps this binding's name apart from the bindings of other
        // builders.
        binding.setQName(new QName(TARGET_NS_URI, StringUtil.capitalize(getServiceName() + "Soap12JmsBinding")));
        binding.setUndefined(false);

        SOAP12Binding bindingExt = (SOAP12Binding)pExtensionRegistry.createExtension(Binding.class,
                new QName(SOAP12_NS_URI, "binding")); // wsdl binding extension
        bindingExt.setStyle("document");
        // The SOAP/JMS URI as the transport marks the SOAP 1.2 binding as carried over JMS instead
        // of HTTP.
        bindingExt.setTransportURI("http://www.w3.org/2010/soapjms/"); // link to SOAP/JMS
        binding.addExtensibilityElement(bindingExt);

        // Null, empty or whitespace-only values add no element, which is how the optional settings
        // are left out.
        if (StringUtil.trimToNull(jndiUrl) != null) {
            JndiUrl ext = (JndiUrl)pExtensionRegistry.createExtension(Binding.class, SoapJmsConstants.Q_ELEM_JNDI_URL);
            // The untrimmed value is written; trimming is only used to decide whether to write it.
            ext.setValue(jndiUrl);
            binding.addExtensibilityElement(ext);
        }
        if (StringUtil.trimToNull(jndiInitialContextFactory) != null) {
            JndiInitialContextFactory ext = (JndiInitialContextFactory)pExtensionRegistry.createExtension(
                    Binding.class, SoapJmsConstants.Q_ELEM_JNDI_INITIAL_CONTEXT_FACTORY);
            ext.setValue(jndiInitialContextFactory);
            binding.addExtensibilityElement(ext);
        }
        // Each map entry becomes its own element. Unlike the string settings, keys and values are
        // not checked for blanks, so empty entries are written too.
        if (jndiContextParameters != null) {
            // Elements are written in the map's iteration order; null keys or values are passed on
            // without checks.
            for (Map.Entry<String, String> entry : jndiContextParameters.entrySet()) {
                JndiContextParameter ext = (JndiContextParameter)pExtensionRegistry.createExtension(Binding.class,
                        SoapJmsConstants.Q_ELEM_JNDI_CONTEXT_PARAMETER);
                ext.setName(entry.getKey());
                ext.setValue(entry.getValue());
                binding.addExtensibilityElement(ext);
            }
        }
        if (StringUtil.trimToNull(jndiConnectionFactoryName) != null) {
            JndiConnectionFactoryName ext = (JndiConnectionFactoryName)pExtensionRegistry.createExtension(
                    Binding.class, SoapJmsConstants.Q_ELEM_JNDI_CONNECTION_FACTORY_NAME);
            ext.setValue(jndiConnectionFactoryName);
            binding.addExtensibilityElement(ext);
        }
        if (StringUtil.trimToNull(replyDestination) != null) {
            ReplyToName ext = (ReplyToName)pExtensionRegistry.createExtension(Binding.class,
                    SoapJmsConstants.Q_ELEM_REPLY_TO_NAME);
            ext.setValue(replyDestination);
            binding.addExtensibilityElement(ext);
        }

        return binding;
    }

    /**
     * This is the same as the parent's port except for the name suffix.
     */
    @Override
    public Port createWsdlPort(Definition pDefinition, ExtensionRegistry pExtensionRegistry, final String pServiceUri)
            throws WSDLException {
        Port port = pDefinition.createPort();
        // The "Soap12JmsPort" suffix keeps this port apart from the port of the parent builder.
        port.setName(StringUtil.capitalize(getServiceName()) + "Soap12JmsPort");

        SOAP12Address wsdlAddress = (SOAP12Address)pExtensionRegistry.createExtension(Port.class,
                new QName(SOAP12_NS_URI, "address"));
        // The service URI is written as is; the JNDI data for reaching it lives in the binding.
        wsdlAddress.setLocationURI(pServiceUri);

        port.addExtensibilityElement(wsdlAddress);

        return port;
    }
}
