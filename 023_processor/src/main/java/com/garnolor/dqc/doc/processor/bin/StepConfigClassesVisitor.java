/*
 * Collects every configuration class reachable from the step config types found in a directory of
 * jars. The constructor loads all .jar files into one URLClassLoader and makes two passes over
 * their company-package classes. The first pass maps each company-package superclass or interface
 * to the classes that extend or implement it. The second starts from each class assignable to
 * IProcessStepConfig and recurses through those subtypes and through company-package property
 * types. Callers then iterate the result with visitConfigClasses and can read resources through
 * the same class loader.
 */
package com.garnolor.dqc.doc.processor.bin;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class StepConfigClassesVisitor {

	private static final String COMPANY_PKG = "com.garnolor.";
	private static final String CLASS_SUFFIX = ".class";
	private final URLClassLoader classLoader;
	private final Set<Class<?>> configClasses = new HashSet<>();

	public StepConfigClassesVisitor(File jarsDir) throws Exception {
		AssertUtil.assertTrue(jarsDir != null && jarsDir.isDirectory(), "Jars directory must be directory.");
		Collection<URL> jarUrls = new ArrayList<>();
		Collection<File> jarFiles = new ArrayList<>();
		// Only entries whose names end in ".jar" are used. Other files and subdirectories are
		// ignored.
		for (File jarFile : jarsDir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				return pathname != null && pathname.getName().endsWith(".jar");
			}
		})) {
			jarUrls.add(jarFile.toURL());
			jarFiles.add(jarFile);
		}

		classLoader = new URLClassLoader(jarUrls.toArray(new URL[jarUrls.size()]));

		// This map must be complete before the second pass starts, because lookupChildren reads it
		// while recursing.
		final MultiHashMap<Class<?>, Class<?>> superToChildren = new MultiHashMap<>();
		for (File jarFile : jarFiles) {
			visitClasses(new JarFile(jarFile), new IJarFileVisitor() {

				@Override
				public void visit(Class<?> cl) throws Exception {
					// Only company-package supertypes are recorded, so library types such as
					// Object never become keys.
					if (!cl.isInterface() && cl.getSuperclass().getName().startsWith(COMPANY_PKG)) {
						superToChildren.put(cl.getSuperclass(), cl);
					}
					for (Class<?> interFace : cl.getInterfaces()) {
						if (interFace.getName().startsWith(COMPANY_PKG)) {
							superToChildren.put(interFace, cl);
						}
					}
				}
			});
		}
		for (File jarFile : jarFiles) {
			visitClasses(new JarFile(jarFile), new IJarFileVisitor() {
				@Override
				public void visit(Class<?> cl) throws Exception {
					if (IProcessStepConfig.class.isAssignableFrom(cl)) {
						lookupProperties(cl, superToChildren);
					}
				}
			});
		}
	}

	/**
	 * Maps a jar entry name such as "com/garnolor/a/B.class" to "com.garnolor.a.B". Non-class
	 * entries and classes outside the company package return null.
	 */
	private String getClassName(String fileName) {
		if (!fileName.endsWith(CLASS_SUFFIX)) {
			return null;
		}
		String className = fileName.substring(0, fileName.length() - CLASS_SUFFIX.length());
		className = className.replace('/', '.').replace('$', '.');
		if (!className.startsWith(COMPANY_PKG)) {
			return null;
		}
		return className;
	}

	private void visitClasses(JarFile jarFile, IJarFileVisitor visitor) throws Exception {
		Enumeration<JarEntry> jarEntries = jarFile.entries();
		while (jarEntries.hasMoreElements()) {
			JarEntry jarEntry = jarEntries.nextElement();
			String className = getClassName(jarEntry.getName());
			if (className == null) {
				continue;
			}
			// A class that fails to load or link is skipped silently, so one missing dependency
			// does not stop the scan.
			try {
				Class<?> cl = classLoader.loadClass(className);
				visitor.visit(cl);
			} catch (ClassNotFoundException | NoClassDefFoundError e) {
			}
		}
	}

	private void lookupProperties(Class<?> cl, MultiHashMap<Class<?>, Class<?>> superToChildren)
			throws ReflectionException {
		// The set doubles as a visited marker. It stops repeat work and endless recursion, for
		// example when a class has a property of its own type.
		if (!configClasses.add(cl)) {
			return;
		}
		if (cl.getName().startsWith(COMPANY_PKG)) {
			lookupChildren(cl, superToChildren);
		}
		// An interface contributes only its implementations; bean properties are read from
		// concrete and abstract classes.
		if (cl.isInterface()) {
			return;
		}
		for (String propertyName : ReflectionUtil.getProperties(cl)) {
			Class<?> propertyType = ReflectionUtil.getPropertyClass(cl, propertyName);
			// Array properties are followed through their element type, so Foo[] leads to Foo.
			if (propertyType.isArray()) {
				propertyType = propertyType.getComponentType();
			}
			if (propertyType.getName().startsWith(COMPANY_PKG)) {
				lookupProperties(propertyType, superToChildren);
			}
		}
	}

	private void lookupChildren(Class<?> cl, MultiHashMap<Class<?>, Class<?>> superToChildren)
			throws ReflectionException {
		List<Class<?>> impls = superToChildren.get(cl);
		if (impls != null) {
			for (Class<?> configImpl : impls) {
				lookupProperties(configImpl, superToChildren);
			}
		}
	}

	/**
	 * The set is a HashSet, so classes are visited in no defined order.
	 */
	public void visitConfigClasses(IConfigClassVisitor visitor) throws Exception {
		for (Class<?> cl : configClasses) {
			visitor.visit(cl);
		}
	}

	public URLClassLoader getClassLoader() {
		return classLoader;
	}

	private interface IJarFileVisitor {

		public void visit(Class<?> cl) throws Exception;
	}

	public interface IConfigClassVisitor {

		public void visit(Class<?> cl) throws Exception;
	}
}
