package com.garnolor.dqc.soap;

import javax.xml.namespace.QName;

/**
 * Namespace URIs and qualified names shared by the message model for picking a binding transport
 * and writing SOAP-encoded arrays.
 */
public class Constants {

    /** SOAP over HTTP namespace.*/
    public static final String		NS_SOAP_HTTP		   = "http://schemas.xmlsoap.org/soap/http";
    /** SOAP over JMS namespace.*/
    public static final String		NS_SOAP_JMS			   = "http://www.w3.org/2010/soapjms/";

    /** JSON over HTTP namespace.*/
    public static final String		NS_JSON_HTTP		   = "http://www.garnolor.com/json/http";
    /** JSON over JMS namespace.*/
    public static final String		NS_JSON_JMS			   = "http://www.garnolor.com/json/jms";

    /** SOAP 1.1 envelope namespace.*/
    public static final String		NS_SOAP11_ENV		   = "http://schemas.xmlsoap.org/soap/envelope/";
    /** SOAP 1.2 envelope namespace.*/
    public static final String		NS_SOAP12_ENV		   = "http://www.w3.org/2003/05/soap-envelope";
    
    /** SOAP encoding style.*/
    public static final String		SOAP_ENCODING_STYLE = "http://schemas.xmlsoap.org/soap/encoding/";
    
    /** SOAP encoding Array type.*/
    public static final QName SOAP_ENC_ARRAY = new QName(SOAP_ENCODING_STYLE, "Array");
    /** SOAP encoding Array type attribute.*/
    public static final QName SOAP_ENC_ARRAYTYPE = new QName(SOAP_ENCODING_STYLE, "arrayType");
    /** WSDL array type attribute.*/
    public static final QName WSDL_ARRAY_TYPE = new QName("http://schemas.xmlsoap.org/wsdl/", "arrayType");
}
