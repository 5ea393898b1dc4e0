package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Annotation marks integer property as valid within specified range.
 * </p>
 * 
 */
@Target( { ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Range {

    /**
     * Minimal value of the property.
     * 
     * @return minimal value of the property.
     */
    int lowerBound() default Integer.MIN_VALUE;

    /**
     * Maximal value of the property.
     * 
     * @return maximal value of the property.
     */
    int upperBound() default Integer.MAX_VALUE;

}
