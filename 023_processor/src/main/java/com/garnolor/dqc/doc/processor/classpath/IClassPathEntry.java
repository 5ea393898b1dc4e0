package com.garnolor.dqc.doc.processor.classpath;

import java.net.URL;

/**
 * A single entry on a classpath.
 * 
 */
public interface IClassPathEntry {
	/**
	 * Accepts visitor to this entry.
	 * 
	 * @param visitor
	 *            visitor.
	 */
	void accept(IClassPathEntryVisitor visitor);

	/**
	 * Returns URL of the entry.
	 * 
	 * @return URL of the entry.
	 */
	URL getURL();
}
