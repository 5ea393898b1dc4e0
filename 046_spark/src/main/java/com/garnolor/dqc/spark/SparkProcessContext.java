/*
 * Extends the default process context with an object storage context. The storage context is given
 * at construction and returned by its getter. SparkPlanModel builds one from the process context
 * SPI's storage.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.environment.IProcessContextInternal;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;

public class SparkProcessContext extends DefaultProcessContextImpl {
    private final IObjectStorageContext objectStorageContext;

    public SparkProcessContext(IProcessContextInternal processContextSpi, IObjectStorageContext objectStorageContext) {
        super(processContextSpi);
        this.objectStorageContext = objectStorageContext;
    }

    public IObjectStorageContext getObjectStorageContext() {
        return objectStorageContext;
    }
}
