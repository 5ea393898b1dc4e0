package com.garnolor.dqc.doc.processor.classpath;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Class path entry representing class path entry in form of a jar file.
 */
public class JarClassPathEntry extends ClassPathEntryBase {

	private final File jar;

	/**
	 * Names of the class entries, e.g. com.x.A.class; empty for jars without cif-plugin.xml.
	 */
	private final List<String> classEntries = new ArrayList<String>();

	/**
	 * Reads the entries of the jar.
	 * 
	 * @throws IOException
	 *             when the jar cannot be read.
	 */
	public JarClassPathEntry(File jar) throws IOException {
		this.jar = jar;
		// The jar is closed once the class names are copied; accept() works only from the list, so
		// the file is not held open.
		try (JarFile jarFile = new JarFile(jar)) {
			// like folders, only those jars, which do have cif-plugin.xml takes into processing
			if (jarFile.getEntry("META-INF/cif-plugin.xml") == null)
				return;
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				String name = entry.getName();
				// Directory entries such as "com/x/" are skipped. Every entry ending in the class
				// suffix is kept, nested classes such as "A$1.class" included.
				if (!entry.isDirectory() && name.endsWith(CLASS_SUFFIX)) {
					// jar entry "com/x/A.class" gives "com.x.A.class"
					classEntries.add(name.replace('/', '.'));
				}
			}
		}
	}

	@Override
	public void accept(IClassPathEntryVisitor visitor) {
		for (String name : classEntries) {
			processEntry(name, visitor);
		}
	}

	@Override
	public URL getURL() {
		try {
			return jar.toURI().toURL();
		} catch (MalformedURLException e) {
			// getURL() declares no checked exception, so the rare MalformedURLException is
			// rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
