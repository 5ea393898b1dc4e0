/*
 * WSDL port extension holding the endpoint location that JsonExtensionSerializer writes as the
 * location attribute of a json:address element.
 */
package com.garnolor.dqc.soap.wsdl.extensions.json;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

/**
 * JSON port extension (<tt>&lt;json:address location="..."/&gt;</tt>) holding the address of the
 * service endpoint.
 */
public class JsonAddress implements ExtensibilityElement, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to the QName under which registerExtensions maps this class, so an instance needs
     * no setElementType call before it is written.
     */
    private QName elementType = JsonExtensionSerializer.Q_ELEM_JSON_ADDRESS;
    private Boolean required;
    private String locationUri;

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

    public String getLocationUri() {
        return locationUri;
    }

    /**
     * The location is stored as given, without checks.
     */
    public void setLocationUri(String locationUri) {
        this.locationUri = locationUri;
    }
}
