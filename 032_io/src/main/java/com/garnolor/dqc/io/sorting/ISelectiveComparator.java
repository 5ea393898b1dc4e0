package com.garnolor.dqc.io.sorting;

import java.util.Comparator;

/**
 * A comparator that can also merge two equal items into one.
 */
public interface ISelectiveComparator<E> extends Comparator<E> { 
  /**
   * Returns selection of two equal item (or null, if none is selected).
   * @param o1 first object to compare and select
   * @param o2 second object to compare and select
   * @return null, if o1 and o2 are not equal so none can be selected, otherwise selected object
   */
  public E select(E o1, E o2);
}
