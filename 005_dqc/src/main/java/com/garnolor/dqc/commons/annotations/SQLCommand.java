package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark fields or methods of classes structured as IBean mapped to YAML or XML,
 * which store location on which SQL command is stored.
 *
 *
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.METHOD})
public @interface SQLCommand {
    /**
     * Name of element where target SQL code (without ending semicolumn) is read from.
     *
     * @return name of element where target SQL code is read from.
     */
    public String sourceName();
}
