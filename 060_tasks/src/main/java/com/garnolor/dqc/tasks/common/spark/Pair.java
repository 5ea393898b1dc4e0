package com.garnolor.dqc.tasks.common.spark;

import java.io.Serializable;

/**
 * Plain serializable tuple of two elements; the implementation of {@link IPair} that steps create.
 *
 * @param <T1> type of first tuple element
 * @param <T2> type of second tuple element
 */
public class Pair<T1, T2> implements IPair<T1, T2>, Serializable {

  private static final long serialVersionUID = 1L;

  private final T1 first;
  private final T2 second;

  public Pair(T1 first, T2 second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public T1 _1() {
    return first;
  }

  @Override
  public T2 _2() {
    return second;
  }

  @Override
  public int hashCode() {
    // Order matters: (a, b) and (b, a) usually hash differently. A null element counts as 0.
    return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Only Pair instances can be equal, not other IPair implementations holding the same elements.
    if (!(obj instanceof Pair)) {
      return false;
    }
    Pair<?, ?> other = (Pair<?, ?>) obj;
    return (first == null ? other.first == null : first.equals(other.first))
        && (second == null ? other.second == null : second.equals(other.second));
  }
}
