package com.garnolor.dqc.soap.wsdl.extensions.soapjms;

import javax.xml.namespace.QName;

/**
 * Namespace and element names of the SOAP over JMS binding (W3C SOAP/JMS) WSDL extensions, which
 * carry the JNDI lookup data of a JMS endpoint in the binding.
 */
public class SoapJmsConstants {

    /** SOAP/JMS namespace. */
    public static final String NS_URI_SOAP_JMS = "http://www.w3.org/2010/soapjms/";

    /** JNDI URL of the JNDI service. */
    public static final QName Q_ELEM_JNDI_URL = new QName(NS_URI_SOAP_JMS, "jndiURL");

    /** Class name of the JNDI initial context factory. */
    public static final QName Q_ELEM_JNDI_INITIAL_CONTEXT_FACTORY = new QName(NS_URI_SOAP_JMS, "jndiInitialContextFactory");

    /** Additional JNDI context parameter (attributes name and value). */
    public static final QName Q_ELEM_JNDI_CONTEXT_PARAMETER = new QName(NS_URI_SOAP_JMS, "jndiContextParameter");

    /** JNDI name of the connection factory. */
    public static final QName Q_ELEM_JNDI_CONNECTION_FACTORY_NAME = new QName(NS_URI_SOAP_JMS, "jndiConnectionFactoryName");

    /** Name of the destination the replies are sent to. */
    public static final QName Q_ELEM_REPLY_TO_NAME = new QName(NS_URI_SOAP_JMS, "replyToName");

    /**
     * The class only holds constants, and the private constructor keeps it from being
     * instantiated. The element names must match the SOAP/JMS namespace they are built with.
     */
    private SoapJmsConstants() {
    }
}
