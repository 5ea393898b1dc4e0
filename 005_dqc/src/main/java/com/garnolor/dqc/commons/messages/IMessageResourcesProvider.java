/*
 * Declares a per-locale source of raw messages and key checks.
 */
package com.garnolor.dqc.commons.messages;

import java.util.Locale;

public interface IMessageResourcesProvider {

    String getRawMessage(Locale locale, String key);

    boolean containsKey(Locale locale, String key);

}
