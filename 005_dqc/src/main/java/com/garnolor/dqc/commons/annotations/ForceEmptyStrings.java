package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies that empty String value is specified for this field even when
 * the field is set to null. Used with {@link ReadObjectValueWithPropertiesAction} to specify that annotated adapted
 * property should be filled with empty String when the value of
 * the field is null.
 */
@Target( { ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ForceEmptyStrings {
}
