package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to validate server element of classes structured as IBean mapped to YAML or XML.
 * It ensures that server element is specified for ensured fields or methods of classes structured as IBean mapped to YAML or XML.
 *
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface Server {
    /**
     * Type of the server.
     *
     * @return type of the server
     **/
    String type() default "generic";
}
