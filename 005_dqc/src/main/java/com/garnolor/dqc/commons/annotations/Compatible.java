package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Compatible with other optional plugins.
 * </p>
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Compatible {

    /**
     * Class names of plugins compatible with this one.
     *
     * @return class names of plugins compatible with this one
     */
    String[] value();

}
