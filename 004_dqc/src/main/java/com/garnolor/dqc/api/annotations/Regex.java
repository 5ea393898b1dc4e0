package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation specifying expected type of regular expression syntax.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.Regex")
public interface Regex extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 71;

    /**
     * @return properties defining partial match
     */
    public String[] partialMatch();

    /**
     * @return properties defining ignore case
     */
    public String[] ignoreCase();

    /**
     * @return properties forcing partial match
     */
    public String[] forcePartialMatch();

    /**
     * @return properties forcing ignore case
     */
    public String[] forceIgnoreCase();

}
