/*
 * Builds a message model in two steps: the binding transport URI is mapped to a transport object,
 * then the SOAP version picks the model class that receives it; unknown values raise
 * MessageSchemaException.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.model.services.SoapVersion;
import com.garnolor.dqc.soap.message.model.IMessageModel;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageTransport;
import com.garnolor.dqc.soap.message.model.MessageSchemaException;

/**
 * Creator of SOAP message models
 *
 */
public class SoapMessageModelProvider
{
    
    public static IMessageModel createMessageModel(IMessageModelMetadata metadata, SoapVersion soapVersion, String transportUri) throws MessageSchemaException
    {
        IMessageTransport soapTransport = null;
        // Matching is exact string equality, so a URI differing only in case or trailing slash is
        // rejected.
        if ("http://schemas.xmlsoap.org/soap/http".equals(transportUri))
        {
            soapTransport = new SoapHttpTransport();
        }
        else if ("http://www.w3.org/2010/soapjms/".equals(transportUri))
        {
            soapTransport = new SoapJmsTransport();
        }
        else if("http://www.garnolor.com/json/http".equals(transportUri))
        {
            soapTransport= new JsonHttpTransport();
        }
        else if("http://www.garnolor.com/json/jms".equals(transportUri))
        {
            soapTransport= new JsonJmsTransport();
        }
        else
        {
            // The URI is checked first, so a bad URI fails even with a supported version.
            throw new MessageSchemaException("Unsupported binding transport URI: " + transportUri);
        }
        switch (soapVersion)
        {
            case SOAP11: return new Soap11MessageModelImpl(metadata, soapTransport);
            case SOAP12: return new Soap12MessageModelImpl(metadata, soapTransport);
        }
        // Reached for any SoapVersion constant other than SOAP11 or SOAP12; a null version throws
        // NullPointerException at the switch instead.
        throw new MessageSchemaException("Only SOAP 1.1 and SOAP 1.2 binding is supported");
    }
   
}
