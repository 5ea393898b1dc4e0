package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for commands in SQL, which are connected to name of input source.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.SQLCommand")
public interface SQLCommand extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 41;

    /**
     * @return name of source field for the SQL command
     */
    public String sourceName();

}
