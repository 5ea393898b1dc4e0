package com.garnolor.dqc.model.annotations;

import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation to mark a model step field as an expression
 * 
 * See {@link AnnotationConsts} for more information about attributes.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface Expression {

    // An empty array sets no return type. Aggregates are off and untyped results are allowed
    // unless overridden.
    public DataTypeEnum[] returnType() default {};

    public boolean allowAggregate() default false;

    public boolean simple() default false;

    public boolean allowUntyped() default true;
}
