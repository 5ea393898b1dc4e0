package com.garnolor.dqc.io.data.store.sortable;

import com.garnolor.dqc.io.data.store.IStore;

import java.io.IOException;
import java.util.Comparator;

public interface ISortableStore<E> extends IStore {

    /**
     * Read data supports reading in sorted order => sort.
     */
    void rewindSort(Comparator<E> comparator) throws IOException;

}
