package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for defining algorithm categories.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.AlgorithmCategory")
public interface AlgorithmCategory extends IAnnotationApi {

    /** API id of algorithm category API. */
    public long apiId = 22;

    /**
     * @return value of category
     */
    public String value();

    /**
     * @return message
     */
    public String messageKey();

    /**
     * @return small icon path (16x16)
     */
    public String smallIcon();

    /**
     * @return if the category is for "expert"
     */
    public boolean expertMode();

}
