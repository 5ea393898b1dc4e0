/*
 * Bean for the SOAP/JMS jndiInitialContextFactory binding element, whose value
 * SoapJmsExtensionSerializer writes as the element's text content; the element type starts as the
 * matching SoapJmsConstants QName and required starts null.
 */
package com.garnolor.dqc.soap.wsdl.extensions.soapjms;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * SOAP/JMS binding extension holding the fully qualified class name of the JNDI initial context factory as its text content.
 */
public class JndiInitialContextFactory implements ExtensibilityElement, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private QName elementType = SoapJmsConstants.Q_ELEM_JNDI_INITIAL_CONTEXT_FACTORY;
    private Boolean required;
    /**
     * May stay null; the serializer then writes the element with empty text rather than failing.
     */
    private String value;

    @Override
    public void setElementType(QName elementType) {
        this.elementType = elementType;
    }

    @Override
    public QName getElementType() {
        return elementType;
    }

    @Override
    public void setRequired(Boolean required) {
        this.required = required;
    }

    @Override
    public Boolean getRequired() {
        return required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
