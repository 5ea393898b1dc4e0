/*
 * Holds one name/value pair of the SOAP/JMS jndiContextParameter binding element as a serializable
 * bean whose element type defaults to the matching QName of SoapJmsConstants.
 * SoapJmsExtensionSerializer writes name and value as attributes of an empty element, unlike the
 * other SOAP/JMS beans, whose value becomes text content.
 */
package com.garnolor.dqc.soap.wsdl.extensions.soapjms;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * SOAP/JMS binding extension holding one custom JNDI context parameter as its name and value
 * attributes.
 */
public class JndiContextParameter implements ExtensibilityElement, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Preset so a new instance reports its SOAP/JMS element name without setElementType being
     * called.
     */
    private QName elementType = SoapJmsConstants.Q_ELEM_JNDI_CONTEXT_PARAMETER;
    private Boolean required;
    private String name;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
