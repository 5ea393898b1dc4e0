package com.garnolor.dqc.commons.launch;

import com.garnolor.dqc.commons.classloader.ClassLoaderUtil;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * A modification of URLClassLoader, which takes preference (prefirentially load classes and resources)
 * over the parent Java {@link ClassLoader}.
 */
public class PrefixClassLoader extends URLClassLoader {

	/** Class types preset - avoid preferencial loading.*/
	private final Map<String, Class<?>> typeMap = new HashMap<>();

	private final ClassLoader parentCl;
	private final String[] pfxNames;
	private final String[] pfxPaths;

	/**
	 * Constructor.
	 * @param urls modules URLs - classpath
	 * @param parentCl parent class loader
	 * @param prefixes string list of package prefixes for preferential loading
	 */
	public PrefixClassLoader(Collection<URL> urls, ClassLoader parentCl, String... prefixes) {
		this(urls.toArray(new URL[urls.size()]), parentCl, prefixes);
	}

	/**
	 * Constructor.
	 * @param urls modules URLs - classpath
	 * @param parentCl parent class loader
	 * @param prefixes string list of package prefixes for preferential loading
	 */
	public PrefixClassLoader(URL[] urls, ClassLoader parentCl, String... prefixes) {
		// The URLs are searched above the system parent, not above parentCl; parentCl is consulted
		// explicitly in findClass and the getResource methods instead.
		super(urls, ClassLoaderUtil.getParentClassLoader());
		this.parentCl = parentCl;

		// A null prefix leaves null entries in both arrays, and isPrefix skips them.
		pfxNames = new String[prefixes.length];
		pfxPaths = new String[prefixes.length];
		for (int i = 0; i < prefixes.length; i++) {
			String prefix = prefixes[i];
			if (prefix != null) {
				// Both forms are kept so that a prefix given as "com.x" or "com/x" matches class
				// names ("com.x.Y") and resource paths ("com/x/Y.class") alike.
				pfxNames[i] = prefix.replace('/', '.');
				pfxPaths[i] = prefix.replace('.', '/');
			}
		}
	}

	/** Preset classes/interfaces which are returned as they are instead of
	 * being loaded again by this loader - because they are shared with the caller
	 * (a second copy of them would be incompatible).
	 * @param hardClasses class list
	 * @return this
	 */
	public PrefixClassLoader withHardClasses(Class<?>... hardClasses) {
		for (Class<?> cls : hardClasses) {
			// Keyed by binary name; a later class with the same name replaces the earlier one.
			typeMap.put(cls.getName(), cls);
		}
		return this;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		// Hard classes come first so the caller's copy is returned and types stay assignable
		// across loaders.
		Class<?> out = typeMap.get(name);
		if (out != null) {
			return out;
		}
		if (isPrefix(name, false)) {
			try {
				// For a prefix match, this loader's own URLs win; on a miss it falls through to
				// parentCl and then retries its own URLs once more.
				return super.findClass(name);
			} catch (ClassNotFoundException e) {
			}
		}
		try {
			return parentCl.loadClass(name);
		} catch (ClassNotFoundException e) {
			return super.findClass(name);
		}
	}

	@Override
	public URL getResource(String name) {
		URL out = null;
		// The same precedence as in findClass applies to resources: own URLs first for prefix
		// matches, parentCl first otherwise.
		if (isPrefix(name, true)) {
			out = super.getResource(name);
			if (out == null) {
				out = parentCl.getResource(name);
			}
			return out;
		}
		out = parentCl.getResource(name);
		if (out == null) {
			out = super.getResource(name);
		}
		return out;
	}

	@Override
	public Enumeration<URL> getResources(String name) throws IOException {
		Enumeration<URL> enC = super.getResources(name);
		Enumeration<URL> enP = parentCl.getResources(name);

		// Both enumerations are fetched up front; only their order depends on the prefix rule, and
		// duplicates are not removed.
		@SuppressWarnings("unchecked")
		Enumeration<URL>[] ens = isPrefix(name, true)
				? new Enumeration[]{enC, enP}
				: new Enumeration[]{enP, enC};

		return new Enumeration<URL>() {
			/** Index of the current enumeration in {@code ens} */
			private int idx = 0;
			// This prefetches one element, so hasMoreElements() is just a null check; a null
			// element from a source would end the enumeration early.
			private URL next = fetchNext();

			/**
			 * Prefetch the next element or null.
			 */
			private URL fetchNext() {
				if (idx >= 2) {
					return null;
				}
				if (ens[idx].hasMoreElements()) {
					return ens[idx].nextElement();
				}
				idx++;
				return fetchNext();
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

	/**
	 * Determines if the name matches the defined prefix list (a prefix starting with '!' excludes the name).
	 * @param name name to test
	 * @param path if true, the list of package paths is tested, otherwise is tested the list of package names
	 */
	private boolean isPrefix(String name, boolean path) {
		// With no usable prefixes the result is true, so an empty prefix list means everything is
		// loaded from this loader first.
		boolean last = true;
		String[] prefixes = path ? pfxPaths : pfxNames;
		for (String prefix : prefixes) {
			if (prefix == null || prefix.isEmpty()) {
				continue;
			}
			// The first prefix that matches decides: a plain one gives true, a '!' one gives
			// false. If none matches, the result is the inverse of the last prefix's kind; for
			// example, a list ending in "!x" makes unmatched names true.
			if (last = prefix.charAt(0) == '!') {
				prefix = prefix.substring(1);
			}
			if (name.startsWith(prefix)) {
				return !last;
			}
		}
		return last;
	}
}
