package com.garnolor.dqc.soap.message.model;

/**
 * Choice node holding at most one chosen element at a time.
 */
public interface IMessageChoice extends IMessageNode {

    /**
     * Narrowed to choice metadata so the options can be listed.
     */
    @Override
    IMessageChoiceMetadata getMetadata();

    /**
     * Creates the chosen element from one of the choice options; may fail with a model error.
     */
    void createValue(IMessageElementMetadata child) throws MessageModelException;

    /**
     * Return currently set child of the choice.
     * @return An element within the choice.
     */
    IMessageElement getValue();

}
