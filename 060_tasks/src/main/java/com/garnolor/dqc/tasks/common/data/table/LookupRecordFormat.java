/*
 * Lookup table record format whose serializer writes a record as the values of the base format's
 * column accessors, one after another, and reads them back into a new record in the same order.
 * The serializer is handed out only for a locked format, is created once and then shared by all
 * callers, and union formats are always refused.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Record format built for lookup table
 */
public class LookupRecordFormat extends StandardRecordFormat {
    private ISerializer serializer = null;

    @Override
    public synchronized ISerializer serializer() {
        // The serializer snapshots the accessors when it is created and is reused afterwards, so
        // it is only handed out once the format is locked.
        if (!locked) {
            throw new IllegalStateException("Format is not locked");
        }
        synchronized (this) {
            if (serializer == null) {
                serializer = new Serializer();
            }
            return serializer;
        }
    }

    public IRecordFormat createUnionFormat(IRecordFormat[] otherFmts) {
        throw new IllegalStateException("This method cannot be called on a lookup format.");
    }

    private class Serializer implements ISerializer {
        private final StandardRecordFormat.ColumnAccessor[] accessors;

        public Serializer() {
            accessors = getAccessors();
        }

        public void serialize(Object object, OutputStream output) throws IOException {
            final IRecord r = (IRecord) object;
            for (int i = 0; i < accessors.length; i++) {
                accessors[i].serialize(r, output);
            }
        }

        public Object deserialize(InputStream input) throws IOException {
            // A fresh record is made on each call; columns must be read in the same accessor order
            // that serialize wrote them.
            final IRecord r = createNewRecord();
            for (int i = 0; i < accessors.length; i++) {
                accessors[i].deserialize(r, input);
            }
            return r;
        }
    }
}
