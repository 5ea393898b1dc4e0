/*
 * Gives index-based read and write access to a core record through one read-write binding per
 * column of the record format, created once in the constructor in the order the format lists its
 * columns.
 */
package com.garnolor.dqc.api.internal.model;

import com.garnolor.dqc.api.model.IRecordApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;

public class RecordApi implements IRecordApi {
    private final IRecord coreRecord;
    private final Binding[] bindings;
    private final IRecordFormat fmt;

    public RecordApi(IRecord record, IRecordFormat fmt) {
        this.coreRecord = record;
        this.fmt = fmt;

        final ColumnInfo[] cols = fmt.getColumns();
        this.bindings = new Binding[cols.length];
        for (int i = 0; i < cols.length; i++) {
            bindings[i] = fmt.createBinding(cols[i].getName(), AccessMode.RW);
        }
    }

    /**
     * A new wrapper is created on each call, so callers should compare formats with equals rather
     * than identity.
     */
    public IRecordFormatApi getRecordFormat() {
        return new RecordFormatApi(fmt);
    }

    public Object getValue(int index) {
        checkIndex(index);
        return bindings[index].get(coreRecord);
    }

    public void setValue(int index, Object value) {
        checkIndex(index);
        bindings[index].set(coreRecord, value);
    }

    public IRecord getCoreRecord() {
        return coreRecord;
    }

    /**
     * Rejects indices outside the bindings array with IllegalArgumentException; with three columns
     * only 0 to 2 are valid and index 3 throws.
     */
    private void checkIndex(int index) {
        if (index < 0 || index >= bindings.length) {
            throw new IllegalArgumentException("invalid column index " + index);
        }
    }
}
