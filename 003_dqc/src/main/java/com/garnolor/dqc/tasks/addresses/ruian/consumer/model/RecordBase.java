/*
 * Base record backed by a plain Object array with one slot per column of the accessor's format.
 * Values are read and written by column position, and the primary key goes through the accessor's
 * primary binding. Record id and memory size are not supported and throw IllegalStateException.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.model;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.uiradr.RecordAccessor;

public abstract class RecordBase implements IRecord {

    protected final IRecordFormat format;

    protected final Object[] data;

    private final Binding pkBind;

    protected final RecordAccessor accessor;

    /**
     * The format, key binding and array size are all taken once from the accessor, so the record
     * keeps the column count it had at construction.
     */
    public RecordBase(RecordAccessor accessor) {
        this.accessor = accessor;
        this.format = accessor.getFormat();
        this.pkBind = accessor.getPrimaryBinding();
        this.data = new Object[format.getColumns().length];
    }

    @Override
    public IRecordFormat getRecordFormat() {
        return format;
    }

    @Override
    public long getRecordMemorySize() {
        throw new IllegalStateException("Not implemented");
    }

    @Override
    public Object internalGet(int pos) {
        return data[pos];
    }

    @Override
    public void internalSet(int pos, Object value) {
        this.data[pos] = value;
    }

    @Override
    public long getRecordId() {
        throw new IllegalStateException("Not implemented");
    }

    @Override
    public void setRecordId(long id) {
        throw new IllegalStateException("Not implemented");
    }

    public Object getPrimaryKey() {
        return pkBind.get(this);
    }

    public void setPrimaryKey(Object pk) {
        pkBind.set(this, pk);
    }
}
