/*
 * Serializes writes into one KeyJoiner. Each batch is passed record by record, in array order,
 * while holding this object's lock, so batches from different threads never interleave. The
 * one-argument overload forwards the whole array length.
 */
package com.garnolor.dqc.tasks.discovery.schema.core;

import com.garnolor.dqc.io.data.grouping.KeyJoiner;

import java.io.IOException;

public class SynchronizedKeyJoinerBatcher<K, T> {

    public static class Record<K, T> {
        K key;
        int id;
        T data;
    }

    private final KeyJoiner<K, T> keyJoiner;

    public SynchronizedKeyJoinerBatcher(KeyJoiner<K, T> keyJoiner) {
        this.keyJoiner = keyJoiner;
    }

    public void writeBatch(Record<K, T>[] batch) throws IOException {
        writeBatch(batch, batch.length);
    }

    public synchronized void writeBatch(Record<K, T>[] batch, int length) throws IOException {
        for (int i = 0; i < length; i++) {
            Record<K, T> record = batch[i];
            this.keyJoiner.write(record.id, record.key, record.data);
        }
    }
}
