package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation specifying expression to be used in workflow. Applicable for String.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.WorkflowExpression")
public interface WorkflowExpression extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 86;

    /**
     * @return if the expression is a semi-expression
     */
    public boolean semiExpression();

}
