/*
 * Holds the data and the handle in final fields for IPositionAwareData implementations. Subclasses
 * supply only createOther, which decides how the handle carries over to the new data.
 */
package com.garnolor.dqc.tasks.match.internal.data;

public abstract class PositionAwareBase<T> implements IPositionAwareData<T> {
    private final T data;
    private final IHandle handle;

    public PositionAwareBase(T data, IHandle handle) {
        this.data = data;
        this.handle = handle;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public IHandle getHandle() {
        return handle;
    }
}
