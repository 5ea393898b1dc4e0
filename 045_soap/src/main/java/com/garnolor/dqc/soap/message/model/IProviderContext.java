package com.garnolor.dqc.soap.message.model;

/**
 * Settings that steer how message content is generated.
 */
public interface IProviderContext {

    /**
     * Get indication whether unused elements should be generated as comments or not.
     * @return True if unused elements should be generated as comments.
     */
    boolean unusedElementsAsComments();

    /**
     * Get indication whether leaf element content should be generated as comments.
     * @return True if leaf element content should be generated as comments.
     */
    boolean leafElementContentAsComments();

    /**
     * Get indication whether first item of a choice should be included - typically only for validation. 
     * @return True if the first item of a choice should be included.
     */
    boolean createFirstSequenceItem();

    /**
     * Get indication whether optional attributes and elements should be generated.
     * @return True if optional attributes and elements should be generated.
     */
    boolean createOptionalNodes();

    /**
     * Get indication whether attribute content should be generated or left empty.
     * @return True if attribute content should be generated.
     */
    boolean createAttributeContent();

    /**
     * Get indication whether leaf element content should be generated.
     * As opposed to <code>leafElementContentAsComments()</code>, the
     * content is not generated into a comment. Can be used in combination with
     * other strategy settings.
     * 
     * @return True if leaf element content should be generated.
     */
    boolean createLeafElementContent();

    /**
     * Maximum number of element elements with same name in the current path.
     * This is used to limit nesting of recursive structures.
     * @return Maximum number of element elements with same name in the same
     *         path.
     */
    int getMaxRecursionDepth();
    
    /**
     * @return Create strategy for choice elements (typically only for Built-in message provider).
     */
    CreateStrategy createChoiceStrategy();
}
