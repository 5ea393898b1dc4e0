package com.garnolor.dqc.api.annotations.meta;

/**
 * Default boolean <i>value</i> of a property.
 *
 * @see com.garnolor.dqc.api.annotations.meta.DefaultNull
 */
public @interface DefaultBoolean {
    boolean value();
}
