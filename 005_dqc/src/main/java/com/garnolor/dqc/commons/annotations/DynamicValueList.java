package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Creates a combo box containing values, which properties defined with {@link DataSource} annotation from source specified by the string.
 * </p>
 * 
 */
@Target( { ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DynamicValueList {

    /**
     * Parameter name from complete configuration which defines the source. Example is field name from object which fields are read.
     *
     * @return parameter name
     */
    String[] parameter() default {};

    /**
     * <code>true</code> if the values are case sensitive.
     *
     * @return <code>true</code> if the values are case sensitive
     */
    boolean caseSensitive() default false;

    /**
     * Source from which values are retrieved, e.g. a model.source as {@link ModelSource} object or a data flow.
     *
     * @return source
     */
    String source();
}
