package com.garnolor.dqc.commons.annotations;

import com.garnolor.dqc.commons.type.DataTypeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation meant to be used for class representing procedure, function or database type. 
 * It explicitly lists data types for which that procedure, function or database type can be used.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
public @interface SupportedDataTypes {
    /**
     * @return array of supported data types
     */
    DataTypeEnum[] types();

    /**
     * Should we ensure that type is subset of one of provided types. Type is self subset and every non structural type is subset of {@link com.garnolor.dqc.commons.type.DataTypeEnum#ANY}
     *
     * @return true if validation checks subtypes of provided types, otherwise only provided types are accepted.
     */
    boolean includeBaseTypes() default true;
}
