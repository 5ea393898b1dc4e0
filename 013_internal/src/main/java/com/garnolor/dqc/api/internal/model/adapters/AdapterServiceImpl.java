/*
 * Wraps an IAdapterServiceApi as a core IAdapterService and converts the api-side column
 * descriptions into core ColumnInfo objects on every call. Response columns become a new
 * StandardRecordFormat with READ access. Mapping columns become a ColumnInfo array with RW access.
 * Each column type is converted through EnumProxy.getCoreEnum and cast to DataTypeEnum.
 */
package com.garnolor.dqc.api.internal.model.adapters;

import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.model.IColumnInfoApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.api.model.environment.IAdapterServiceApi;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.environment.adapter.IAdapterService;
import com.garnolor.dqc.model.environment.adapter.IAdapterServiceInstance;

/**
 * An adapted implementation of the service.
 */
public class AdapterServiceImpl implements IAdapterService {
    /**
     * The only data source for this class; AdapterSourceImpl creates instances through the
     * package-private constructor.
     */
    private final IAdapterServiceApi serviceApi;

    AdapterServiceImpl(IAdapterServiceApi serviceApi) {
        this.serviceApi = serviceApi;
    }

    public IAdapterServiceInstance createInstance() {
        throw new IllegalStateException("Not implemented.");
    }

    public IRecordFormat getResponseFormat() {
        // A new format is built on every call, so callers never share an instance; a null api
        // format yields null rather than an empty format.
        IRecordFormatApi apiFmt = serviceApi.getResponseRecordFormat();
        if (apiFmt == null) {
            return null;
        }
        IColumnInfoApi[] cols = apiFmt.getColumns();
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (int i = 0; i < cols.length; i++) {
            // Column order follows the array from getColumns, and every response column is marked
            // READ.
            fmt.addColumn(new ColumnInfo((DataTypeEnum) EnumProxy.getCoreEnum(cols[i].getType()), cols[i].getName(), AccessMode.READ));
        }
        return fmt;
    }

    public void setRequestFormat(IRecordFormat fmt, IAdapterService.IColumnMapping[] columnMappings) {
        throw new IllegalStateException("Not implemented.");
    }

    public ColumnInfo[] getMappedColumns() {
        IColumnInfoApi[] cols = serviceApi.getMappingColumns();

        // Null mapping columns become an empty array, so callers can loop over the result without
        // a null check.
        if (cols == null) {
            return new ColumnInfo[0];
        }

        ColumnInfo[] rCols = new ColumnInfo[cols.length];
        for (int i = 0; i < cols.length; i++) {
            rCols[i] = new ColumnInfo((DataTypeEnum) EnumProxy.getCoreEnum(cols[i].getType()), cols[i].getName(), AccessMode.RW);
        }
        return rCols;
    }
}
