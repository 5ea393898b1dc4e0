package com.garnolor.dqc.tasks.common.spark;

import java.util.Iterator;
import java.util.function.Function;

/**
 * An implementation of iterator which maps elements of original iterator using a mapping function
 *
 * @param <T> original element type
 * @param <U> mapped element type
 */
public class FunctionIterator<T, U> implements Iterator<U> {

  /**
   * Lazy mapping: func runs once per next() call, never in hasNext(), so elements that are never
   * read are never mapped.
   */
  private final Iterator<T> delegate;

  private final Function<T, U> func;

  public FunctionIterator(Iterator<T> delegate, Function<T, U> func) {
    this.delegate = delegate;
    this.func = func;
  }

  @Override
  public boolean hasNext() {
    return delegate.hasNext();
  }

  @Override
  public U next() {
    return func.apply(delegate.next());
  }
}
