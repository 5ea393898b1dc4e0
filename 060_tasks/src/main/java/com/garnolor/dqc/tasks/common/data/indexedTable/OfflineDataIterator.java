package com.garnolor.dqc.tasks.common.data.indexedTable;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.tasks.common.data.DataStoreHeader;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class OfflineDataIterator implements Iterator<String[]> {

    private final int indexStart;
    private final int indexEnd;
    private final IBufferBase raf;

    private int index;

    private final int limit;

    public OfflineDataIterator(IBufferBase raf, DataStoreHeader header) {
        this.indexStart = header.getIndexStart();
        this.indexEnd = header.getIndexEnd();
        this.raf = raf;

        index = 0;
        limit = (indexEnd - indexStart) / 4;
    }

    @Override
    public void remove() {
        throw new IllegalStateException("Method not implemented.");
    }

    @Override
    public boolean hasNext() {
        return index < limit;
    }

    @Override
    public String[] next() {
        if (index >= limit)
            throw new NoSuchElementException();

        try {
            return getRow(index++);
        } catch (IOException e){
            throw new IllegalStateException("unexpected IOException: " + e.getMessage());
        }
    }

    public synchronized String[] getRow(final int rowIndex) throws IOException {
        if (rowIndex < 0)
            return null;

        final int physical = indexStart + (4 * rowIndex);

        if (rowIndex < 0 || physical >= indexEnd) {
            //	validate indices
            throw new IndexOutOfBoundsException("Invalid index value: " + rowIndex);
        }

        //	find proper position in data and return data
        final int realPos = raf.getInt(physical);
        try {

            String data = SerializationUtils.deserializeString(new BufferInputStream(raf, realPos), false);
            return StringUtil.split(data, '\u0000');

        } catch (IOException e) {
            throw new IllegalStateException("can't happen: IOException while using byte buffer!");
        }
    }

}
