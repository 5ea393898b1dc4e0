package com.garnolor.dqc.model.annotations;

import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation to mark a model step field as a column.<br>
 * <br>
 * The corresponding field may be:
 * <ul>
 * <li>{@link ColumnReference} - holding value of a single column
 * <li>{@link MultiColumnReference} - holding array of columns
 * </ul>
 * <br>
 * Choosing the right type is deduced by processor from field type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface Column {

    /**
     * Name to search for in input data source. If not specified, actual field name is used.
     */
    public String[] sourceName() default {};

    /**
     * Expected types. For single column all types must support input type. For multi-column, at least one must support
     * input type.
     */
    public DataTypeEnum[] expectedColumnTypes() default {};

    /**
     * If <code>false</code> unbound column references are not allowed.
     */
    public boolean allowUnbound() default false;

}
