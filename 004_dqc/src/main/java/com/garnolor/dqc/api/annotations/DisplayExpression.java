package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation used for display name defined by an expression.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.DisplayExpression")
public interface DisplayExpression extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 28;

    /**
     * @return expression for displaying name of the node
     */
    public String value();
}
