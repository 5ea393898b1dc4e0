package com.garnolor.dqc.api.annotations.meta;

/**
 * Marks a property whose default value is <code>null</code>.
 *
 * @see com.garnolor.dqc.api.annotations.meta.DefaultBoolean
 */
public @interface DefaultNull {
}
