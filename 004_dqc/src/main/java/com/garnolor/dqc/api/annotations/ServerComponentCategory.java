package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation defining category of server component. This is used in {@link ServerComponent} API id = 87.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.ServerComponentCategory")
public interface ServerComponentCategory extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 88;

    /**
     * @return category of server component
     */
    String value();

}
