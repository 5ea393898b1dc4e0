/*
 * Supplies raw messages from a named java.util.ResourceBundle and caches one loaded bundle per
 * requested locale. getBundle checks a set of locales already known to fail, then the loaded
 * bundles, and otherwise calls createBundle, which tries shorter and shorter locales and finally
 * English. The result is stored under the locale that was first requested. The keys of each bundle
 * are copied into a set so that containsKey can answer without exceptions.
 */
package com.garnolor.dqc.commons.messages;

import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

public class ResourceBundleResourcesProvider implements IMessageResourcesProvider {

    /**
     * When this is null, ReflectionUtil.getClassLoader() is used for each load.
     */
    private ClassLoader cl;

    private final Map<Locale, CachedResourceBundle> rbByLocale = new HashMap<>();

    /**
     * Requested locales for which every fallback failed; later calls return null at once instead
     * of trying again.
     */
    private final Set<Locale> notFoundLocales = new HashSet<>();

    private final String rbName;

    public ResourceBundleResourcesProvider(String bundleName, ClassLoader cl)
    {
        this.rbName = bundleName;
        this.cl = cl;
    }

    public String getRawMessage(Locale locale, String key)
    {
        CachedResourceBundle rb = getBundle(locale);

        if (rb == null) {
            return null;
        }
        // getString throws MissingResourceException for an unknown key; returning null lets
        // MessageResources try the next provider.
        try {
            return rb.getString(key);
        } catch (MissingResourceException mre) {
        }
        return null;
    }

    private CachedResourceBundle getBundle(Locale locale)
    {
        // One lock covers both collections, so the check, the load and the store happen together,
        // and bundle loading runs under this lock.
        synchronized (this.rbByLocale) {
            if (this.notFoundLocales.contains(locale)) {
                return null;
            }
            CachedResourceBundle rb = this.rbByLocale.get(locale);
            if (rb == null) {
                rb = createBundle(locale);
                if (rb == null) {
                    this.notFoundLocales.add(locale);
                    return null;

                }
                this.rbByLocale.put(locale, rb);
            }
            return rb;
        }
    }

    private CachedResourceBundle createBundle(Locale locale)
    {
        // For de_CH_x the attempts are de_CH_x, de_CH, de and then English. Each getBundle call
        // also applies the library's own fallback, including the JVM default locale and the base
        // bundle, so a later attempt runs only when that fallback found nothing.
        CachedResourceBundle rb = createBundle2(new Locale(locale.getLanguage(), locale.getCountry(), locale.getVariant()));
        if (rb != null) {
            return rb;
        }

        rb = createBundle2(new Locale(locale.getLanguage(), locale.getCountry()));
        if (rb != null) {
            return rb;
        }

        rb = createBundle2(new Locale(locale.getLanguage()));
        if (rb != null) {
            return rb;
        }

        rb = createBundle2(Locale.ENGLISH);
        if (rb != null) {
            return rb;
        }
        return null;
    }

    private CachedResourceBundle createBundle2(Locale l)
    {
        ClassLoader theCl = this.cl;
        if (theCl == null) {
            theCl = ReflectionUtil.getClassLoader();
        }
        try {
            return new CachedResourceBundle(ResourceBundle.getBundle(this.rbName, l, theCl));
        } catch (MissingResourceException e) {
        }
        return null;
    }

    public boolean containsKey(Locale locale, String key) {
        CachedResourceBundle rb = getBundle(locale);
        if (rb == null) {
            return false;
        }
        return rb.containsKey(key);
    }

    private static class CachedResourceBundle {

        private final ResourceBundle rb;

        private final Set<String> cachedKeys = new HashSet<>();

        public CachedResourceBundle(ResourceBundle rb)
        {
            this.rb = rb;
            // getKeys also lists keys inherited from parent bundles, which matches what getString
            // can return.
            Enumeration<String> keys = rb.getKeys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                this.cachedKeys.add(key);
            }
        }

        public boolean containsKey(String key)
        {
            return this.cachedKeys.contains(key);
        }

        public String getString(String key)
        {
            return this.rb.getString(key);
        }

    }


}
