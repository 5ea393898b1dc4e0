/*
 * Wraps another IMessageResources and supplies a fixed locale to calls that take none, passing the
 * other calls through unchanged. MessageResources uses it so that localised arguments render in
 * the same locale as the message around them.
 */
package com.garnolor.dqc.commons.messages;

import java.util.Locale;

public class LocalisedMessageResources implements IMessageResources {

    private static Object[] NO_ARGS = new Object[0];

    private final Locale theLocale;

    private final IMessageResources delegate;

    public LocalisedMessageResources(Locale loc, IMessageResources delegate) {
        this.theLocale = loc;
        this.delegate = delegate;
    }

    /**
     * An empty argument array lets the call go to the delegate's locale-taking overload.
     */
    public String getMessage(String key) {
        return this.delegate.getMessage(key, NO_ARGS, this.theLocale);
    }

    public String getMessage(String key, Object... args) {
        return this.delegate.getMessage(key, args, this.theLocale);
    }

    public String getMessage(String key, Object[] args, Locale locale) {
        return this.delegate.getMessage(key, args, locale);
    }

    public String getPureMessage(String key) {
        return this.delegate.getPureMessage(key, this.theLocale);
    }

    public String getPureMessage(String key, Locale locale) {
        return this.delegate.getPureMessage(key, locale);
    }

    public String getRawMessage(String key, Locale locale) {
        return this.delegate.getRawMessage(key, locale);
    }

    /**
     * This call and containsKey go to the delegate without theLocale, so the delegate's own
     * default locale applies to them.
     */
    public String getRawMessage(String key) {
        return this.delegate.getRawMessage(key);
    }

    public boolean containsKey(String key) {
        return this.delegate.containsKey(key);
    }

}
