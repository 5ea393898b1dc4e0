/*
 * Works directly on live Java objects: arrays through java.lang.reflect.Array, lists through the
 * List interface, and bean properties and class loading through ReflectionUtil.
 * ReflectionException from ReflectionUtil is rewrapped as PropertyException, while the array and
 * list methods let runtime exceptions such as a bad index pass through unchanged. The class holds
 * no state.
 */
package com.garnolor.dqc.commons.beanwriter;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Property access via Java Reflection.
 * 
 */
public class ReflectionPropertyAccessor implements IPropertyAccessor {

    @Override
    public Object getArrayElement(Object array, int index) throws PropertyException {
        // Primitive elements come back boxed, e.g. an element of an int[] is returned as an
        // Integer.
        return Array.get(array, index);
    }

    @Override
    public Object getListElement(Object list, int index) throws PropertyException {
        return ((List<?>) list).get(index);
    }

    @Override
    public int getArrayLength(Object array) throws PropertyException {
        return Array.getLength(array);
    }

    @Override
    public int getListLength(Object list) throws PropertyException {
        return ((List<?>) list).size();
    }

    @Override
    public Class getClass(Object object) throws PropertyException {
        // The object must be non-null, or this throws NullPointerException.
        return object.getClass();
    }

    @Override
    public Object getPropertyValue(Object bean, String property) throws PropertyException {

        try {
            return ReflectionUtil.getProperty(bean, property);
        } catch (ReflectionException e) {
            throw new PropertyException(e);
        }
    }

    @Override
    public boolean isNull(Object object) throws PropertyException {
        // Only the Java null reference counts as null here.
        return object == null;
    }

    @Override
    public Class loadClass(String className) throws PropertyException {

        try {
            // ClassLoaderPropertyAccessor overrides this method, and newInstance(String, ...)
            // below calls it, so a subclass's loading rule applies there too.
            return ReflectionUtil.loadClass(className);
        } catch (ReflectionException e) {
            throw new PropertyException(e);
        }
    }

    @Override
    public Object newArray(Class componentClazz, int dimension) throws PropertyException {
        // Builds a one-dimensional array of that length, e.g. (String.class, 3) gives a String[3]
        // of nulls.
        return Array.newInstance(componentClazz, dimension);
    }

    @Override
    public Object newInstance(Class clazz, Class mustImplement) throws PropertyException {
        return ReflectionUtil.createClassInstance(clazz, mustImplement);
    }

    @Override
    public Object newInstance(String className, Class mustImplement) throws PropertyException {
        return ReflectionUtil.createClassInstance(loadClass(className), mustImplement);
    }

    @Override
    public void setArrayElement(Object array, int index, Object value) throws PropertyException {
        // For primitive arrays the value is unboxed, and a value of the wrong type raises
        // IllegalArgumentException.
        Array.set(array, index, value);
    }

    /**
     * This inserts rather than replaces: add shifts later elements right, so an empty list is
     * filled by indexes 0, 1, 2 in order, and an index above the current size fails.
     */
    @Override
    public void setListElement(Object list, int index, Object value) throws PropertyException {
        ((List) list).add(index, value);
    }

    @Override
    public void setPropertyValue(Object bean, String property, Object value) throws PropertyException {
        try {
            ReflectionUtil.setProperty(bean, property, value);
        } catch (ReflectionException e) {
            throw new PropertyException(e);
        }
    }

    @Override
    public String toString(Object object) throws PropertyException {
        // The object must be non-null.
        return object.toString();
    }

}
