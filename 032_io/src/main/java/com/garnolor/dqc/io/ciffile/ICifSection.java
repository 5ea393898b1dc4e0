package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;

public interface ICifSection {

    /**
     * Returns index of section in file.
     *
     * @return index
     */
    public abstract int getIndex();

    /**
     * Returns type of section.
     *
     * @return type
     */
    public abstract int getType();

    /**
     * Returns storage for section. Reading from this storage returns bytes which
     * were stored using {@link #getWriteStorage}.
     *
     * @return read storage
     */
    public abstract IBuffer getReadStorage();

    /**
     * Returns storage for writing values.
     *
     * @return write storage
     */
    public abstract IRWStorage getWriteStorage();
}
