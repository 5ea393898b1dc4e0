package com.garnolor.dqc.doc.processor.classpath;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Class path entry representing class path entry in form of a jar file.
 */
public class JarClassPathEntry extends ClassPathEntryBase {

	private final File jar;

	public JarClassPathEntry(File jar) throws IOException {
		this.jar = jar;
	}

	@Override
	public void accept(IClassPathEntryVisitor visitor) {
		if (!jar.isFile())
			return;
		try (JarFile jarFile = new JarFile(jar)) {
			// like folders, only those jars, which do have cif-plugin.xml takes into processing
			if (jarFile.getEntry("META-INF/cif-plugin.xml") == null)
				return;
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				String name = entry.getName();
				if (entry.isDirectory() || !name.endsWith(CLASS_SUFFIX))
					continue;
				// jar entry "com/x/A.class" gives class entry "com.x.A.class"
				processEntry(name.replace('/', '.'), visitor);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public URL getURL() {
		try {
			return jar.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
}
