package com.garnolor.dqc.commons.classloader;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility class for handling of {@link ClassLoader}s.
 */
public class ClassLoaderUtil {

	private ClassLoaderUtil() {
	}
	
	/**
	 * Returns the parent classloader for the plugin delegation model used
	 * by the classloader. Where {@code ClassLoader.getPlatformClassLoader} exists, this returns
	 * the Platform ClassLoader; otherwise it returns null, i.e. the Boot ClassLoader.
	 * 
	 * @return parent classloader for the main classloader
	 */
	public static ClassLoader getParentClassLoader() {
		try {
			// Looked up reflectively so the class still loads on runtimes that lack the method;
			// its absence is the only case that yields null.
			Method method = ClassLoader.class.getMethod("getPlatformClassLoader");
			// The method is static, so the receiver argument is ignored.
			return (ClassLoader) method.invoke(ClassLoader.class);
		} catch (NoSuchMethodException e) {
			// ignore as it just means we are using older version of java
			return null;
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			// Any other reflective failure is unexpected and is rethrown unchecked.
			throw new WrappingRuntimeException(e);
		}
	}
}
