/*
 * Handle-tagged data wrapper whose createOther keeps the same handle while swapping in data of
 * another type.
 */
package com.garnolor.dqc.tasks.match.internal.data;

public class IndexedStoreAwareData<T> extends PositionAwareBase<T> {
    public IndexedStoreAwareData(T data, IHandle handle) {
        super(data, handle);
    }

    @Override
    public <S> IPositionAwareData<S> createOther(S data) {
        return new IndexedStoreAwareData<>(data, getHandle());
    }
}
