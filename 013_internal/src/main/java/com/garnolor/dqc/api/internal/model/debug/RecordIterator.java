/*
 * Adapts an iterator over core records to IRecordIteratorApi and wraps each record as it is
 * returned.
 */
package com.garnolor.dqc.api.internal.model.debug;

import com.garnolor.dqc.api.internal.model.RecordApi;
import com.garnolor.dqc.api.model.IRecordApi;
import com.garnolor.dqc.api.model.debug.IRecordIteratorApi;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.util.Iterator;

public class RecordIterator implements IRecordIteratorApi {
    private final Iterator iterator;
    private final IRecordFormat fmt;

    public RecordIterator(Iterator iterator, IRecordFormat fmt) {
        this.iterator = iterator;
        this.fmt = fmt;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public IRecordApi next() {
        // A new RecordApi is made on each call, pairing the record with the shared format; every
        // element must be an IRecord or the cast fails.
        return new RecordApi((IRecord)iterator.next(), fmt);
    }
}
