package com.garnolor.dqc.expressions.model.data;

import com.garnolor.dqc.expressions.access.IObjectAttributeAccessor;

/**
 * Format of an object, a basic generic structured data container.
 *
 */
public interface IObjectFormat {

    /**
     * Retrieve all available columns in the format.
     *
     * @return columns
     */
    ObjectAttributeInfo[] getColumns();

    /**
     * Retrieve column descriptor by column name.
     * 
     * @param name
     *            column name
     * @return format info, null if not present
     */
    ObjectAttributeInfo getColumnByName(String name);

    /**
     * Returns an accessor for reading and writing the named column on objects of this format.
     */
    IObjectAttributeAccessor createBinding(String columnName);
    
    /**
     * The new object belongs to this format, so its bindings can access it.
     */
    IObject createNewObject();
}
