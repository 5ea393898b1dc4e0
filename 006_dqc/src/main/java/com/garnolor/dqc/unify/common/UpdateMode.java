/*
 * Declares three update modes, DIRECT, EXCLUSIVE and CONCURRENT, as plain constants.
 */
package com.garnolor.dqc.unify.common;

public enum UpdateMode {
    DIRECT,
    EXCLUSIVE,
    CONCURRENT;
}
