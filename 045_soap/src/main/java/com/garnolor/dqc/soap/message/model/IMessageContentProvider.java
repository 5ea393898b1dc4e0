package com.garnolor.dqc.soap.message.model;

/**
 * Supplies values for leaf attributes and elements while required content is being created.
 */
public interface IMessageContentProvider {

    /**
     * Create content for an attribute (if any).
     * @param attr Attribute to add content to (if any).
     */
    void createAttributeContent(IMessageAttribute attr);

    /**
     * Create content for an element node (if any).
     * @param elem Element to add content to (if any).
     */
    void createElementContent(IMessageElement elem);

}
