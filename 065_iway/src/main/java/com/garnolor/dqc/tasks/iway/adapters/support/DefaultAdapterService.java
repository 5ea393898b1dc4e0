/*
 * Binds one service of a shared adapter to XML transformers built from its request and response
 * mappings. A null mapping leaves that direction's transformer null. The location XPath is taken
 * from the request mapping. createInstance passes the same transformers, adapter and full service
 * name to every new DefaultAdapterServiceInstance. As a result, setRequestFormat changes the
 * request transformer in place for all instances created after it. Failures in building a
 * transformer surface as a RuntimeException wrapping the cause.
 */
package com.garnolor.dqc.tasks.iway.adapters.support;

import com.garnolor.dqc.io.xml.XmlRecordsTransformer;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.adapter.AdapterServiceMappings;
import com.garnolor.dqc.model.environment.adapter.IAdapterService;
import com.garnolor.dqc.model.environment.adapter.IAdapterServiceInstance;
import com.ibi.adapters.IAdapter;

public class DefaultAdapterService implements IAdapterService {
    public DefaultAdapterService(AdapterServiceMappings requestMappings, AdapterServiceMappings responseMappings, IAdapter adapter, String fullServiceName) {
        this.fullServiceName = fullServiceName;
        this.adapter = adapter;

        try {
            if (responseMappings != null) {
                this.responseTransformer = new XmlRecordsTransformer(responseMappings);
            } else {
                this.responseTransformer = null;
            }

            if (requestMappings != null) {
                this.requestTransformer = new XmlRecordsTransformer(requestMappings);
                // The instance writes the full service name at this XPath in each request before
                // sending.
                this.locationXPath = requestMappings.getLocationXPath();
            } else {
                this.requestTransformer = null;
                this.locationXPath = null;
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call returns a new instance, but all instances share these transformers.
     */
    public IAdapterServiceInstance createInstance() {
        return new DefaultAdapterServiceInstance(this.adapter, this.fullServiceName, this.requestTransformer, this.responseTransformer, this.locationXPath);
    }

    /**
     * Null when no response mapping was given.
     */
    public IRecordFormat getResponseFormat() {
        return this.responseTransformer != null ? this.responseTransformer.getRecordFormat() : null;
    }

    /**
     * Silently does nothing when there is no request mapping.
     */
    public void setRequestFormat(IRecordFormat fmt, IAdapterService.IColumnMapping[] columnMappings) {
        if (this.requestTransformer != null) {
            this.requestTransformer.setRequestFormat(fmt, columnMappings);
        }

    }

    /**
     * Returns an empty array when there is no request mapping, so AdapterWriter's type check then
     * finds no columns and reports nothing.
     */
    public ColumnInfo[] getMappedColumns() {
        return this.requestTransformer == null ? new ColumnInfo[0] : this.requestTransformer.getRecordFormat().getColumns();
    }

    private final XmlRecordsTransformer requestTransformer;
    private final XmlRecordsTransformer responseTransformer;
    private final IAdapter adapter;
    private final String fullServiceName;
    private final String locationXPath;
}
