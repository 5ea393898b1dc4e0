/*
 * Collects key-join records in a fixed array of reusable Record slots and passes them to a shared
 * SynchronizedKeyJoinerBatcher in batches, so the batcher's lock is taken once per full buffer
 * instead of once per record. Callers call write repeatedly and then must call flush to send a
 * partly filled buffer.
 */
package com.garnolor.dqc.tasks.discovery.schema.core;

import com.garnolor.dqc.tasks.discovery.schema.core.SynchronizedKeyJoinerBatcher.Record;

import java.io.IOException;

public class BufferedSynchronizedKeyJoiner<K, T> {

    private final SynchronizedKeyJoinerBatcher<K, T> synKeyJoinerBatcher;

    private final Record<K, T>[] buffer;
    private int bufferLenght = 0;

    public BufferedSynchronizedKeyJoiner(SynchronizedKeyJoinerBatcher<K, T> synKeyJoinerBatcher) {
        this(synKeyJoinerBatcher, 25);
    }

    @SuppressWarnings("unchecked")
    public BufferedSynchronizedKeyJoiner(SynchronizedKeyJoinerBatcher<K, T> synKeyJoinerBatcher, int bufferSize) {
        this.synKeyJoinerBatcher = synKeyJoinerBatcher;
        this.buffer = new Record[bufferSize];
        for (int i = 0; i < this.buffer.length; i++) {
            // Slots are allocated once and overwritten on every pass, which works because
            // writeBatch has copied each record into the joiner before write reuses the slot.
            buffer[i] = new Record<K, T>();
        }
    }

    public void write(int id, K key, T object) throws IOException {
        Record<K, T> record = this.buffer[this.bufferLenght++];
        record.id = id;
        record.key = key;
        record.data = object;
        // With the default size 25, the 25th write sends all 25 records and restarts at slot 0.
        if (this.bufferLenght >= this.buffer.length) {
            this.synKeyJoinerBatcher.writeBatch(this.buffer);
            this.bufferLenght = 0;
        }
    }

    public void flush() throws IOException {
        this.synKeyJoinerBatcher.writeBatch(this.buffer, this.bufferLenght);
    }
}
