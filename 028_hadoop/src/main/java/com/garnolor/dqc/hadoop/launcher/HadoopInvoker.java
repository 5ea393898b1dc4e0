/*
 * Loads a named class through a new class loader built from a given classpath and calls one of its
 * public static methods by reflection. The public overloads collect the return and argument types
 * into a map keyed by class name and pick a loader kind, using CPFIRST when none is given. They
 * then hand off to the private overload, which swaps the thread context class loader for the call
 * and restores it afterwards.
 */
package com.garnolor.dqc.hadoop.launcher;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

/**
 * class to invoke a static method in a class on a hadoop on a different classloader
 */
public class HadoopInvoker {

    public enum LoaderType {
        CPFIRST, CPFIRST2, INJECT, STANDARD;
    }

    /**
     * Maps a text setting to a LoaderType through EnumHelper, passing CPFIRST as the fallback
     * value.
     */
    public static LoaderType getLoaderType(String val) {
        return EnumHelper.getEnumValueSafe(LoaderType.class, val, LoaderType.CPFIRST);
    }

    public static <T> T invokeStaticWithCl(URL[] cp, String cls, String name, Class<T> retType, Class<?>[] argTypes, Object... args) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return invokeStaticWithCl(cp, LoaderType.CPFIRST, cls, name, retType, argTypes, args);
    }

    public static <T> T invokeStaticWithCl(URL[] cp, LoaderType loaderType, String cls, String name, Class<T> retType, Class<?>[] argTypes, Object... args) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Only the two child-first loaders are given this map of the caller's return and argument
        // Class objects, keyed by name. getMethod and the return-type check below compare Class
        // objects by identity, so the loaded method must use these same objects to be found.
        Map<String, Class<?>> typeMap = new HashMap<>(argTypes.length);
        typeMap.put(retType.getName(), retType);
        for (Class<?> type : argTypes) {
            typeMap.put(type.getName(), type);
        }
        // The new loader's parent is the loader of this class, not the thread context loader.
        ClassLoader parentCl = HadoopInvoker.class.getClassLoader();
        ClassLoader cl = null;
        if (loaderType == null) {
            loaderType = LoaderType.CPFIRST;
        }
        switch (loaderType) {
            case STANDARD:
                cl = new URLClassLoader(cp, parentCl);
                break;
            case INJECT:
                cl = LauncherUtils.injectAppClassLoader(cp, parentCl);
                break;
            case CPFIRST:
                cl = new ChildFirstURLClassLoader(cp, typeMap, parentCl);
                break;
            case CPFIRST2:
                // Same as CPFIRST but with the "com.garnolor." prefix passed as an extra rule to
                // the loader.
                cl = new ChildFirstURLClassLoader(cp, typeMap, parentCl, "com.garnolor.");
                break;
        }
        // The cast is unchecked, and for a primitive retType Method.invoke hands back the boxed
        // value.
        return (T) invokeStaticWithCl(cl, cls, name, retType, argTypes, args);
    }

    private static Object invokeStaticWithCl(ClassLoader cl, String cls, String name, Class<?> retType, Class<?>[] argTypes, Object[] args) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        ClassLoader ccl = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(cl);
        try {
            // Passing true runs the class's static initializers, and they run after the context
            // loader has already been switched.
            Class<?> theCls = Class.forName(cls, true, cl);
            Method mth = theCls.getMethod(name, argTypes);
            // The return type must match exactly, so a method declared to return Integer fails
            // when retType is int.class, and so does a method whose declared return type is a
            // subtype of retType.
            if (mth.getReturnType() != retType) {
                throw new NoSuchMethodException("return type is not " + retType);
            }
            int mod = Modifier.PUBLIC | Modifier.STATIC;
            if ((mth.getModifiers() & mod) != mod) {
                throw new NoSuchMethodException("method is not public static");
            }
            // The receiver is null because the method is static, and an exception thrown by the
            // target arrives wrapped in InvocationTargetException.
            return mth.invoke(null, args);
        } finally {
            // Restores the caller's context loader even when loading, lookup or the call throws.
            Thread.currentThread().setContextClassLoader(ccl);
        }
    }

}
