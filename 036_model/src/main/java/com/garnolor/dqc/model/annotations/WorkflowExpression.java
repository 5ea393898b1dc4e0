package com.garnolor.dqc.model.annotations;

import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation to mark a workflow step field as an expression.
 * 
 * See {@link AnnotationConsts} for more information about attributes.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })

public @interface WorkflowExpression {
	
	// Both flags are off and no return type is set unless given.
	public boolean semiExpression() default false;
	
	public boolean unixStyle() default false;
	
	public DataTypeEnum[] returnType() default {};

}
