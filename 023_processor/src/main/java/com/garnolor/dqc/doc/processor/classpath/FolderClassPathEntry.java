package com.garnolor.dqc.doc.processor.classpath;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Class path entry representing class path entry in form of pointer to a folder
 * on a disk.
 */
public class FolderClassPathEntry extends ClassPathEntryBase {

	private final File folder;

	public FolderClassPathEntry(File folder) {
		this.folder = folder;
	}

	@Override
	public void accept(IClassPathEntryVisitor visitor) {
		// only those folder, which do have cif-plugin.xml takes into processing
		if (!new File(folder, "META-INF/cif-plugin.xml").exists())
			return;
		// The empty prefix makes top-level files resolve to names with no package.
		scanFolderForClasses(folder, "", visitor);
	}

	@Override
	public URL getURL() {
		try {
			return folder.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Scans given folder and all of its sub-folders for classes. All found
	 * classes are send to the visitor via
	 * {@link #processEntry(String, IClassPathEntryVisitor)}
	 * method.
	 * 
	 * @param folder
	 *            folder to scan.
	 * @param prefix
	 *            prefix, which is preceding the folder given as package name.
	 *            Method gives the prefix to all sub-scanners.
	 * @param visitor
	 *            visitor to accept classes.
	 */
	private void scanFolderForClasses(File folder, String prefix, IClassPathEntryVisitor visitor) {
		// listFiles gives null when the folder cannot be read, which ends this branch quietly.
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// Builds a dotted name, e.g. prefix "com.x" and file "A.class" give "com.x.A.class";
			// processEntry later strips the suffix.
			String className = prefix + "." + f.getName();
			// prefix contains also name of the file, so class name can start
			// with dot. we do not want this dot
			if (className.startsWith("."))
				className = className.substring(1);
			// Folders recurse with their dotted path as the new prefix.
			if (f.isDirectory()) {
				scanFolderForClasses(f, className, visitor);
			} else {
				if (f.getName().endsWith(CLASS_SUFFIX)) {
					processEntry(className, visitor);
				}
			}
		}
	}
}
