package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Distinguishes fields to groups called tabulators.
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD, ElementType.METHOD })
public @interface PropertyTab {

    /**
     * Tabulator name of the group where the property belongs to.
     * 
     * @return tab name
     */
    String value();

    /**
     * Higher priority sorts tabulators before others. Properties without tab has priority -infinity.
     * @return priority
     */
    int priority() default -1;
    
}
