package com.garnolor.dqc.addresses.v1.core.load;

import com.garnolor.dqc.addresses.v1.core.model.load.IDataSourceInterceptor;
import com.garnolor.dqc.addresses.v1.internal.util.ConfigUtil;

import java.io.File;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Serves as its own only instance; it only tracks the reference file's timestamp and supplies no
 * data.
 */
public final class NotInterceptingInterceptor implements IDataSourceInterceptor, IDataSourceInterceptor.IDataSourceInterceptorInstance {
    private File referenceFile;

    @Override
    public void init(Element configElement) {
        Map props = ConfigUtil.readProperties(configElement);
        referenceFile = new File((String) props.get("referenceFile"));
    }

    @Override
    public IDataSourceInterceptorInstance newInstance() {
        return this;
    }

    @Override
    public boolean hasChangedSince(long time) {
        // A missing reference file gives lastModified 0, so it never reports a change.
        return referenceFile.lastModified() > time;
    }

    /**
     * Opens a data source.
     *
     * @throws Exception in case of fatal exception
     */
    public void open() throws Exception {
        // nothiong to do here
    }

    /**
     * Closes an opened data source.
     *
     * @throws Exception in case of fatal exception
     */
    public void close() throws Exception {
        // nothing to do here
    }

    /**
     * Returns header (columns names)
     *
     * @return array of column names
     */
    public String[] getColumnNames() {
        throw new IllegalStateException("getColumnNames() method not supported for directory.");
    }

    /**
     * Returns next row from the data source
     *
     * @return next row from the data source. Returns null if the data source has no more data.
     * @throws Exception in case of fatal exception
     */
    public String[] getRow() throws Exception {
        throw new IllegalStateException("getRow() method not supported for directory.");
    }
}
