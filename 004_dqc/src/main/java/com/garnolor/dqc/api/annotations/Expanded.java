package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation for properties that can be both expanded and collapsed.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.Expanded")
public interface Expanded extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 46;

    /**
     * @return true if field is expanded while displaying node in the tree
     */
    public boolean expandInTree();

    /**
     * @return true if one can select children of field in tree viewer
     */
    public boolean allowTreeSelection();

}
