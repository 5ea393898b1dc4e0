/*
 * Marker annotation API with no methods of its own, mapped to a core annotation by
 * AnnotationCoreName.
 */
package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Defines adapter's name.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.AdapterName")
public interface AdapterName extends IAnnotationApi {

    /**
     * Hides the inherited IAnnotationApi value 101, so AdapterName.apiId reads 10009.
     */
    public long apiId = 10009;

}
