package com.garnolor.dqc.soap.message.model;

/**
 * Kind of schema compositor that holds an element's children.
 */
public enum MessageElementChildType {

    /** Sequence schema element. */
    SEQUENCE,
    /** Choice schema element. */
    CHOICE,
    /** All schema element. */
    ALL;

}
