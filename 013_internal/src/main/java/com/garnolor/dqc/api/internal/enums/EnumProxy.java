/*
 * Maps core enum constants to API-interface proxies and back again. When the class loads, it reads
 * every META-INF/core.enum-ids.properties resource its class loader can see. Each entry pairs a
 * core enum class name (the key) with an API interface name (the value), and every constant of
 * that core enum gets a dynamic proxy that implements the API interface plus IEnumApiCore. The two
 * static maps are filled only during that static setup and are just read afterwards. getApiEnum
 * and both getApiEnums variants look up from core to API; getCoreEnum goes back through the proxy
 * itself.
 */
package com.garnolor.dqc.api.internal.enums;

import com.garnolor.dqc.api.IEnumApi;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EnumProxy {

    /**
     * Keyed by core constant, valued by its proxy; if one core class is listed more than once, the
     * proxy from the last entry read replaces the earlier one.
     */
    private static Map<Enum<?>, IEnumApi> coreEnumToApiEnums = new HashMap<Enum<?>, IEnumApi>();
    /**
     * Core enum class to API interface; both array conversions use it to choose the element type
     * of the array they create.
     */
    private static Map<Class<?>, Class<?>> coreEnumClassToApiEnumClass = new HashMap<Class<?>, Class<?>>();

    static {
        initEnums();
    }

    private static void initEnums() {
        try {
            ClassLoader loader = EnumProxy.class.getClassLoader();
            // Several jars may each carry this resource, and all of them are read in the order the
            // class loader returns them.
            Enumeration<URL> urls = loader.getResources("META-INF/core.enum-ids.properties");

            while(urls.hasMoreElements()) {
                URL url = urls.nextElement();

                Properties coreEnumToApiEnumProps = new Properties();
                coreEnumToApiEnumProps.load(url.openStream());

                Enumeration<?> coreEnums = coreEnumToApiEnumProps.propertyNames();
                while(coreEnums.hasMoreElements()) {
                    String coreEnum = (String) coreEnums.nextElement();
                    String coreApiEnum = coreEnumToApiEnumProps.getProperty(coreEnum);

                    // A class name that cannot be loaded, or a resource that cannot be read,
                    // becomes a RuntimeException thrown from the static initializer, so EnumProxy
                    // fails to initialize.
                    Class<? extends Enum> enumCoreClass = (Class<? extends Enum>) loader.loadClass(coreEnum);
                    Class<? extends IEnumApi> enumApiCoreClass = (Class<? extends IEnumApi>) loader.loadClass(coreApiEnum);

                    initEnum(enumCoreClass.getEnumConstants(), enumApiCoreClass, enumCoreClass);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static void initEnum(Enum[] coreEnums, Class<? extends IEnumApi> enumApi, Class<? extends Enum> coreClass) {

        coreEnumClassToApiEnumClass.put(coreClass, enumApi);

        for(final Enum coreEnum : coreEnums) {

            // API enum proxy delegating every call to the core enum constant
            IEnumApi e = (IEnumApi) Proxy.newProxyInstance(enumApi.getClassLoader(), new Class[] {enumApi, IEnumApiCore.class}, new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // The core constant does not implement IEnumApiCore, so getCoreEnum is
                    // answered here. Every other call reuses the same Method object on the core
                    // constant, which succeeds only when that constant is an instance of the
                    // method's declaring type. Calls such as toString, equals and hashCode
                    // therefore also reach the core constant.
                    if("getCoreEnum".equals(method.getName())) {
                        return coreEnum;
                    }

                    return method.invoke(coreEnum, args);
                }
            });


            coreEnumToApiEnums.put(coreEnum, e);
        }
    }

    public static <AE extends IEnumApi> AE getApiEnum(Enum coreEnum) {
        // Gives null for a constant with no registered proxy, including null itself.
        return (AE) coreEnumToApiEnums.get(coreEnum);
    }

    /**
     * Reverses getApiEnum by casting to IEnumApiCore, so a non-null argument that was not built
     * here gives a ClassCastException.
     */
    public static Object getCoreEnum(IEnumApi apiEnum) {
        if(apiEnum == null) {
            return null;
        }

        IEnumApiCore t = (IEnumApiCore) apiEnum;

        return t.getCoreEnum();
    }

    /**
     * Elements that are unmapped or null become null entries. For example, an array whose element
     * type is registered against interface X yields an X[] of the matching proxies.
     */
    public Object[] getApiEnums(Enum<?>[] coreEnums) {
        if(coreEnums == null) {
            return null;
        }

        // The array takes the API interface mapped to the element type of the argument array, or
        // IEnumApi when that type has no registered mapping.
        Class<?> arrClass = coreEnumClassToApiEnumClass.get(coreEnums.getClass().getComponentType());
        if(arrClass == null) {
            arrClass = IEnumApi.class;
        }

        Object[] apiEnums = (Object[]) Array.newInstance(arrClass, coreEnums.length);

        for(int i = 0; i < coreEnums.length; i++) {
            apiEnums[i] = getApiEnum(coreEnums[i]);
        }

        return apiEnums;
    }

    /**
     * Unlike the instance variant, this one looks up the API type by the given class rather than
     * the array's element type, and returns null instead of falling back to IEnumApi when that
     * class is unmapped.
     */
    public static Object[] getApiEnums(Enum<?>[] coreEnums, Class<?> coreEnumClass) {
        if(coreEnums == null) {
            return null;
        }

        Class<?> apiEnumClass = coreEnumClassToApiEnumClass.get(coreEnumClass);
        if(apiEnumClass == null) {
            return null;
        }

        Object[] apiEnums = (Object[]) Array.newInstance(apiEnumClass, coreEnums.length);

        for(int i = 0; i < coreEnums.length; i++) {
            apiEnums[i] = coreEnumToApiEnums.get(coreEnums[i]);
        }

        return apiEnums;
    }

    /**
     * Added to each proxy alongside the API interface so that getCoreEnum can recover the wrapped
     * constant.
     */
    public interface IEnumApiCore {
        Object getCoreEnum();
    }
}
