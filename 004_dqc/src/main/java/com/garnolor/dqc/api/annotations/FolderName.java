package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for String fields holding name of a folder.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.FolderName")
public interface FolderName extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 37;

    /**
     * @return true if folder must exist
     */
    public boolean existing();

}
