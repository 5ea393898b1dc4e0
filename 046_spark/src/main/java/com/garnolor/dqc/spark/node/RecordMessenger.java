/*
 * Passes records from a producer, through a bounded queue flow, to a consumer that iterates over
 * converted results. Producers call addRecord and then close. An error reported through setError
 * is rethrown to the consumer on its next hasNext or next. One record is read ahead into curr, so
 * hasNext only pulls from the queue when nothing is buffered.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.commons.util.QueueFlow;

import java.util.Iterator;

public abstract class RecordMessenger<T, U> implements Iterator<U> {
    private final QueueFlow<T> data;
    private T curr;
    private Throwable error;

    public RecordMessenger(int qs) {
        data = new QueueFlow<>(qs);
    }

    public void reset() {
        data.clear();
        curr = null;
        error = null;
    }

    public void addRecord(T rec) throws InterruptedException {
        if (data.isClosed()) {
            throw new RuntimeException("put data after close");
        }
        data.put(rec);
    }

    public void close() {
        data.close();
    }

    public boolean isClosed() {
        return data.isClosed();
    }

    @Override
    public boolean hasNext() {
        // A null from the queue is taken as the end of data, and hasNext then returns false.
        if (curr == null) {
            fetchNext();
        }
        checkError();
        return curr != null;
    }

    @Override
    public U next() {
        checkError();
        if (curr == null) {
            throw new RuntimeException("no next data");
        }
        // The record is converted before the next one is fetched, so if the conversion throws,
        // curr still holds the same record.
        U out = convertRecord(curr);
        fetchNext();
        return out;
    }

    @Override
    public void remove() {
    }

    public void setError(Throwable e) {
        error = e;
    }

    protected abstract U convertRecord(T rec);

    private void checkError() {
        if (error != null) {
            if (error instanceof RuntimeException) {
                throw (RuntimeException) error;
            }
            throw new RuntimeException(error);
        }
    }

    @SuppressWarnings("unchecked")
    private void fetchNext() {
        try {
            curr = data.get();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
