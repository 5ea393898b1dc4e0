/*
 * Lazily flattens a source iterator by mapping each source element to an inner iterator and
 * returning that iterator's elements in order before reading the next source element. The private
 * load step keeps the state one step ahead, so hasNext only reads a flag.
 */
package com.garnolor.dqc.tasks.common.spark;

import java.util.Iterator;
import java.util.function.Function;

/**
 * Iterator which flattens and maps single iterator.
 *
 * @param <A> processed iterator element type
 * @param <B> mapped iterator element type
 */
public class FlatIterator<A, B> implements Iterator<B> {

  private final Iterator<A> source;
  private final Function<A, Iterator<B>> flatFunction;

  public FlatIterator(Iterator<A> source, Function<A, Iterator<B>> flatFunction) {
    this.source = source;
    this.flatFunction = flatFunction;
    load();
  }

  private Iterator<B> current = null;
  private boolean exhausted = false;

  @Override
  public boolean hasNext() {
    return !exhausted;
  }

  @Override
  public B next() {
    if (exhausted) {
      throw new IllegalStateException("calling next() after iterator end");
    }
    B out = current.next();
    load();
    return out;
  }

  private void load() {
    // Skips empty inner iterators: for source [a, b] with f(a) empty, f(a) is dropped and f(b)
    // becomes current.
    while (!exhausted && (current == null || !current.hasNext())) {
      if (source.hasNext()) {
        current = flatFunction.apply(source.next());
      } else {
        exhausted = true;
      }
    }
  }
}
