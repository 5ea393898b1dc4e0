package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to validate fields or methods of classes structured as IBean mapped to YAML or XML.
 * YAML or XML parameters are validated and must match specified string.
 *
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.METHOD})
public @interface Regex {
    /**
     * List of regular expressions.
     *
     * @return array of regular expressions
     **/
    String[] partialMatch() default {};
    // Each of these holds further regular expressions; the shown code does not say how they differ
    // from partialMatch.
    String[] ignoreCase() default {};
    String[] forcePartialMatch() default {};
    String[] forceIgnoreCase() default {};
}
