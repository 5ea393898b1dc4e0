package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * This annotation marks field which does not need to be tested during call of NullValidator.checkRequiredFields method. Remaining fields annotated with
 * PropertyCategory ("required") will be validated.
 * </p>
 * 
 */
@Target( { ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DoNotValidate {
}
