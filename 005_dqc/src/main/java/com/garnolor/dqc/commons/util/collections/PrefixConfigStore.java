/*
 * Presents the entries of another config store that sit under one prefix. Reads and writes put the
 * prefix and a dot before the key and pass it to the delegate. Iteration walks the whole delegate,
 * keeps only entries whose key starts with that prefix and strips the prefix. Invisible keys,
 * those with a leading dot, keep their marker outside the prefix unless the prefix itself is
 * invisible.
 */
package com.garnolor.dqc.commons.util.collections;

import java.util.Iterator;
import java.util.Map;

public class PrefixConfigStore implements IConfigStore {
	private final IConfigStore delegate;
	private final String prefix;
	private final boolean invisPrefix;

	public PrefixConfigStore(IConfigStore delegate, String prefix) {
		this.delegate = delegate;
		// The trailing dot makes prefix "db" match "db.url" but not "dbx.url".
		this.prefix   = prefix+".";
		// When the prefix already starts with the marker, keys are simply appended to it and are
		// not marked again.
		this.invisPrefix = IConfigStore.isInvisibleKey(prefix);
	}
	@Override
	public String getValue(String key) {
		return delegate.getValue(makeKey(key));
	}

	@Override
	public void setValue(String key, String value) {
		delegate.setValue(makeKey(key), value);
	}
	/**
	 * With prefix "db", the invisible key ".pwd" becomes ".db.pwd" and the plain key "url" becomes
	 * "db.url". With prefix ".x", the key ".pwd" becomes ".x..pwd".
	 */
	private String makeKey(String key) {
		boolean invis = IConfigStore.isInvisibleKey(key);
		if (!invisPrefix && invis) {
			if (invis)
				return IConfigStore.makeInvisibleKey(prefix + IConfigStore.unInvisibleKey(key));
			else
				return prefix + key;
		}
	    else
	        return prefix + key; 
	}
	@Override
	public Iterator<Map.Entry<String, String>> iterator() {
		// Look-ahead iterator: the next matching entry is loaded when the iterator is created and
		// again after each next(), so hasNext only checks for null.
		return new Iterator<>() {
            private final Iterator<Map.Entry<String, String>> iter = delegate.iterator();
            private Map.Entry<String, String> next = loadNext();

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public Map.Entry<String, String> next() {
                Map.Entry<String, String> out = next;
                next = loadNext();
                return out;
            }

            private Map.Entry<String, String> loadNext() {
                while (iter.hasNext()) {
                    final Map.Entry<String, String> me = iter.next();
                    String pkey = me.getKey();
                    // Strips the marker before the prefix test and restores it after the prefix is
                    // removed, mirroring makeKey: ".db.pwd" becomes "db.pwd", passes the test and
                    // is reported as ".pwd".
                    boolean invis = !invisPrefix && IConfigStore.isInvisibleKey(pkey);
                    if (invis)
                        pkey = IConfigStore.unInvisibleKey(pkey);
                    if (pkey.startsWith(prefix)) {
                        final String key = invis
                                ? IConfigStore.makeInvisibleKey(pkey.substring(prefix.length()))
                                : pkey.substring(prefix.length());
                        // The entry reports the stripped key but reads and writes its value
                        // through the delegate's own entry.
                        return new Map.Entry<>() {
                            @Override
                            public String setValue(String value) {
                                return me.setValue(value);
                            }

                            @Override
                            public String getValue() {
                                return me.getValue();
                            }

                            @Override
                            public String getKey() {
                                return key;
                            }

                            @Override
                            public String toString() {
                                return key + "=" + me.getValue();
                            }
                        };
                    }
                }
                return null;
            }
        };
	}
	@Override
	public String toString() {
		return prefix+">"+delegate.toString();
	}
}
