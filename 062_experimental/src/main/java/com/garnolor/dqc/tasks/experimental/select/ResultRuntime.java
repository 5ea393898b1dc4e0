/*
 * Base class for the per-result logic used by GroupRuntime, holding one runtime per configured
 * selection. By default getData and readData return null and writeData writes nothing, so a
 * subclass that needs no per-record data only implements putData and processGroup. setGroupSize
 * and submitIndex pass each call on to every selection in order.
 */
package com.garnolor.dqc.tasks.experimental.select;

import com.garnolor.dqc.model.elements.data.IRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ResultRuntime {
    private final SelectionRuntime[] selections;

    public ResultRuntime(Selection[] sels) {
        this.selections = new SelectionRuntime[sels.length];
        for (int i=0; i<sels.length; i++) selections[i] = sels[i].createRuntime();
    }

    public void reset() throws IOException {}

    public Object[] getData(IRecord record) {
        return null;
    }

    public abstract void putData(int index, Object[] data) throws IOException;

    public abstract void processGroup(GroupRuntime receiver) throws IOException;

    public void writeData(Object[] data, OutputStream os) throws IOException {}

    public Object[] readData(InputStream is) throws IOException {
        return null;
    }

    protected void setGroupSize(long size) {
        for (int i=0; i<selections.length; i++) {
            selections[i].setGroupSize(size);
        }
    }

    /**
     * Offers the record index to every selection in order, passing the receiver so that a
     * selection can report its choice.
     */
    protected void submitIndex(int index, GroupRuntime receiver) throws IOException {
        for (int i=0; i<selections.length; i++) {
            selections[i].submitIndex(index, receiver);
        }
    }
}
