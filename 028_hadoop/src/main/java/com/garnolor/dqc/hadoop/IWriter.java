/*
 * A writer that takes values one at a time and is closed when done. NULL accepts every value,
 * drops it, and does nothing on close.
 */
package com.garnolor.dqc.hadoop;

import java.io.IOException;

public interface IWriter<T> {
    IWriter<?> NULL = new IWriter<Object>() {
        @Override
        public void write(Object value) {
        }
        @Override
        public void close() {
        }
    };

    public void write(T value) throws IOException, InterruptedException;
    public void close() throws IOException, InterruptedException;
}
