/*
 * Class-level runtime annotation giving an algorithm its required category, optional icon paths
 * and an expert-mode flag.
 */
package com.garnolor.dqc.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Algorithm {

    /**
     * No default, so each use must supply a category.
     */
    public AlgorithmCategory category();

    public String largeIcon() default "";

    public String smallIcon() default "";

    public boolean expertMode() default false;
}
