package com.garnolor.dqc.addresses.v1.core.model.load;

import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Creates formatters by data type name from the classes registered for the names.
 */
public class FormaterFactory {

    private static final Map /* String -> Class */ registeredFormaters = new HashMap();

    /**
     * use it to register your own formatters
     */
    public static synchronized void registerFormater(String type, Class formaterClass) {
        // Null arguments are refused, so lookups never find a null class.
        if (type == null || formaterClass == null) {
            throw new IllegalStateException("you must specify both name and formaterClass");
        }
        // The type is checked at registration, so getFormatter can rely on the class implementing
        // IFormatter.
        if (!IFormatter.class.isAssignableFrom(formaterClass)) {
            throw new IllegalStateException(formaterClass.getName() + " is not an instance of IFormatter");
        }
        // Registering a type again replaces the earlier class.
        registeredFormaters.put(type, formaterClass);
    }

    /**
     * Creates a new formatter of the class registered for the type. The type element is the
     * configuration the formatter belongs to.
     */
    public static synchronized IFormatter getFormatter(String type, Element configElement) throws CifConfigException {
        Class clazz = (Class) registeredFormaters.get(type);
        if (clazz == null) {
            throw new CifConfigException("No formatter registered for data type '" + type + "'");
        }
        // Every call creates a new formatter instance.
        return ReflectionUtil.createClassInstance(clazz, IFormatter.class);
    }
}
