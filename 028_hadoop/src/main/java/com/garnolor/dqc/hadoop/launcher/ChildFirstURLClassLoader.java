package com.garnolor.dqc.hadoop.launcher;

import com.garnolor.dqc.commons.classloader.ClassLoaderUtil;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;

/**
 * Class loader that prefers its own URLs over the delegate loader for configured name prefixes.
 */
public class ChildFirstURLClassLoader extends URLClassLoader {
    /** Forced types, returned before any lookup. */
    private final Map<String, Class<?>> typeMap;
    private final ClassLoader parentCl;
    /** Prefixes and whether their rules are inversed (negative). */
    private final boolean[] doNotUse;
    private final String[] useForPrefix;
    private final String[] useForPrefixPath;
    private final String prefixInfo;

    /**
     * Create new class loader.
     *
     * @param urls     contained urls
     * @param typeMap  type map
     * @param parentCl the class loader that lookups are delegated to
     * @param prefixes prefixes to prefer child (or parent loader with "!" prefix)
     */
    public ChildFirstURLClassLoader(URL[] urls, Map<String, Class<?>> typeMap, ClassLoader parentCl, String... prefixes) {
        // The JVM parent is a shared loader from ClassLoaderUtil, not parentCl; parentCl is only
        // asked explicitly from the overrides below.
        super(urls, ClassLoaderUtil.getParentClassLoader());

        this.typeMap = typeMap;
        this.parentCl = parentCl;
        this.doNotUse = new boolean[prefixes.length];
        this.useForPrefix = new String[prefixes.length];
        this.useForPrefixPath = new String[prefixes.length];
        this.prefixInfo = Arrays.toString(prefixes);
        for (int i = 0; i < prefixes.length; i++) {
            String prefix = prefixes[i];
            doNotUse[i] = prefix.startsWith("!");
            if (doNotUse[i]) {
                prefix = prefix.substring(1);
            }
            useForPrefix[i] = prefix;
            // The slash form is used to match resource names, e.g. "org.foo" becomes "org/foo".
            useForPrefixPath[i] = prefix.replace('.', '/');
        }
    }

    @Override
    public String toString() {
        return super.toString() + " prefixes=" + prefixInfo;
    }

    /** Decides if we should use child rather then parent classloader. */
    private boolean useChildFirst(String name, boolean path) {
        // The first matching prefix wins, so order matters. With no match, the result follows the
        // last prefix's flag: a list ending in "!x" defaults to child, and one ending in "x"
        // defaults to parent.
        boolean last = true;
        String[] prefixes = path ? useForPrefixPath : useForPrefix;
        for (int i = 0; i < doNotUse.length; i++) {
            last = doNotUse[i];
            if (name.startsWith(prefixes[i])) {
                // Negative prefixes prefer the parent.
                return !last;
            }
        }
        // No prefix matched: the opposite of the last prefix's rule (child when there are no prefixes).
        return last;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Types in the map override every loader.
        Class<?> out = typeMap.get(name);
        if (out != null) {
            return out;
        }

        boolean childFirst = useChildFirst(name, false);

        if (childFirst) {
            try {
                // A child-side NoClassDefFoundError, such as a missing dependency, falls through
                // to the parent instead of failing.
                return super.findClass(name);
            } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
            }
        }

        try {
            return parentCl.loadClass(name);
        } catch (ClassNotFoundException ignored) {
        }

        // Tried again even when the child failed before, so a ClassNotFoundException can still
        // come from the child's own URLs.
        return super.findClass(name);
    }

    @Override
    public URL getResource(String name) {
        URL out;
        if (useChildFirst(name, true)) {
            out = super.getResource(name);
            if (out == null) {
                out = parentCl.getResource(name);
            }
        } else {
            out = parentCl.getResource(name);
            if (out == null) {
                out = super.getResource(name);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        Enumeration<URL> enC = super.getResources(name);
        Enumeration<URL> enP = parentCl.getResources(name);

        // Both enumerations are always created; only their order changes. Duplicates are not
        // removed.
        Enumeration<URL>[] ens = useChildFirst(name, true) ? new Enumeration[]{enC, enP} : new Enumeration[]{enP, enC};

        return new Enumeration<URL>() {
            private int idx = 0;
            // Initialized eagerly, so the first element is read when the enumeration is built.
            private URL next = fetchNext();

            private URL fetchNext() {
                if (idx >= 2) {
                    return null;
                } else if (ens[idx].hasMoreElements()) {
                    return ens[idx].nextElement();
                } else {
                    idx++;
                    return fetchNext();
                }
            }

            @Override
            public boolean hasMoreElements() {
                return next != null;
            }

            @Override
            public URL nextElement() {
                URL out = next;
                next = fetchNext();
                return out;
            }
        };
    }
}
