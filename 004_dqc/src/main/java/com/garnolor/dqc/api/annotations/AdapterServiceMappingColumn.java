package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Defines dynamically added column as service of some adapter.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.AdapterServiceMappingColumn")
public interface AdapterServiceMappingColumn extends IAnnotationApi {

    /**
     * API ID of this annotation. AdapterService marks a property, but this marks a dynamically
     * added column and names both the adapter and one of its no-input services.
     */
    public long apiId = 10011;

    /**
     * @return name of the adapter
     */
    public String adapterName();

    /**
     * @return name of a no-input service
     */
    public String serviceName();
}
