package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;
import com.garnolor.dqc.api.enums.IColumnTypeEnum;

/**
 * Annotation for Column fields, both input and output.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.Column")
public interface Column extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 24;

    /**
     * Expected column types of input columns. If no type is specified, any type is allowed.
     * @return allowed types
     */
    public IColumnTypeEnum[] expectedColumnTypes();

    /**
     * Specifies which property contains name of source field, and if it is override of other property or not.
     * @return name of property containing source name
     */
    public String[] sourceName();
}
