/*
 * Decides which bean properties the writer handles by rejecting, in order: the class property, a
 * fixed set of names on step configs, properties whose type (after unwrapping arrays) is one of
 * three excluded classes, and properties whose descriptor carries ReadOnly or Invisible. Any other
 * property is accepted.
 */
package com.garnolor.dqc.api.internal.beanwriter;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.ReadOnly;
import com.garnolor.dqc.commons.beanwriter.IPropertySelector;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

import java.util.HashSet;
import java.util.Set;

public class PurityPropertySelector implements IPropertySelector {
    /**
     * Matched by exact class name, so subclasses or implementations of these types are not
     * excluded.
     */
    private final static Set badClassNames = new HashSet();

    static {
        badClassNames.add(EndPoint.class.getName());
        badClassNames.add(IRecordFormat.class.getName());
        badClassNames.add(Class.class.getName());      
    }


    public boolean isSupportedProperty (Class beanClass, String propertyName, Class propertyType) {
        if ("class".equals(propertyName)) {
            return false;
        }

        // For step configs these names are rejected whatever their type; propertyType is not
        // consulted.
        if (IProcessStepConfig.class.isAssignableFrom(beanClass) && isInternalStepProperty(propertyName, propertyType)) {
            return false;
        }

        Class rootPropType;

        // unwrap array types down to their innermost component type
        for (rootPropType = propertyType; rootPropType != null && rootPropType.isArray(); rootPropType = rootPropType.getComponentType()) {
        }

        // For an EndPoint[][] property the loop above ends at EndPoint, so arrays of excluded
        // types are rejected too.
        if (badClassNames.contains(rootPropType.getName())) {
            return false;
        }

        PropertyDescriptor pd;
        try {
            pd = ReflectionUtil.getPropertyDescriptor(beanClass, propertyName);
        } catch (ReflectionException e) {
            // A failed lookup is treated like a missing descriptor, so the property is accepted.
            pd = null;
        }
        if (pd == null) {
            return true;
        }

        if (pd.isAnnotationPresent(ReadOnly.class) || pd.isAnnotationPresent(Invisible.class)) {
            return false;
        }

        return true;
    }

    private boolean isInternalStepProperty (String propertyName, Class propertyType) {
        if (!"endpoints".equals(propertyName)
            && !"model".equals(propertyName)
            && !"displayName".equals(propertyName)
            && !"DSP".equals(propertyName)
            && !"id".equals(propertyName)
            && !"stepActions".equals(propertyName)
        ) {
            return false;
        } else {
            return true;
        }
    }

}
