package com.garnolor.dqc.doc.processor.classpath;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.tasks.common.hadoop.StepConfigWrap;

import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * Visitor, which receives all classes accepted as instance of specified class.
 */
@SuppressWarnings("rawtypes")
public class ClassVisitor implements IClassPathEntryVisitor {

	private final Set<Class<?>> classes = new HashSet<Class<?>>();
	private final Class<?> elementType;

	public ClassVisitor(Class<?> elementType) {
		this.elementType = elementType;
	}

	@Override
	public void visit(IClassPathEntry entry, Class<?> c) {
		// Checked first because hasDefaultConstructor and canInstantiate only filter out what
		// reflection could not create later.
		if (!elementType.isAssignableFrom(c) || !hasDefaultConstructor(c) ||
				!canInstantiate(c))
			return;
		// class known with the DoNotDocument annotation doesn't count
		if (c.isAnnotationPresent(DoNotDocument.class))
			return;
		// Test classes are excluded by package name prefix alone.
		if (c.getName().startsWith("com.garnolor.dqc.tests"))
			return;
		
		// step config wrappers are not documented
		if (StepConfigWrap.class.isAssignableFrom(c))
			return;
		
		// some class skip
		if (skipClass(c))
			return;
		// A set, so a class reached through two classpath entries is kept once; the returned order
		// is unspecified.
		classes.add(c);
	}

	private boolean canInstantiate(Class<?> c) {
		int modifiers = c.getModifiers();
		// check modifiers for classes, that we cannot create instance, 
		// we ignore them totally
		return !((modifiers & Modifier.INTERFACE) > 0 || (modifiers & Modifier.ABSTRACT) > 0);
	}

	private boolean hasDefaultConstructor(Class<?> c) {
		try {
			// Only a public no-arg constructor counts, since getConstructor ignores non-public
			// ones.
			c.getConstructor();
		} catch (NoClassDefFoundError e) {
			// some classes do not have dependencies
			return false;
		} catch (NoSuchMethodException e) {
			// we're only interested in have default no-arg constructor
			return false;
		}
		return true;
	}
	
	/**
	 * Check if we want to skip this class. This method is here
	 * only to override.
	 * 
	 * @param clazz - class to check
	 * @return true if we can skip this class, false otherwise
	 */
	protected boolean skipClass(Class<?> clazz) {
		// Subclasses override this to drop more classes; the base keeps everything that passed the
		// other filters.
		return false;
	}

	public Class<?>[] getClasses() {
		return classes.toArray(new Class<?>[classes.size()]);
	}
}
