package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;
import com.garnolor.dqc.api.enums.IColumnTypeEnum;

/**
 * Annotation defining that a text field is an expression and specifies several configuration parameters.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.Expression")
public interface Expression extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 30;

    /**
     * @return allowed or expected return types of the expression
     */
    public IColumnTypeEnum[] returnType();

    /**
     * @return true if expression is "simple"
     */
    public boolean simple();

    /**
     * @return true if expression may contain aggregations
     */
    public boolean allowAggregate();
}
