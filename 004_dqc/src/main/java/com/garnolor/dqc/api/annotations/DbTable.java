package com.garnolor.dqc.api.annotations;

import com.garnolor.dqc.api.IAnnotationApi;

/**
 * Annotation associated with string fields defining name of some table in some database.
 * The associated table name is bound to a specific datasource property.
 */
@AnnotationCoreName(coreAnnotation = "com.garnolor.dqc.commons.annotations.DbTable")
public interface DbTable extends IAnnotationApi {

    /** API ID of this annotation. */
    public long apiId = 80;

    /**
     * @return name of the property which holds name of the datasource from which the current field is sourcing its data
     */
    public String dataSourceName();

}
