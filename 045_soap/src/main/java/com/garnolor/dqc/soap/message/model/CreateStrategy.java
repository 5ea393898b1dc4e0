package com.garnolor.dqc.soap.message.model;

/**
 * Tells how content is made for a choice when required content is created.
 */
public enum CreateStrategy {

    /** Do not create content */
    DO_NOT_CREATE,
    /** Create content for first item in a choice */
    CREATE_FIRST;

}
