/*
 * Resolves keys to text by asking each provider in turn and formats the text with
 * java.text.MessageFormat, caching per locale. getMessage settles the locale and renders
 * ILocalisedElement arguments. It then reuses or compiles a MessageFormat whose pattern comes from
 * getPureMessage, which caches the text it looks up, or a placeholder for keys that no provider
 * knows. Each cache maps a locale to a key map and is guarded by synchronizing on its outer map.
 */
package com.garnolor.dqc.commons.messages;

import com.garnolor.dqc.commons.util.ArrayUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MessageResources implements IMessageResources {

    private static final Object[] NO_ARGS = new Object[0];

    private final IMessageResourcesProvider[] providers;

    private Locale defaultLocale;

    /**
     * Holds text from lookupMessage, placeholders included, so the providers are asked at most
     * once per locale and key.
     */
    private final Map<Locale, Map<String, String>> resourceMapByLocale;

    /**
     * Compiled formats per locale and key, shared by all callers.
     */
    private final Map<Locale, Map<String, MessageFormat>> formatMapByLocale;


    public MessageResources(Locale defaultLocale, IMessageResourcesProvider[] providers) {
        if (defaultLocale == null || providers == null) {
            throw new IllegalStateException("defaultLocale and providers must be specified!");
        }
        this.providers = ArrayUtil.cloneArray(providers);
        this.defaultLocale = defaultLocale;
        this.resourceMapByLocale = new HashMap<>();
        this.formatMapByLocale = new HashMap<>();
    }

    public String getMessage(String key) {
        return getMessage(key, NO_ARGS, null);
    }

    public String getMessage(String key, Object... args) {
        return getMessage(key, args, null);
    }

    /**
     * A null locale means defaultLocale, which is also what the shorter overloads pass.
     */
    public String getMessage(String key, Object[] args, Locale locale) {
        if (locale == null) {
            locale = this.defaultLocale;
        }
        args = preprocessArgs(args, locale);

        MessageFormat fmt;
        // getPureMessage runs while this lock is held, so this method takes the format-map lock
        // before the resource-map lock.
        synchronized (this.formatMapByLocale) {
            Map<String, MessageFormat> fmtMap = this.formatMapByLocale.get(locale);
            if (fmtMap == null) {
                fmtMap = new HashMap<>();
                this.formatMapByLocale.put(locale, fmtMap);
            }
            fmt = fmtMap.get(key);
            if (fmt == null) {
                // Literal keys and placeholders are compiled as patterns too; a pattern that
                // MessageFormat rejects throws IllegalArgumentException here, and nothing is
                // cached.
                fmt = new MessageFormat(getPureMessage(key, locale));
                fmtMap.put(key, fmt);
            }
        }
        // MessageFormat is not safe for concurrent use, so the shared instance is locked while it
        // formats.
        synchronized (fmt) {
            return fmt.format(args, new StringBuffer(), null).toString();
        }
    }

    /**
     * Returns a null or empty array as given; otherwise builds a new array in which each
     * ILocalisedElement becomes its text in the requested locale, so a KeyArgsPair argument
     * becomes its own formatted message.
     */
    private Object[] preprocessArgs(Object[] args, Locale locale) {
        if (args == null || args.length == 0) {
            return args;
        }

        Object[] newArgs = new Object[args.length];
        for (int i = 0; i < newArgs.length; i++) {
            Object arg = args[i];
            if (arg instanceof ILocalisedElement) {
                newArgs[i] = (((ILocalisedElement)args[i]).toString(new LocalisedMessageResources(locale, this)));
            } else {
                newArgs[i] = args[i];
            }
        }
        return newArgs;
    }

    public String getPureMessage(String key) {
        return getPureMessage(key, null);
    }

    public String getPureMessage(String key, Locale locale) {
        if (key == null) {
            throw new NullPointerException("argument 'key' must be specified!");
        }
        if (locale == null) {
            locale = this.defaultLocale;
        }

        // "literal:Hello" yields "Hello" without touching the providers or the cache.
        if (key.startsWith("literal:")) {
            return key.substring("literal:".length());
        }

        synchronized (this.resourceMapByLocale) {
            Map<String, String> resMap = this.resourceMapByLocale.get(locale);
            if (resMap == null) {
                resMap = new HashMap<>();
                this.resourceMapByLocale.put(locale, resMap);
            }
            // Once stored, an entry stays for the lifetime of this object, even a placeholder.
            if (resMap.containsKey(key)) {
                return resMap.get(key);
            }
            String out = lookupMessage(locale, key);
            resMap.put(key, out);
            return out;
        }
    }

    public String getRawMessage(String key) {
        return getRawMessage(key, null);
    }

    /**
     * No caching and no placeholder here: the first non-null text in provider order wins,
     * otherwise the result is null.
     */
    public String getRawMessage(String key, Locale locale) {
        if (locale == null) {
            locale = this.defaultLocale;
        }
        for (int i = 0; i < this.providers.length; i++) {
            String message = this.providers[i].getRawMessage(locale, key);
            if (message != null)
            {
                return message;
            }
        }
        return null;
    }

    private String lookupMessage(Locale locale, String key) {
        String msg = getRawMessage(key, locale);
        if (msg != null) {
            return msg;
        }
        return "**** missing message: " + key + " ****";
    }

    /**
     * Only defaultLocale is consulted here.
     */
    public boolean containsKey(String key) {
        for (IMessageResourcesProvider p : this.providers) {
            if (p.containsKey(this.defaultLocale, key)) {
                return true;
            }
        }
        return false;
    }

}
