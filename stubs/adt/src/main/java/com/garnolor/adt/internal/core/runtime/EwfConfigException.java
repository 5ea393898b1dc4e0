/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.runtime;

/**
 * The workflow configuration is inconsistent.
 */
public class EwfConfigException extends Exception {

    private static final long serialVersionUID = 1L;

    public EwfConfigException(String message) {
        super(message);
    }
}
