package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation defining algorithm category.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.Algorithm")
public interface Algorithm extends IAnnotationApi {

    /** API id of algorithm API. */
    public long apiId = 21;

    /**
     * @return category of algorithm
     */
    public AlgorithmCategory category();

    /**
     * @return large icon path
     */
    public String largeIcon();

    /**
     * @return small icon path (16x16)
     */
    public String smallIcon();

    /**
     * @return if this algorithm is "expert"
     */
    public boolean expertMode();
}
