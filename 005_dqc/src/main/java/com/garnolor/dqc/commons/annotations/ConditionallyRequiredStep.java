package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Denotes step processor class that has conditionally required port types.
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConditionallyRequiredStep {

    /**
     * Name of indexing condition method.
     *
     * Such a method should have the following signature:
     * <pre>
     * public Number getIndexedCondition(Object configuration, StepPortsInfo ports);
     * </pre>
     * First parameter is configuration, second one contains calculated port ranges. May return NULL or index of one of the
     * conditions in the array annotated by {@link PropertyConditions} annotation.
     *
     * @return name of indexing condition method
     */
    String value();
}
