package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Annotation marks property as a double with specified minimal and maximal value.
 * </p>
 * 
 */
@Target( { ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DoubleRange {

    /**
     * Minimal value of the property.
     * 
     * @return minimal value of the property.
     */
    double lowerBound() default -Double.MAX_VALUE;

    /**
     * Maximal value of the property.
     * 
     * @return maximal value of the property.
     */
    double upperBound() default Double.MAX_VALUE;

}
