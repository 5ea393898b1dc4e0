package com.garnolor.dqc.soap.wsdl.model;

/**
 * Kind of WSDL binding a message model is built for; SOAP bindings go to the SOAP message model
 * provider, the JSON binding to the JSON one.
 */
public enum WsdlBindingType {

    /** SOAP 1.1 binding. */
    SOAP11,
    /** SOAP 1.2 binding. */
    SOAP12,
    /** JSON binding. */
    JSON;

}
