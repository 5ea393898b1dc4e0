package com.garnolor.dqc.expressions.access;

import com.garnolor.dqc.expressions.model.data.IObject;

/**
 * Allows access to object property by getter/setter.
 */
public interface IObjectAttributeAccessor {
    
    /**
     * Sets attribute value.
     * @param obj the object
     * @param value the property value
     */
    void set(IObject obj, Object value);

    /**
     * Returns attribute value.
     * @param obj the object
     * @return property value
     */    
    Object get(IObject obj);
    
}
