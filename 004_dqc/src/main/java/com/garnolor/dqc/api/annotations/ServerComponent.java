package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Marks configuration which will be pushed to server.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.model.annotations.ServerComponent")
public interface ServerComponent extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 87;

    /**
     * @return if the component is enabled as default
     */
    public boolean defaultEnabled();

    /**
     * Category of server component
     * @return category of component
     */
    public ServerComponentCategory category();

}
