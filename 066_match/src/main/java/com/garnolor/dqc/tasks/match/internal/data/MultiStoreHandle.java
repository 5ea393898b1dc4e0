/*
 * Identifies a record by a long handle and an int index, where the index defaults to 0. Ordering
 * compares the index first and then the handle. Equality accepts any IHandle and holds when
 * compareTo returns 0, and hashCode mixes both fields.
 */
package com.garnolor.dqc.tasks.match.internal.data;

public class MultiStoreHandle implements IHandle {
    private long handle;
    private int index;

    public MultiStoreHandle(long handle) {
        this(handle, 0);
    }

    public MultiStoreHandle(long handle, int index) {
        this.handle = handle;
        this.index = index;
    }

    @Override
    public long getHandle() {
        return handle;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int compareTo(IHandle o) {
        // The index dominates the order, so (handle 5, index 0) sorts before (handle 1, index 1).
        // The handle only breaks ties between equal indexes.
        int c = Integer.valueOf(this.index).compareTo(o.getIndex());
        if (c == 0) {
            c = Long.valueOf(this.handle).compareTo(o.getHandle());
        }
        return c;
    }

    @Override
    public boolean equals(Object obj) {
        // Any IHandle whose getters match counts as equal, not only another MultiStoreHandle.
        if (!(obj instanceof IHandle)) {
            return false;
        }
        return compareTo((IHandle) obj) == 0;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 31 + index;
        hash = hash * 31 + Long.valueOf(handle).hashCode();
        return hash;
    }
}
