/*
 * Wraps a received JMS message as a request. The constructor copies every message property into
 * requestHeaders. The content type comes from one of three properties or falls back to the base
 * class. The body is exposed as a cached byte stream or as a string, decoded with the content
 * type's charset parameter or UTF-8.
 */
package com.garnolor.dqc.jms;

import com.garnolor.dqc.commons.security.BaseIdentity;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.io.commons.BaseRequest;
import com.garnolor.dqc.io.commons.MimeType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.TextMessage;
import javax.jms.Topic;

/**
 * JMS Request class
 */
public class JmsRequest extends BaseRequest implements IJmsRequest
{
    private Message message;


    /**
     * Constructor
     * 
     * @param message
     * @throws JMSException 
     */
    public JmsRequest(Message message) throws JMSException
    {
        // remember JMS message
        this.message = message;
        
        // add message properties to requestHeaders
        Enumeration<?> propertyNames = message.getPropertyNames();
        // Property values keep their JMS object types, such as String or Integer, and are not
        // turned into strings.
        while (propertyNames.hasMoreElements())
        {
            String name = (String)propertyNames.nextElement();
            Object value = message.getObjectProperty(name);
            requestHeaders.put(name, value);
        }
    }


    /**
     * {@inheritDoc}
     */
    public Message getMessage()
    {
        return message;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getDestinationName()
    {
        try
        {
            // Returns null if the destination cannot be read or is neither a queue nor a topic.
            Destination dest = message.getJMSDestination();
            if (dest instanceof Queue)
                return ((Queue)dest).getQueueName();
            if (dest instanceof Topic)
                return ((Topic)dest).getTopicName();
        }
        catch (JMSException e)
        {
            // ignore
        }
        return null;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public MimeType getContentType()
    {
        try
        {
            // find in SOAP message property
            String contentType = message.getStringProperty("SOAPJMS_contentType");
            if (contentType == null)
            {
                contentType = message.getStringProperty("ContentType");
            }
            if (contentType == null)
            {
                contentType = message.getStringProperty("contentType");
            }
            if (contentType != null)
                return new MimeType(contentType);
        }
        catch (JMSException e)
        {
            // ignore
        }
        // pass to base class
        return super.getContentType();
    }
    
    
    /**
     * {@inheritDoc}
     */
    public InputStream getInputStream() throws IOException
    {
        // The stream is built once and cached, so later calls return the same, possibly already
        // read, stream. For messages that are neither text nor bytes it stays null.
        if (inputStream == null)
        {
            try
            {
                if (message instanceof TextMessage)
                {
                    // read the content type
                    MimeType mime = this.getContentType();
                    // read charset from MIME type instance
                    String charset = mime != null ? mime.getParam("charset") : "UTF-8";
                    // A charset name the platform does not support makes getBytes throw
                    // UnsupportedEncodingException, which is an IOException.
                    if (charset == null) 
                        charset = "UTF-8";
                    // get text from JMS message
                    String data = ((TextMessage)message).getText();
                    // create byte stream from the string
                    inputStream = new ByteArrayInputStream(data.getBytes(charset));
                }
                else if (message instanceof BytesMessage)
                {
                    // The body length is cast to int and the whole body is read into one buffer.
                    int size = (int)((BytesMessage)message).getBodyLength();
                    byte[] buffer = new byte[size];
                    ((BytesMessage)message).readBytes(buffer, size);
                    inputStream = new ByteArrayInputStream(buffer);
                }
            }
            catch (JMSException x)
            {
                IOException e = new IOException("Cannot get content from JMS message");
                e.initCause(x);
                throw e;
            }
        }
        return inputStream;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public String getText() throws IOException
    {
        try
        {
            // read the content type
            MimeType mime = this.getContentType();
            // read charset from MIME type instance
            String charset = mime != null ? mime.getParam("charset") : "UTF-8";
            if (charset == null) 
                charset = "UTF-8";

            // Text messages are returned as already decoded strings; the charset is not applied to
            // them.
            if (message instanceof TextMessage)
            {
                if (charset == "UTF-8")
                {
                    // get text from JMS message
                    return ((TextMessage)message).getText();
                }
                else
                {
                    // get text from JMS message
                    String data = ((TextMessage)message).getText();
                    // the JMS text is already decoded, whatever the declared charset
                    return data;
                }
            }
            else if (message instanceof BytesMessage)
            {
                int size = (int)((BytesMessage)message).getBodyLength();
                byte[] buffer = new byte[size];
                ((BytesMessage)message).readBytes(buffer, size);
                // Bytes messages are decoded with the declared charset, or UTF-8 when none is
                // given.
                return new String(buffer, charset);
            }
        }
        catch (JMSException x)
        {
            IOException e = new IOException("Cannot get content from JMS message");
            e.initCause(x);
            throw e;
        }
        // Returns null for message types other than text and bytes.
        return null;
    }
    

    /**
     * {@inheritDoc}
     * 
     * @throws IOException
     */
    public void close() throws IOException
    {
        // Only a stream that getInputStream created is closed; the JMS message itself is left
        // alone.
        if (inputStream != null)
            inputStream.close();
    }


    /**
     * Returns a new identity named "unknown" on every call, not derived from the message.
     */
    public IIdentity getUserIdentity() {
        return new BaseIdentity("unknown");
    }
    
    
}
