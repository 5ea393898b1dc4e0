/*
 * Declares annotation lookups by class and by method, each with a Class and a Method overload;
 * results are returned as plain Object values rather than Java Annotation types.
 */
package com.garnolor.dqc.system.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public interface IAnnotationRuntime {

    /**
     * Implicitly static and final, like the apiId of each other interface shown, and distinct from
     * all of them.
     */
    long apiId = 103L;

    public Object[] javaAnnotationsToCore(Annotation[] annotations);

    public Object getAnnotation(Class<?> type, Class<?> annotationType);

    public Object getAnnotation(Method method, Class<?> annotationType);

    public Object[] getAnnotations(Class<?> type);

    public Object[] getAnnotations(Method method);

    public boolean isAnnotationPresent(Class<?> type, Class<?> annotationType);

    public boolean isAnnotationPresent(Method method, Class<?> annotationType);
}
