package com.garnolor.dqc.commons.util.reflect;

import com.garnolor.dqc.commons.beanwriter.IPropertySelector;

/**
 * A IPropertySelector implementation that accepts all properties except "class".
 */
public class SimplePropertySelector implements IPropertySelector {

    /**
     * Only the property name is checked; clazz and propertyType play no part.
     */
    @Override
    public boolean isSupportedProperty(Class clazz, String propertyName, Class propertyType) {
        if ("class".equals(propertyName))
            return false;
        else
            return true;
    }
}
