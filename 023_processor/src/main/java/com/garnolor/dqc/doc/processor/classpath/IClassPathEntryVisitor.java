package com.garnolor.dqc.doc.processor.classpath;

/**
 * Visitor of classes found on a class path entry.
 */
public interface IClassPathEntryVisitor {

	/**
	 * Visits given class.
	 * 
	 * @param entry
	 *            class path entry, which asks for visiting classes.
	 * @param c
	 *            class, which is visited.
	 */
	void visit(IClassPathEntry entry, Class<?> c);
	
}
