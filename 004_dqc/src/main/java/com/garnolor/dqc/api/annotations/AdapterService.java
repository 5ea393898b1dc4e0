package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Defines algorithm or workflow task property as service of some adapter.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.AdapterService")
public interface AdapterService extends IAnnotationApi {

    /**
     * API ID of this annotation, one above AdapterName (10009). The annotated property refers to
     * the adapter only by its name.
     */
    public long apiId = 10010;

    /**
     * @return name of the adapter
     */
    public String adapterName();

}
