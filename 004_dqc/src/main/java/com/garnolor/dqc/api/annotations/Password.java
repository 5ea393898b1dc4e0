package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for String fields, which users will want to show as password.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.Password")
public interface Password extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 27;

    /**
     * @return true if the password should be encrypted when stored.
     */
    public boolean encrypt();

}
