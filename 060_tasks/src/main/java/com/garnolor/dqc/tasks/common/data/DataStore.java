package com.garnolor.dqc.tasks.common.data;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/*
 	DataStore is actually a list of string arrays, represented by delimited strings. Index stores key number, index is its row number.
 */
public class DataStore {
    public final static String ENCODING = "UTF8";

    private final ByteBufferRef buffer;
    private final int dataStart;
    private final int indexStart;
    private final int indexEnd;

    public DataStore(ByteBufferRef buffer, DataStoreHeader hdr) {
        this.buffer = buffer;
        this.dataStart = hdr.getDataStart();
        this.indexStart = hdr.getIndexStart();
        this.indexEnd = hdr.getIndexEnd();
    }

    public String[] getRow(int value) {
        if (value < 0)
            return null;
            
        int physical = indexStart + (4 * value);
        if (value < 0 || physical >= indexEnd)
            throw new IndexOutOfBoundsException("Invalid index value: " + value);

        try {
            int realPos = buffer.getInt(physical);
            String data = SerializationUtils.deserializeString(buffer, realPos);
            return StringUtil.split(data, '\u0000');
        } catch (IOException e) {
            throw new IllegalStateException("can't happen: IOException while using byte buffer!");
        }
    }

    
    public Iterator createDataIterator() {
        return new DataStoreIterator();
    }
    
    private class DataStoreIterator implements Iterator {
        private int index = 0;
        private final int limit;

        public DataStoreIterator() {
            limit = (indexEnd - indexStart) / 4;
        }

        public void remove() {
            throw new IllegalStateException("Method not implemented.");
        }

        public boolean hasNext() {
            return buffer.isOpened() && index < limit;
        }

        public Object next() {
            if (index >= limit)
                throw new NoSuchElementException();

            return getRow(index++);
        }
        
    }
    
    private String fromBytes(byte[] bs) {
        try {
            return new String(bs, ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(ENCODING + " is not supported!");
        }
    }

}
