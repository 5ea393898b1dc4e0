package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for explicitly specifying binding between property and One database entity.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.One2MdNode")
public interface One2MdNode extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 600;

    /**
     * @return node type name as defined in One
     */
    String type();
}
