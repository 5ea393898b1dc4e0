package com.garnolor.dqc.commons.util.reflect;

import java.beans.IntrospectionException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Own lightweight counterpart of java.beans.PropertyDescriptor. It holds the
 * property name together with its getter and setter; the property type is
 * resolved lazily from them.
 */
public class PropertyDescriptor {
    /** Empty array used as the target type for toArray. */
    private static final Annotation[] EMPTY_ANNOTATIONS = new Annotation[0];

    /** Property name. */
    private final String name;

    /** Getter method. */
    private final Method readMethod;

    /** Setter method. */
    private final Method writeMethod;

    /** Property type. */
    private Class<?> propertyType;

    /** Property generic type information, if available. */
    private Type genericPropertyType;

    public PropertyDescriptor(final String propertyName, final Method readMethod, final Method writeMethod) {
        this.name = propertyName;
        this.readMethod = readMethod;
        this.writeMethod = writeMethod;
    }

    public String getName() {
        return this.name;
    }

    public Method getReadMethod() {
        return this.readMethod;
    }

    public Method getWriteMethod() {
        return this.writeMethod;
    }

    public Class<?> getPropertyType() {
        ensurePropertyType();
        return propertyType;
    }

    /**
     * Gets the generic property type
     * 
     * @return generic return type of the getter, or generic parameter type of the setter when there is no getter
     */
    public Type getGenericPropertyType() {
        ensurePropertyType();
        return genericPropertyType;
    }

    public Class<?> getDeclaringClass() {
        if (readMethod == null) {
            return writeMethod.getDeclaringClass();
        }

        if (writeMethod == null) {
            return readMethod.getDeclaringClass();
        }

        Class<?> rdc = readMethod.getDeclaringClass();
        Class<?> wdc = writeMethod.getDeclaringClass();

        // When both methods exist, the more specific declaring class is returned: the getter's
        // class if it is the same as or a subclass of the setter's, otherwise the setter's.
        if (rdc == wdc || wdc.isAssignableFrom(rdc)) {
            return rdc;
        } else {
            return wdc;
        }
    }

    /**
     * Returns annotations defined on read/write method
     * 
     * @return array of annotations
     */
    public Annotation[] getAnnotations() {
        // Keyed by annotation type name. The getter is added second, so on a clash its annotation
        // replaces the setter's.
        HashMap<String, Annotation> annotations = new HashMap<String, Annotation>();

        if (writeMethod != null) {
            for (Annotation a : writeMethod.getAnnotations()) {
                annotations.put(a.annotationType().getName(), a);
            }
        }

        if (readMethod != null) {
            for (Annotation a : readMethod.getAnnotations()) {
                annotations.put(a.annotationType().getName(), a);
            }
        }

        return annotations.values().toArray(EMPTY_ANNOTATIONS);
    }

    /**
     * Returns annotation of given type
     * 
     * @param annotationClass annotation class
     * @param <T> annotation type
     * @return instance of annotation class or <code>null</code>
     */
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        // The getter's annotation takes precedence; the setter is checked only when the getter has
        // none.
        T annotation = null;

        if (readMethod != null) {
            annotation = readMethod.getAnnotation(annotationClass);
        }

        if (annotation == null && writeMethod != null) {
            annotation = writeMethod.getAnnotation(annotationClass);
        }

        return annotation;
    }
    
    public <T extends Annotation> boolean isAnnotationPresent(Class<T> annotationClass) {
        boolean hasAnnotation = false;
        if (readMethod != null) 
            hasAnnotation = readMethod.isAnnotationPresent(annotationClass);
        if (!hasAnnotation && writeMethod != null)
            hasAnnotation = writeMethod.isAnnotationPresent(annotationClass);
        
        return hasAnnotation;
    }

    /**
     * Fills propertyType and genericPropertyType field from getter and setter (if not set yet)
     */
    private void ensurePropertyType() {
        // The type is cached after the first resolution. A failed resolution leaves it null, so
        // the check runs again and throws again on each call.
        if (propertyType != null) {
            return;
        }

        Class<?> propType = null;
        Type genPropType = null;

        try {
            if (readMethod != null) {
                Class<?>[] params = readMethod.getParameterTypes();
                if (params.length != 0) {
                    throw new IntrospectionException("bad read method arg count: " + readMethod);
                }

                propType = readMethod.getReturnType();
                genPropType = readMethod.getGenericReturnType();

                if (propType == void.class) {
                    throw new IntrospectionException("read method " + readMethod.getName() + " returns void");
                }
            }

            if (writeMethod != null) {
                Class<?>[] params = writeMethod.getParameterTypes();
                Type[] genParams = writeMethod.getGenericParameterTypes();

                if (params.length != 1) {
                    throw new IntrospectionException("bad write method arg count: " + writeMethod);
                }

                // The getter and setter must use exactly the same raw class; a subtype or
                // supertype counts as a mismatch.
                if (propType != null && propType != params[0]) {
                    throw new IntrospectionException("type mismatch between read and write methods");
                }

                if (propType == null) {
                    propType = params[0];
                    genPropType = genParams[0];
                }
            }
        } catch (IntrospectionException ex) {
            // Wrapped so that the getters can throw it without declaring the checked
            // IntrospectionException.
            throw new WrappingRuntimeException(ex);
        }

        this.propertyType = propType;
        this.genericPropertyType = genPropType;
    }

    @Override
    public String toString() {
        return String.format("PropertyDescriptor(\n" +
                "\tname: %s\n" +
                "\tpropertyType: %s\n" +
                "\treadMethod: %s\n" +
                "\twriteMethod: %s\n" +
                ")",
                getName(),
                getPropertyType(),
                getReadMethod(),
                getWriteMethod());
    }

}
