package com.garnolor.dqc.soap.wsdl.extensions.soapjms;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * SOAP/JMS binding extension holding the name of the destination to which the caller can send the reply messages as its text content.
 */
public class ReplyToName implements ExtensibilityElement, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as the registered QName, so a new instance needs no setElementType call.
     */
    private QName elementType = SoapJmsConstants.Q_ELEM_REPLY_TO_NAME;
    private Boolean required;
    /**
     * Written as text content. A null value is written as an empty element.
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
