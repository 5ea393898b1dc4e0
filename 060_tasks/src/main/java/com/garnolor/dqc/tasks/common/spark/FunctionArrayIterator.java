package com.garnolor.dqc.tasks.common.spark;

import java.util.Iterator;

/**
 * An iterator which maps an array using provided IArrayFunction, similarly to iterator map
 * function.
 */
public class FunctionArrayIterator<T, U> implements Iterator<U> {

  private final T[] data;
  private final IArrayFunction<T, U> func;
  /**
   * Index of the next element; next() has no bounds check, so calling it past the end throws
   * ArrayIndexOutOfBoundsException.
   */
  private int i = 0;

  public FunctionArrayIterator(T[] data, IArrayFunction<T, U> func) {
    this.data = data;
    this.func = func;
  }

  @Override
  public boolean hasNext() {
    return i < data.length;
  }

  @Override
  public U next() {
    // The index is passed on with the element, so the function sees positions 0 to data.length - 1
    // in order.
    int ri = i++;
    return func.apply(ri, data[ri]);
  }

  public interface IArrayFunction<T, U> {
    /**
     * Apply the function on an element.
     *
     * @param index index of element
     * @param element element
     * @return mapped element
     */
    U apply(int index, T element);
  }
}
