package com.garnolor.dqc.commons.beanwriter;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that fill a bean from a request-style map of names to string arrays.
 */
public class MapReflectionUtils {

    /**
     * Sets up specified bean using property map (~HTTP request submission).
     * 
     * @param parameterMap parameters map
     * @param bean bean object to be initialized
     * @param notProcessedParameterPrefix prefix of a special parameter names that defines which of the complex properties should be
     *            not null at the end of processing
     * @throws ReflectionException
     */
    public static void setupBean(Map<String, String[]> parameterMap, Object bean, String notProcessedParameterPrefix)
            throws ReflectionException {

        // Null or empty map leaves the bean untouched.
        if (parameterMap == null || parameterMap.size() == 0) {
            return;
        }

        Class<?> clazz = bean.getClass();
        for (Map.Entry<String, String[]> entry : parameterMap.entrySet()) {

            String key = entry.getKey();
            String[] values = entry.getValue();

            // Control keys are consumed here and never treated as property names themselves.
            if (!processControlParameter(parameterMap, bean, key, clazz, notProcessedParameterPrefix)) {
                // process it as a bean property
                processParameter(clazz, key, values, bean);
            }
        }
    }

    private static boolean processControlParameter(Map<String, String[]> parameterMap, Object bean, String key, Class<?> clazz,
            String parameterPrefix) throws ReflectionException {

        // A key "prefix + name" marks property "name" as present in the form; if the map holds no
        // "name" entry, the property is reset with an empty value list, which sets it to null or
        // an empty array.
        if (key.startsWith(parameterPrefix)) {
            String name = key.substring(parameterPrefix.length());

            // If the named parameter is also in the map, it is handled by its own entry, so
            // nothing is done here.
            if (!parameterMap.containsKey(name)) {
                // set the property as NULL
                processParameter(clazz, name, new String[0], bean);
            }

            return true;
        }

        return false;
    }

    /**
     * Process single parameter from parameter map
     * 
     * @param clazz
     * @param key
     * @param values
     * @param bean
     * @throws ReflectionException
     */
    private static void processParameter(Class<?> clazz, String key, String[] values, Object bean) throws ReflectionException {

        // test, whether this is a simple property
        PropertyDescriptor pd = null;
        try {
            pd = ReflectionUtil.getPropertyDescriptor(clazz, key);
        } catch (ReflectionException e) {
            // Unknown keys are skipped silently so extra parameters do not fail the whole setup.
            return; // no match or invalid parameter; ignore it
        }
        Method m = pd.getWriteMethod();
        // Read-only properties are ignored.
        if (m == null) {
            return; // not a property
        }

        Class<?> propClass = pd.getPropertyType();
        if (propClass.isArray()) {
            setupArray(pd, m, bean, values);
        } else {
            setupSimpleValue(pd, m, bean, values);
        }
    }

    /**
     * Sets up a simple property value of a bean.
     * 
     * @param pd property descriptor
     * @param m setter method
     * @param bean bean
     * @param values property values
     * @throws ReflectionException
     */
    private static void setupSimpleValue(PropertyDescriptor pd, Method m, Object bean, String[] values) throws ReflectionException {

        // More than one value for a scalar property is an error; the runtime exception escapes the
        // declared ReflectionException.
        if (values.length > 1) {
            throw new WrappingRuntimeException("Property '" + pd.getName() + "': expected single value but got " + values.length, null);
        }

        // no value means the property is set to null
        String value = values.length == 0 ? null : StringUtil.trimToNull(values[0]);

        // Blank input such as "  " becomes null after trimming.
        ReflectionUtil.setProperty(bean, pd.getName(), value);
    }

    /**
     * Initialize array property
     * 
     * @param pd property
     * @param m setter method
     * @param bean bean
     * @param values values
     * @throws ReflectionException
     */
    private static void setupArray(PropertyDescriptor pd, Method m, Object bean, String[] values) throws ReflectionException {

        ReflectionPropertyAccessor accessor = new ReflectionPropertyAccessor();

        Class<?> compType = pd.getPropertyType().getComponentType();

        try {

            // Each string becomes one element; no values give a zero-length array, not null.
            int arrSize = values != null ? values.length : 0;

            Object newArray = accessor.newArray(compType, arrSize);

            for (int i = 0; i < arrSize; i++) {
                // Each string is converted to the component type before storing, e.g. "3" becomes
                // 3 for an int array.
                accessor.setArrayElement(newArray, i, ReflectionUtil.convertToType(values[i], compType));
            }

            ReflectionUtil.setProperty(bean, pd.getName(), newArray);

        } catch (PropertyException e) {
            throw new ReflectionException("Error setting up array for property '" + pd.getName() + "'", e);
        }
    }

    /**
     * Converts object to string array
     * 
     * @param value object
     * @return string array or <code>null</code>
     */
    public static String[] convertToStringArray(Object value) {

        // Arrays and iterables become one string per element via toString; any other object
        // becomes a single-element array; null stays null.
        String[] strs = null;
        if (value == null) {
            // do nothing => null
        } else if (value instanceof String[]) {
            // Returned as is, so the caller shares the same array instance.
            strs = (String[]) value;
        } else if (value.getClass().isArray()) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i).toString());
            }
            strs = list.toArray(new String[list.size()]);
        } else if (value instanceof Iterable<?>) {
            List<String> list = new ArrayList<String>();
            for (Object element : (Iterable<?>) value) {
                list.add(element.toString());
            }
            strs = list.toArray(new String[list.size()]);
        } else {
            strs = new String[] { value.toString() };
        }
        return strs;
    }
}
