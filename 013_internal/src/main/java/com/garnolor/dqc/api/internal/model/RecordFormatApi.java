/*
 * Wraps a core record format for API callers, turning its column descriptions into ColumnInfoApi
 * wrappers and creating new records bound to the format through RecordApi.
 */
package com.garnolor.dqc.api.internal.model;

import com.garnolor.dqc.api.model.IColumnInfoApi;
import com.garnolor.dqc.api.model.IRecordApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

public class RecordFormatApi implements IRecordFormatApi {
    private IRecordFormat coreRecordFormat;

    public RecordFormatApi(IRecordFormat coreRecordFormat) {
        this.coreRecordFormat = coreRecordFormat;
    }

    /**
     * Returns null when the core format has no column of that name.
     */
    public IColumnInfoApi getColumnByName( String name) {
        ColumnInfo columnInfo = coreRecordFormat.getColumnByName(name);
        if (columnInfo != null) {
            return new ColumnInfoApi(columnInfo);
        }
        return null;
    }

    /**
     * Builds fresh wrappers on every call, one per core column in the same order.
     */
    public IColumnInfoApi[] getColumns() {
        ColumnInfo[] coreColumnsInfo = coreRecordFormat.getColumns();
        IColumnInfoApi[] columnsInfo = new IColumnInfoApi[coreColumnsInfo.length];
        for(int i=0; i<coreColumnsInfo.length; i++) {
            columnsInfo[i] = new ColumnInfoApi(coreColumnsInfo[i]);
        }
        return columnsInfo;
    }

    public IRecordFormat getCoreRecordFormat() {
        return coreRecordFormat;
    }

    /**
     * Equality means core compatibility, not identity. An IRecordFormatApi that is not a
     * RecordFormatApi is never equal.
     */
    public boolean equals(Object o) {
        if (o instanceof RecordFormatApi) {
            RecordFormatApi that = (RecordFormatApi) o;
            return coreRecordFormat.isCompatibleWith(that.coreRecordFormat);
        }
        return false;
    }

    /**
     * The hash is only the column count, so any two formats with, say, four columns share one hash
     * value whatever their column names.
     */
    public int hashCode() {
        return coreRecordFormat.getColumns().length;
    }

    /**
     * The new core record is paired with this format, so the RecordApi builds its bindings from
     * the same columns.
     */
    public IRecordApi createRecord() {
        return new RecordApi(coreRecordFormat.createNewRecord(), coreRecordFormat);
    }
}
