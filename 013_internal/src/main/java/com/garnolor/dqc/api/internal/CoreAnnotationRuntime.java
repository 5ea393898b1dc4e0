/*
 * Translates between core annotation types and their API counterparts, using class-name pairs read
 * at construction from every META-INF/core.annotations-ids.properties resource. A lookup by API
 * type first maps to the core type and reads the real annotation by reflection. It then wraps the
 * result in a dynamic proxy that implements the API interface. The proxy forwards each call to the
 * core annotation and converts enum, enum-array and nested annotation results to their API forms.
 */
package com.garnolor.dqc.api.internal;

import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.system.api.IAnnotationRuntime;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CoreAnnotationRuntime implements IAnnotationRuntime {

    /**
     * Both maps hold the same pairs in opposite directions and are filled together, so a lookup
     * either way finds its partner.
     */
    private Map<Class<?>, Class<?>> annotationsCoreToApi = new HashMap<Class<?>, Class<?>>();
    private Map<Class<?>, Class<?>> annotationsApiToCore = new HashMap<Class<?>, Class<?>>();
    private ClassLoader classLoader;

    public CoreAnnotationRuntime() {

        // This loader both finds the mapping resources and loads the named classes, so the core
        // and API annotation types must be visible to it.
        classLoader = getClass().getClassLoader();
        findAnnotationMappings();
    }

    private void findAnnotationMappings() {

        try {
            Enumeration<URL> coreAnnotationsUrls =
                classLoader.getResources("META-INF/core.annotations-ids.properties");
            while (coreAnnotationsUrls.hasMoreElements()) {
                URL url = coreAnnotationsUrls.nextElement();
                addAnnotationMappings(url);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private void addAnnotationMappings(URL url) throws Exception {

        Properties props = new Properties();
        props.load(url.openStream());

        Enumeration<?> propEnumeration = props.propertyNames();
        while (propEnumeration.hasMoreElements()) {
            // Each property key is a core annotation class name and its value is the API class
            // name. A later resource with the same key replaces the earlier core-to-API entry.
            String annotationCore = (String) propEnumeration.nextElement();
            String annotationApi = props.getProperty(annotationCore);

            annotationsCoreToApi.put(classLoader.loadClass(annotationCore), classLoader
                .loadClass(annotationApi));
            annotationsApiToCore.put(classLoader.loadClass(annotationApi), classLoader
                .loadClass(annotationCore));
        }
    }

    private Class<?> getApiAnnForCoreAnn(Class<?> coreAnnClass) {

        return annotationsCoreToApi.get(coreAnnClass);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Annotation> getCoreAnnForApiAnn(Class<?> apiAnnClass) {

        return (Class<? extends Annotation>) annotationsApiToCore.get(apiAnnClass);
    }

    @SuppressWarnings("unchecked")
    public Object getAnnotation(Class<?> annotatedClass, Class<?> apiAnnClass) {

        // The API class must have a mapping, or a null core class reaches getAnnotation. An absent
        // annotation yields null, not a proxy.
        return wrapAnnotation(annotatedClass.getAnnotation(getCoreAnnForApiAnn(apiAnnClass)),
            apiAnnClass);
    }

    @SuppressWarnings("unchecked")
    public Object getAnnotation(Method method, Class<?> apiAnnClass) {

        return wrapAnnotation(method.getAnnotation(getCoreAnnForApiAnn(apiAnnClass)), apiAnnClass);
    }

    public Object[] javaAnnotationsToCore(Annotation[] annotations) {

        return wrapAnnotations(annotations);
    }

    public Object[] getAnnotations(Class<?> clazz) {

        return wrapAnnotations(clazz.getAnnotations());
    }

    public Object[] getAnnotations(Method method) {

        return wrapAnnotations(method.getAnnotations());
    }

    @SuppressWarnings("unchecked")
    public boolean isAnnotationPresent(Class<?> clazz, Class<?> apiAnnClass) {

        return clazz.isAnnotationPresent(getCoreAnnForApiAnn(apiAnnClass));
    }

    @SuppressWarnings("unchecked")
    public boolean isAnnotationPresent(Method method, Class<?> apiAnnClass) {

        return method.isAnnotationPresent(getCoreAnnForApiAnn(apiAnnClass));
    }

    /**
     * Keeps only annotations whose core type has an API mapping. For example, three annotations
     * with one mapped give a one-element array. The core type is taken from the first interface of
     * each runtime annotation object.
     */
    private Object[] wrapAnnotations(Object[] anns) {

        if (anns == null) {
            return null;
        }

        Collection<Object> wrapAnnsColl = new ArrayList<Object>();
        for (int i = 0; i < anns.length; i++) {
            Class<?> apiAnnForCoreAnn =
                getApiAnnForCoreAnn(anns[i].getClass().getInterfaces()[0]);
            if (apiAnnForCoreAnn != null) {
                wrapAnnsColl.add(wrapAnnotation(anns[i], apiAnnForCoreAnn));
            }
        }

        return wrapAnnsColl.toArray(new Object[wrapAnnsColl.size()]);
    }

    private Object wrapAnnotation(Object ann, Class<?> apiAnnClass) {

        if (ann == null) {
            return null;
        }

        // The proxy lives in the core annotation's class loader but implements only the API
        // interface, so it cannot be cast to the core type.
        return Proxy.newProxyInstance(ann.getClass().getClassLoader(),
            new Class[] {apiAnnClass}, new AnnotationProxy(ann, apiAnnClass));
    }

    private class AnnotationProxy implements InvocationHandler {

        private final Object coreAnn;
        private final Class<?> apiAnnClass;

        public AnnotationProxy(Object coreAnn, Class<?> apiAnnClass) {

            this.coreAnn = coreAnn;
            this.apiAnnClass = apiAnnClass;
        }

        @SuppressWarnings("unchecked")
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            String methodName = method.getName();
            // Answered directly with the API class, because forwarding the call would report the
            // core type.
            if ("annotationType".equals(methodName)) {
                return apiAnnClass;
            }

            // The core method is found by the API method's name and parameter types, so both
            // annotations must declare matching element names.
            Method coreMethod =
                coreAnn.getClass().getMethod(methodName, method.getParameterTypes());
            Object result = coreMethod.invoke(coreAnn, args);

            if (result == null) {
                return null;
            }

            Class<?> returnType = coreMethod.getReturnType();

            // Enum results are swapped for API enums via EnumProxy. Arrays pass the declared
            // component type so the API array can be built.
            if (Enum.class.isAssignableFrom(returnType)) {
                result = EnumProxy.getApiEnum((Enum) result);
            }
            if (Enum[].class.isAssignableFrom(returnType)) {
                result =
                    EnumProxy.getApiEnums((Enum[]) result, returnType.getComponentType());
            }

            // A nested value whose single interface is a mapped core type is wrapped recursively,
            // so members of members also come back as API proxies.
            Class<?> apiAnnClass = getApiAnnClass(result);
            if (apiAnnClass != null) {
                result = wrapAnnotation(result, apiAnnClass);
            }

            return result;
        }

        private Class<?> getApiAnnClass(Object r) {

            if (r == null) {
                return null;
            }
            Class<?>[] intfs = r.getClass().getInterfaces();
            // Objects with no interface or with several interfaces are returned unwrapped.
            if (intfs.length != 1) {
                return null;
            }
            return getApiAnnForCoreAnn(intfs[0]);
        }
    }
}
