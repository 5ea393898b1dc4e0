package com.garnolor.dqc.model.environment.adapter;

import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

/**
 * Represents one service to search.
 * 
 */
public interface IAdapterService {
    /**
     * Defines request format for adapter.
     * 
     * @param reqFormat
     * @param mapping
     *            Array of mapping for keys.
     */
    void setRequestFormat(IRecordFormat reqFormat, IColumnMapping[] mapping);

    /**
     * Gets response format for this service.
     * 
     * @return
     */
    IRecordFormat getResponseFormat();

    /**
     * Columns mapped by the service
     * 
     * @return
     */
    ColumnInfo[] getMappedColumns();

    /**
     * Create new instance of the service
     * 
     * @return
     */
    IAdapterServiceInstance createInstance();

    /**
     * Mapping of a request format column to a column on the service output.
     * 
     */
    public static interface IColumnMapping {
        /**
         * Gets name of input column from request record format.
         * 
         * @return
         */
        String getFormatColumn();

        /**
         * Gets name of column on the service output.
         * 
         * @return
         */
        String getOutputColumn();
    }
}
