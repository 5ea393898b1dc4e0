/*
 * Keeps a static, lazily filled table of API-to-core convertors, built from every copy of a
 * properties resource that its own class loader can find. Each property value names a convertor
 * class, which is loaded, instantiated through its no-argument constructor and indexed twice: by
 * API type name for getConvertor and by core type for getApiType. Both lookups trigger the load on
 * first use, so the first caller pays for scanning the resources.
 */
package com.garnolor.dqc.api.internal.proxy;

import com.garnolor.dqc.api.model.environment.IApiCoreConvertor;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Conversion point between API <> core. Dynamically loads converters listed in
 * META-INF/api-to-core-conversion.properties resources.
 */
public class ApiCoreConversionRegistry {
    private static final String API_CORE_CONVERSION_PROPERTIES = "META-INF/api-to-core-conversion.properties";

    private static Map<String, IApiCoreConvertor<?, ?>> mapConvertors;
    private static Map<Class<?>, Class<?>> mapTypesCoreToApi;
    private static ClassLoader coreClassLoader = ApiCoreConversionRegistry.class
            .getClassLoader();

    private static void registerConvertor(IApiCoreConvertor<?, ?> convertor) {
        // A later convertor with the same API type name or core type replaces the earlier entry;
        // the order follows resource and key iteration.
        mapConvertors.put(convertor.getApiType().getName(), convertor);
        mapTypesCoreToApi.put(convertor.getCoreType(), convertor.getApiType());
    }

    public static IApiCoreConvertor<?, ?> getConvertor(Class<?> apiType,
            Object value) {
        ensureConvertors();
        // Returns null when no convertor is registered under this API type name.
        return mapConvertors.get(apiType.getName());
    }

    public static Class<?> getApiType(Class<?> coreType) {
        ensureConvertors();
        return mapTypesCoreToApi.get(coreType);
    }

    private static synchronized void ensureConvertors() {
        // Once the maps exist the load is never repeated, even if a resource becomes available
        // later.
        if (mapConvertors != null) {
            return;
        }

        mapConvertors = new HashMap<String, IApiCoreConvertor<?, ?>>();
        mapTypesCoreToApi = new HashMap<Class<?>, Class<?>>();
        initConvertors();
    }

    private static void initConvertors() {
        try {
            Enumeration<URL> urls = coreClassLoader
                    .getResources(API_CORE_CONVERSION_PROPERTIES);
            while (urls.hasMoreElements()) {

                URL url = urls.nextElement();
                Properties apiProperties = new Properties();
                apiProperties.load(url.openStream());
                // Property keys are ignored; only the values, read as class names, matter.
                for (Object valueKey : apiProperties.keySet()) {
                    String convertorType = (String) apiProperties
                            .get(valueKey);
                    System.out.println("Convertor: " + convertorType);
                    Class<?> type = Class.forName(convertorType, true,
                            coreClassLoader);
                    IApiCoreConvertor<?, ?> convertor = (IApiCoreConvertor<?, ?>) type
                            .newInstance();
                    registerConvertor(convertor);
                }
            }

        } catch (IOException e) {
            // Any failure while reading a resource or creating a convertor ends the load with an
            // unchecked WrappingRuntimeException.
            throw new WrappingRuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new WrappingRuntimeException(e);
        } catch (InstantiationException e) {
            throw new WrappingRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new WrappingRuntimeException(e);
        }

    }
}
