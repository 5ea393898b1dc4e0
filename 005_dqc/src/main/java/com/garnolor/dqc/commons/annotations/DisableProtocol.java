package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Marker annotation to disable protocol prefix in resource filename properties. Currently we support these protocols: <br>
 * <ul>
 * <li><b>file://</b> - file (filesystem resource)</li>
 * <li><b>hdfs://</b> - Hadoop (Distributed filesystem resource)</li>
 * </ul>
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD, ElementType.FIELD })
public @interface DisableProtocol {

    /**
     * Disables protocol used on resource paths at all.
     *
     * @return <code>true</code> if protocol prefix is disabled, <code>false</code> otherwise
     */
    boolean resource() default false;

    /**
     * Disables protocol used on system path variables.
     *
     * @return <code>true</code> if protocol prefix is disabled, <code>false</code> otherwise
     */
    boolean pathvar() default false;
}
