package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Allows set width of any table column. This annotation is used for properties in property dialog, alerts, ...
 * </p>
 * 
 */
@Target( { ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnWidth {

    /**
     * Preferred minimum width of table column.
     *
     * @return minimum width of table column
     */
    int value();

}
