package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Identifies display name to metamodel elements. Its useful when private properties are generated using java bean conversion.
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
public @interface DisplayName {

    /**
     * Display name.
     *
     * @return display name
     */
    String value();

}
