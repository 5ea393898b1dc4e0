package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;
import com.garnolor.dqc.api.annotations.meta.DefaultBoolean;
import com.garnolor.dqc.api.annotations.meta.DefaultNull;

/**
 * Annotation defining name of a file.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.FileName")
public interface FileName extends IAnnotationApi {

    /**  API ID of this annotation. */
    public long apiId = 31;

    /**
     * @return if file selection should search for existing file
     */
    @DefaultBoolean(true)
    public boolean existing();

    /**
     * @return if file selection can return path to non-existing, yet writable file
     */
    @DefaultBoolean(false)
    public boolean write();

    /**
     * @return extensions of file
     */
    @DefaultNull
    public String[] extension();

    /**
     * @return if after file was specified, it should be automatically opened for viewing
     */
    @DefaultBoolean(true)
    public boolean autoOpen();
}
