package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to validate string attributes in attributes of classes structured as IBean mapped to YAML or XML. YAML or
 * XML attributes are validated and value of string must be from the list retrieved by attribute configuration
 *
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD, ElementType.METHOD })
public @interface ValueList {
    /**
     * List of attributes which contains static list for a variables.
     *
     * @return list of attributes which contains static list for a variables.
     **/
    String[] source() default {};

    /**
     * List of methods which can generate list of allowed values for a variable.
     *
     * @return list of methods which can generate list of allowed values for a variable.
     **/
    String[] validateMethod() default {};

    /**
     * Flag which determines if list should be accepted with the same character case. (e.g. value 'val1' and 'VAL1' have
     * the same meaning)
     *
     * @return true if words are case insensitive.
     **/
    boolean caseInsensitive() default false;
}
