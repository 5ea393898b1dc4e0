package com.garnolor.dqc.addresses.v1.filePrepare.model;

import com.garnolor.dqc.addresses.v1.core.model.load.IDataSourceInterceptor;

/**
 * A named input of file preparation and the interceptor that reads it.
 */
public class DataSource {

    private final String name;
    /**
     * The prepare task also asks this interceptor whether the source changed since a given time.
     */
    private final IDataSourceInterceptor interceptor;

    public DataSource(String name, IDataSourceInterceptor interceptor) {
        this.name = name;
        this.interceptor = interceptor;
    }

    public String getName() {
        return name;
    }

    public IDataSourceInterceptor getInterceptor() {
        return interceptor;
    }
}
