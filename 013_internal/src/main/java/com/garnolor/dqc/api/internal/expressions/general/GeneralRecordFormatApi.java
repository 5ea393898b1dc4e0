/*
 * Exposes an IObjectFormat through the record format API by wrapping its column descriptions in
 * GeneralColumnInfoApi objects and building records from new objects of the wrapped format.
 */
package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.model.IColumnInfoApi;
import com.garnolor.dqc.api.model.IRecordApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.expressions.model.data.IObjectFormat;
import com.garnolor.dqc.expressions.model.data.ObjectAttributeInfo;

/**
 * General implementation of the record format api.
 */
public class GeneralRecordFormatApi implements IRecordFormatApi {
    private final IObjectFormat delegate;

    public GeneralRecordFormatApi(IObjectFormat recordFormat) {
        delegate = recordFormat;
    }

    @Override
    public IColumnInfoApi[] getColumns() {
        // Builds a fresh array of new wrappers on each call, one per delegate column and in the
        // same order, so an empty column list gives an empty array.
        ObjectAttributeInfo[] columns = delegate.getColumns();
        IColumnInfoApi[] out = new IColumnInfoApi[columns.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new GeneralColumnInfoApi(columns[i]);
        }
        return out;
    }

    @Override
    public IColumnInfoApi getColumnByName(String name) {
        ObjectAttributeInfo cc = delegate.getColumnByName(name);
        if (cc == null) {
            return null;
        }
        return new GeneralColumnInfoApi(cc);
    }

    @Override
    public IRecordApi createRecord() {
        // The new record is bound to the delegate format, to a newly created object of that format
        // and to this wrapper.
        return new GeneralRecordApi(delegate, delegate.createNewObject(), this);
    }
}
