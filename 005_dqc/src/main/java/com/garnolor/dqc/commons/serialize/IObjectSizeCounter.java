package com.garnolor.dqc.commons.serialize;

/**
 * This interface provides evaluation of object size.
 *
 */
public interface IObjectSizeCounter {
    /**
     * Compute the size of object <code>value</code> in bytes.
     *
     * @param value Java object
     * @return Size of Java object in bytes.
     */
    long getObjectSize(Object value);
}
