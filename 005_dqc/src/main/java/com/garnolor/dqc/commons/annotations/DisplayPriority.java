package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Annotation used to give priority to display properties in the UI. This annotation must be placed on the getter of such property. For instance:
 * <pre>
 * &#064;DisplayPriority(priority = -20)
 * public String getField() {
 *  ....
 * }
 * </pre>
 * There are also {@link PropertyCategory} and {@link PropertyTab} annotations which give better hints to structure editor about concerned property.
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD, ElementType.METHOD })
public @interface DisplayPriority {

    /**
     * Priority from -1000 (most important) up to 1000 (bottom-most).
     *
     * @return priority
     */
    int priority();

}
