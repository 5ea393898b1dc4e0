package com.garnolor.dqc.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for defining name of the core annotation (used in model bean read/write).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AnnotationCoreName {

    /**
     * @return name of core annotation
     */
    public String coreAnnotation();
}
