package com.garnolor.dqc.tasks.common.data;

/**
 * Header of a data store section of a lookup file: where the row data starts and where the index
 * of row offsets starts and ends. The index holds one 4-byte offset per row.
 */
public class DataStoreHeader {

    private final int dataStart;
    private final int indexStart;
    private final int indexEnd;

    /**
     * Stored as given. No order or range among the three positions is checked here.
     */
    public DataStoreHeader(int dataStart, int indexStart, int indexEnd) {
        this.dataStart = dataStart;
        this.indexStart = indexStart;
        this.indexEnd = indexEnd;
    }

    public int getDataStart() {
        return dataStart;
    }

    public int getIndexStart() {
        return indexStart;
    }

    public int getIndexEnd() {
        return indexEnd;
    }
}
