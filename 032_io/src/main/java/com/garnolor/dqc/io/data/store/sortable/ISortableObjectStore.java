package com.garnolor.dqc.io.data.store.sortable;

import com.garnolor.dqc.io.data.store.IObjectStore;

/**
 * Marker interface to distinguish store supporting sorting of object and returning of object.
 *
 */
public interface ISortableObjectStore<E> extends ISortableStore<E>, IObjectStore<E> {
}
