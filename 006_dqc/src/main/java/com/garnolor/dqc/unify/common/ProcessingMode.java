package com.garnolor.dqc.unify.common;

/**
 * List of possible processing modes.
 */
public enum ProcessingMode {
    NORMAL,
    IDENTIFY,
    QUICKIDENTIFY,    
    RELOAD,    
    WRITER,
    NONINCREMENTAL,
}
