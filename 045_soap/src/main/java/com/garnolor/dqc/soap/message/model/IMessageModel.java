package com.garnolor.dqc.soap.message.model;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * A message instance: a tree of nodes under one root plus the transport it is sent over.
 */
public interface IMessageModel {

    /**
     * Transport picked from the binding transport URI.
     */
    IMessageTransport getMessageTransport();

    /**
     * Structure the root element and its children are built from.
     */
    IMessageModelMetadata getMetadata();

    /**
     * Root element of the message tree.
     */
    IMessageElement getRoot();

    /**
     * Create required XML content (single path) for the model.
     * @param elemProvider Content provider for element values.
     * @param context Provider context (used in content-creation).
     */
    void createRequiredContent(IMessageContentProvider elemProvider,
                               IProviderContext context);

    /**
     * Load XML content to the model.
     * @param elem Element representing parent node in the XML.
     * @throws MessageModelException
     */
    void loadFromXml(Element elem) throws MessageModelException;

    /**
     * Save the content of the message model as XML nodes.
     * @param context Provider context (used in XML-generation).
     * @return Element representing parent node in the XML.
     */
    Element saveToXml(IProviderContext context);

    /**
     * Load content from string (e.g. native text message).
     * @param content Content as string.
     * @throws MessageModelException
     */
    void loadFromString(String content) throws MessageModelException;

    /**
     * Save the content of the message as string (e.g. native text message).
     * @param context Provider context (used in content-generation).
     * @return Message content as string.
     * @throws IOException 
     */
    String saveToString(IProviderContext context) throws IOException;

    /**
     * Check if required attributes and elements are present in all model nodes.
     * @return <code>true</code> if required attributes and elements are present in all model nodes.
     */
    boolean isValid();

}
