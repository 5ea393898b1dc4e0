package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Causes selected table column to be expanded and when it is a tree then it will be shown as expanded. Bear in mind, that this annotation must be used with care
 * as it may affect performance of API server.
 * </p>
 * 
 */
@Target( { ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Expanded {

    /**
     * Flag used in API table model -- tree attribute to expand by default.
     *
     * {@code false} by default.
     *
     * @return {@code true} if the tree should be expanded by default
     */
    boolean expandInTree() default false;

    /**
     * Flag used in API table model -- tree nodes selectable flag.
     *
     * {@code false} by default.
     *
     * @return {@code true} if the values in tree should be selectable
     */
    boolean allowTreeSelection() default false;

}
