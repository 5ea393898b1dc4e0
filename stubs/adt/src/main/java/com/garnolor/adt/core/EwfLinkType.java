/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.core;

/**
 * When a link lets its target task run, depending on how the source task ended.
 */
public enum EwfLinkType {
    /** the source task finished without error */
    ON_SUCCESS,
    /** the source task failed */
    ON_FAILURE,
    /** the source task finished, either way */
    ALWAYS
}
