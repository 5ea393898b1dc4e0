/*
 * Runtime-retained annotation for fields, methods or types, carrying one flag, supportsRestApi,
 * which is false unless set.
 */
package com.garnolor.dqc.commons.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface HadoopCluster {
    boolean supportsRestApi() default false;
}
