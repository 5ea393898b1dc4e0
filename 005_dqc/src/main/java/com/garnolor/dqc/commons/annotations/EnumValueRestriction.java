package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Controls which enum constants are usable for the property. If value array is empty then all constants can be used (default).
 */
@Target( { ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface EnumValueRestriction {

    /**
     * Names of enum constants that are available for use in the
     * property.
     */
    String[] value() default {};
}
