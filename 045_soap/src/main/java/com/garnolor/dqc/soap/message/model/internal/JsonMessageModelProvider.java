/*
 * A factory that builds a JSON message model for the given metadata, choosing the transport object
 * from the binding's transport URI.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.soap.Constants;
import com.garnolor.dqc.soap.message.model.IMessageModel;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageTransport;
import com.garnolor.dqc.soap.wsdl.model.WsdlBindingType;

public class JsonMessageModelProvider 
{
    public static IMessageModel createMessageModel(IMessageModelMetadata metadata, WsdlBindingType bindingType,
                                                   String transportUri)
    {
        // Checks through AssertUtil that the binding type is JSON before the transport URI is
        // looked at.
        AssertUtil.assertEquals(WsdlBindingType.JSON, bindingType, "JSON binding expected!");

        IMessageTransport transport = null;
        // Only the two JSON transport namespaces from Constants are accepted. Any other URI,
        // including null, throws UnsupportedOperationException.
        if (Constants.NS_JSON_HTTP.equals(transportUri)) {
            transport = new JsonHttpTransport();
        } else if (Constants.NS_JSON_JMS.equals(transportUri)) {
            transport = new JsonJmsTransport();
        } else {
            throw new UnsupportedOperationException("Unsupported binding transport URI: " + transportUri);
        }

        return new JsonMessageModel(metadata, transport);
    }
}
