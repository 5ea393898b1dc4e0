package com.garnolor.dqc.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation supplying information about multi-column referenced field overriding by single input column. 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface OverridableColumn {

    /**
     * Field to override by this one. Must be a {@link Column} field.
     */
    @Column
    public String overrideBy();
}
