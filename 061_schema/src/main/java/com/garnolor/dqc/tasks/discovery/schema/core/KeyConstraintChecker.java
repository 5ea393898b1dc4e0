/*
 * Accepts a key only when it is non-null, non-empty and at most maxKeyLength characters long.
 */
package com.garnolor.dqc.tasks.discovery.schema.core;

public class KeyConstraintChecker {

    private final int maxKeyLength;

    public KeyConstraintChecker(int maxKeyLength) {
        this.maxKeyLength = maxKeyLength;
    }

    public boolean isKeyValid(String key) {
        return key != null && key.length() != 0 && key.length() <= this.maxKeyLength;
    }

}
