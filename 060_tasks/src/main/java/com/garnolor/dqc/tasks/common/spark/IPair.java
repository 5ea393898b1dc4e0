package com.garnolor.dqc.tasks.common.spark;

/**
 * Abstracts implementation of scala tuples, effectively a tuple of two elements.
 *
 * @param <T1> type of first tuple element
 * @param <T2> type of second tuple element
 */
public interface IPair<T1, T2> {

  /** @return first element of tuple */
  T1 _1();

  /** @return second element of tuple */
  T2 _2();
}
