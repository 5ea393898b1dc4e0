package com.garnolor.dqc.api;

/**
 * API interface for annotations defined in API.
 */
public interface IAnnotationApi {

    /** API ID of annotations. */
    long apiId = 101;

    /**
     * Same signature as java.lang.annotation.Annotation.annotationType(); returns the annotation
     * interface that this instance stands for.
     */
    Class annotationType();

}
