/*
 * Runtime category description with a required value; Algorithm.category takes it as a nested
 * annotation.
 */
package com.garnolor.dqc.model.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AlgorithmCategory {

    String value();

    String messageKey() default "";

    String smallIcon() default "";

    boolean expertMode() default false;
}
