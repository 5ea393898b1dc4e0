package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes immutable, non-changeable structure or class. By default a
 * worst case is assumed -- mutable, changeable, non-final field.
 */
@Target( { ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Immutable {

    /**
     * Field (value) is final, it won't change during its lifecycle. If the final value is a complex structure (class), its member don't need to be
     * final.
     *
     * @return <code>true</code> if value is final, <code>false</code> otherwise
     */
    boolean isFinal() default false;
}
