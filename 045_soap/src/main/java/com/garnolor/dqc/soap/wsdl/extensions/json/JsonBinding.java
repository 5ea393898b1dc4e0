/*
 * WSDL binding extension holding the transport URI that JsonExtensionSerializer writes as the
 * transport attribute of a json:binding element.
 */
package com.garnolor.dqc.soap.wsdl.extensions.json;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * JSON binding extension (<tt>&lt;json:binding transport="..."/&gt;</tt>); the transport URI tells
 * JSON over HTTP from JSON over JMS.
 */
public class JsonBinding implements ExtensibilityElement, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to the QName under which registerExtensions maps this class, so an instance needs
     * no setElementType call before it is written.
     */
    private QName elementType = JsonExtensionSerializer.Q_ELEM_JSON_BINDING;
    private Boolean required;
    private String transportUri;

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

    public String getTransportUri() {
        return transportUri;
    }

    /**
     * The URI is stored without checks, and the serializer writes it as given.
     */
    public void setTransportUri(String transportUri) {
        this.transportUri = transportUri;
    }
}
