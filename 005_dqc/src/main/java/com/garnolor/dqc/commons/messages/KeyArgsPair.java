/*
 * Stores a message key with a shallow copy of its arguments, or null, and formats them later
 * through whichever resources toString receives.
 */
package com.garnolor.dqc.commons.messages;

public class KeyArgsPair implements ILocalisedElement {

    private final String key;

    private final Object[] args;

    public KeyArgsPair(String key, Object[] args) {
        this.key = key;
        if (args == null) {
            this.args = args;
        } else {
            this.args = args.clone();
        }
    }

    public String toString(IMessageResources ress) {
        return ress.getMessage(key, args);
    }
}
