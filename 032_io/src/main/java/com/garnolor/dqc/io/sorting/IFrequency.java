package com.garnolor.dqc.io.sorting;

import com.garnolor.dqc.io.data.store.IStore;

import java.io.IOException;

/**
 * Counts values: writes come first, then rewind, then reads of each value with its occurrence
 * count.
 */
public interface IFrequency<E> extends IStore{
  
  /**
   * Stores the value (reference to the value, serializes it later).
   * Could be called only before {@link #rewind()}.
   * @throws IOException
   */
  public void write(E value) throws IOException;

  /**
   * @param value item for storing (reference to the value, serializes it later) 
   * @param count number of occurrences of the value
   * @throws IOException
   */
  void write(E value, long count) throws IOException;
  
  /**
   * Reads the values from the store, each as an {@link IItem} with its number of occurrences.
   */
  IItem<E> read() throws IOException;

  /**
   * A stored value with its number of occurrences.
   */
  public static interface IItem<E> {

    /**
     * @return stored value
     */
    E getValue();

    /**
     * @return number of occurrences of this value
     */
    long getCount();

  }
}
