/*
 * A record format with no columns. It hands out one shared, locked empty record, reports no
 * columns, validates with an empty message set and converts with the identity converter. It counts
 * only itself as compatible or equal, and returns itself as the union of any formats.
 * Serialization goes to the serializer given at construction; without one, serializer() builds a
 * delegate that takes its serializer from the format of the first record it writes.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.elements.data.AbstractRecordFormat;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.messages.ModelMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WARecordFormat extends AbstractRecordFormat {

    /**
     * Built with no serializer, so serializer() on this instance falls back to the delegating
     * serializer.
     */
    protected static final WARecordFormat INSTANCE = new WARecordFormat(null);

    private final ISerializer<IRecord> ser;

    /**
     * Shared by every instance and every createNewRecord call, and built once when the class
     * loads.
     */
    private static final IRecord fakeEmptyRecord = makeEmptyRecord();

    public WARecordFormat(ISerializer<IRecord> ser){
        this.ser = ser;
    }

    private static IRecord makeEmptyRecord(){
        StandardRecordFormat srf = new StandardRecordFormat();
        // No columns are added before locking, so the record created from this format has no
        // fields.
        srf.lock();
        return srf.createNewRecord();
    }

    @Override
    public IRecord createNewRecord() {
        return fakeEmptyRecord;
    }

    @Override
    public IRecord createNewRecord(IRecord rec) {
        return createNewRecord();
    }

    @Override
    public ColumnInfo[] getColumns() {
        return new ColumnInfo[0];
    }

    @Override
    public ColumnInfo getColumnByName(String name) {
        return null;
    }

    @Override
    public ModelMessages validate(IModelElement referenceModelElement) {
        return new ModelMessages();
    }

    @Override
    public ISerializer<IRecord> serializer() {
        // Without a constructor serializer, each call returns a new delegate, so the delegate
        // chosen by one serializer's writes is not shared with serializers from other calls.
        if (ser == null)
            return new WARecordSerializer();
        else
            return ser;
    }

    private static class WARecordSerializer implements ISerializer<IRecord> {
        private ISerializer<IRecord> ser = null;

        @Override
        public void serialize(IRecord object, OutputStream output) throws IOException {
            // The outer check skips locking once the delegate is set; the inner check under the
            // lock makes sure only the first writer assigns it.
            if (ser == null)
                synchronized(this){
                    if (ser == null)
                        ser = object.getRecordFormat().serializer();
                }
            ser.serialize(object, output);
        }

        @Override
        public IRecord deserialize(InputStream input) throws IOException {
            // Uses the delegate picked by an earlier serialize call on this same instance.
            return ser.deserialize(input);
        }
    }

    @Override
    public boolean isCompatibleWith(IRecordFormat that) {
        // Compares by identity, so even another WARecordFormat instance is not compatible.
        return that == this;
    }

    public IRecordFormat createUnionFormat(IRecordFormat[] otherFmts) {
        return this;
    }

    @Override
    public IOneWayRecordConverter createConverter(IRecordFormat fmtTo) {
        // Returns the identity converter whatever the target format is.
        return IOneWayRecordConverter.IDENTITY;
    }

    @Override
    public boolean equalsFmt(IRecordFormat fmt) {
        return fmt == this;
    }
}
