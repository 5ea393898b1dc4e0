/*
 * Declares lookup of messages by key, either formatted with arguments, pure or raw, for a default
 * or given locale, plus a check for whether a key exists.
 */
package com.garnolor.dqc.commons.messages;

import java.util.Locale;

public interface IMessageResources {

    /**
     * MessageResources.getPureMessage returns the text after this prefix instead of looking the
     * key up.
     */
    String LITERAL_PREFIX = "literal:";

    String getMessage(String key);

    String getMessage(String key, Object... args);

    String getMessage(String key, Object[] args, Locale locale);

    String getPureMessage(String key);

    String getPureMessage(String key, Locale locale);

    String getRawMessage(String key);

    String getRawMessage(String key, Locale locale);

    boolean containsKey(String key);

}
