package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for disabling certain protocols.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.DisableProtocol")
public interface DisableProtocol extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 90;

    /**
     * @return if "resource" protocol should be disabled
     */
    public boolean resource();

    /**
     * @return if pathvar protocol should be disabled
     */
    public boolean pathvar();

}
