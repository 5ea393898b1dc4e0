package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to validate height of string attributes in attributes of classes structured as IBean mapped to YAML or XML.
 * YAML or XML attributes are validated and cannot have more characters than annotation parameter.
 *
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.METHOD})
public @interface TextHeight {
    /**
     * Maximal number of characters in string attribute.
     *
     * @return maximal number of characters
     **/
    int value();

    /**
     * Flag determining whether the text height is extendable.
     *
     * @return true if the text height can be extended.
     **/
    boolean extendable() default false;
}
