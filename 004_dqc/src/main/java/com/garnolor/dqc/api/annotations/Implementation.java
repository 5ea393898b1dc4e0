package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Denotes the classes which implement this class/interface.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.Implementation")
public interface Implementation extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 75;

    /**
     * @return classes which implement this class/interface annotated by this
     */
    public Class<?>[] value();

}
