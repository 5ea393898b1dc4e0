package com.garnolor.dqc.doc.processor.classpath;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for specific classpath entry.
 */
public abstract class ClassPathEntryBase implements IClassPathEntry {

	public static final String CLASS_SUFFIX = ".class";

	/**
	 * Processes entry, which describes one class. I will compute class name and
	 * send class object into visitor.
	 * 
	 * @param name
	 *            entry name, e-g com.garnolor.cif.mycom.MyClass.class.
	 * @param visitor
	 *            visitor, which will receive class.
	 */
	protected void processEntry(String name, IClassPathEntryVisitor visitor) {
		// class name without suffix .class
		String className = name.substring(0, name.length() - CLASS_SUFFIX.length());
		// class names containig $ character are not always loadable, skip them
		if (className.indexOf('$') >= 0)
			return;
		Class<?> clazz;
		try {
			// Initialization is disabled (false), so static initializers of scanned classes never
			// run here; the entry's own class loader is used.
			clazz = Class.forName(className, false, getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			// Names that do not resolve are dropped silently; the scan goes on with the next
			// entry.
			return;
		} catch (NoClassDefFoundError e) {
			// class cannot be defined, ignore it
			return;
		} catch (UnsupportedClassVersionError e) {
			// Only this failure is reported; the class is still skipped and the scan continues.
			System.err.println("Class '" + className + "' not supported by the current Java Virtual Machine.");
			return;
		}
		visitor.visit(this, clazz);
	}

	public static IClassPathEntry createEntry(String entry) throws IOException {
		// Only a ".jar" suffix picks the jar reader; every other path, even a missing one, is
		// treated as a folder.
		if (entry.endsWith(".jar")) {
			return new JarClassPathEntry(new File(entry));
		} else {
			return new FolderClassPathEntry(new File(entry));
		}
	}

	public static IClassPathEntry[] readClasspathEntries() throws IOException {
		final String sep = System.getProperty("path.separator");
		final String cp = System.getProperty("java.class.path");
		final List<IClassPathEntry> out = new ArrayList<IClassPathEntry>();
		// One entry per separator-delimited piece, in classpath order; a failure to open any jar
		// aborts the whole read with IOException.
		for (String entry : StringUtil.split(cp, sep)) {
			out.add(createEntry(entry));
		}
		return out.toArray(new IClassPathEntry[out.size()]);
	}
}
