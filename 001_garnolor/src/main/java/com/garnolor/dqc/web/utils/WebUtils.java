package com.garnolor.dqc.web.utils;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.web.IWebRequest;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Miscellaneous useful static methods.
 */
public class WebUtils {
    /**
     * Matches message keys written as $#key#$.
     */
    private static final Pattern pmPattern = Pattern.compile("\\$#([^#]+)#\\$");

    /**
     * Replaces each $#key#$ with resources.getMessage(key); text outside the markers is copied
     * unchanged, e.g. "a $#x#$ b" becomes "a " + message + " b".
     */
    public static String localize(String input, IMessageResources resources) {
        if (input == null)
            return null;

        Matcher m = pmPattern.matcher(input);

        StringBuilder bfr = new StringBuilder();
        int start = 0;
        while (m.find()) {
            bfr.append(input.substring(start, m.start()));

            String key = m.group(1);
            String message = resources.getMessage(key);
            // A null message is appended as the text "null".
            bfr.append(message);
            start = m.end();
        }
        bfr.append(input.substring(start));

        return bfr.toString();
    }

    /**
     * Keeps the input's key order; only values are localized.
     */
    public static Map<String, String> localize(Map<String, String> input, IMessageResources resources) {
        if (input == null)
            return null;

        Map<String, String> out = new LinkedHashMap<>();
        for (String key : input.keySet()) {
            out.put(key, localize(input.get(key), resources));
        }

        return out;
    }

    /**
     * Sets the values of all matching properties in a bean from the parameter map.
     * Only properties with matching names are set.
     * Properties with read access only are ignored.
     * Only simple single-valued properties are set; array properties are not supported.
     *
     * @param parameterMap the request parameters, keys are parameter names, values are lists of String
     * @param bean         the bean whose properties are to be set
     * @throws ReflectionException if setting properties in the bean fails
     */
    public static void parametersToSimpleBean(MultiHashMap<String, String> parameterMap, Object bean) throws ReflectionException {
        if (parameterMap == null || parameterMap.size() == 0)
            return;

        Class<?> clazz = bean.getClass();

        for (String key : parameterMap.keySet()) {
            List<String> values = parameterMap.get(key);

            PropertyDescriptor pd = null;
            try {
                pd = ReflectionUtil.getPropertyDescriptor(clazz, key);
            } catch (ReflectionException e) {
                // Parameters with no matching bean property are skipped silently.
                continue; // no such property
            }
            Method m = pd.getWriteMethod();
            if (m == null) // readonly
                continue;

            // create the value
            Class<?> propClass = pd.getPropertyType();
            if (propClass.isArray()) {
                // This fails the whole call, so properties set from earlier keys stay set.
                throw new IllegalStateException("array properties are not supported");
            } else {
                setupSimpleValue(pd, m, bean, values);
            }
        }
    }

    /**
     * Sets the property to the first value trimmed, with blank becoming null; more than one value
     * is rejected.
     */
    private static void setupSimpleValue(PropertyDescriptor pd, Method m, Object bean, List<String> values) throws ReflectionException {
        String value;
        if ((values != null) && (values.size() > 1))
            throw new WrappingRuntimeException("Property '" + pd.getName() + "': expected single value but got " + values.size(), null);
        else
            value = StringUtil.trimToNull(values.get(0));
        ReflectionUtil.setProperty(bean, pd.getName(), value);
    }

    /**
     * Splits and reads cookies from current request header.
     */
    public static Map<String, String> readCookies(IWebRequest request) {
        // Parses "a=1; b=2" into {a=1, b=2}; pairs without '=' or starting with '=' are dropped.
        String cookies = StringUtil.trimToNull(request.getRequestHeader("Cookie"));
        Map<String, String> map = new HashMap<>();
        if (cookies != null) {
            for (String pair : StringUtil.split(cookies, ";")) {
                int idx = pair.indexOf("=");
                if (idx > 0) {
                    String name = StringUtil.trimToNull(pair.substring(0, idx));
                    String value = StringUtil.trimToNull(pair.substring(idx + 1));
                    // A later cookie with the same name overwrites an earlier one.
                    map.put(name, value);
                }
            }
        }
        return map;
    }
}
