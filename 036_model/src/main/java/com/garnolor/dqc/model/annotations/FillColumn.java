package com.garnolor.dqc.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks model field to be filled by output column name when filtering outputs by column type. Type of field must be
 * string. If not given then same name as model field is used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface FillColumn {

	// Defaults to true, so a bare annotation turns filling on; false must be given explicitly.
	public boolean value() default true;
}
