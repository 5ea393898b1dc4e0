package com.garnolor.dqc.model.annotations;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.LookupFileType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotation to mark a model step field as a lookup file.<br>
 * <br>
 * The corresponding model field value will have type
 * {@link DataConnectionFileReference}.<br>
 * 
 * See {@link AnnotationConsts} for more information about attributes.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface LookupFile {

	// Every member defaults to an empty array or false, so a bare annotation sets no file type,
	// key type or column types.
	public LookupFileType[] value() default {};

	public DataTypeEnum[] keyType() default {};

	public DataTypeEnum[] columnTypes() default {};

	// Off unless set to true.
	public boolean anyColumns() default false;
}
