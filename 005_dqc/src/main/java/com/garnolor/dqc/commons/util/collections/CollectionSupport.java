package com.garnolor.dqc.commons.util.collections;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers that visit elements in the collection's iteration order. A null collection,
 * selector or transformer fails the assertions before any element is visited.
 */
public class CollectionSupport {
  /** 
   * Find the first occurrence of an element that is accepted by the selector.
   * @param col collection to search
   * @param selector selector to determine match
   * @return the first matching collection element or {@code null}
   **/
  public static <T> T findFirst(Collection<T> col, ISelector<T> selector)
  {
    AssertUtil.assertNotNull(col, "no collection?");
    AssertUtil.assertNotNull(selector, "no selector?");
    for (T t : col) {
      if (selector.accepts(t)) {
        return t;
      }
    }
    // Also returned when the first accepted element is itself null, so that case looks the same as
    // no match.
    return null;
  }
  /**
   * Produce a list of all elements accepted by the selector. 
   * @param col collection to be searched
   * @param selector selector to determine acceptance
   * @return list of matching elements(elements are searched in collection order)
   **/
  public static <T> List<T> findAll(Collection<T> col, ISelector<T> selector)
  {
    AssertUtil.assertNotNull(col, "no collection?");
    AssertUtil.assertNotNull(selector, "no selector?");
    // A new list is built on every call. An empty collection or no match gives an empty list,
    // never null.
    List<T> l = new ArrayList<T>();
    for (T t : col) {
      if (selector.accepts(t)) {
        l.add(t);
      }
    }
    return l;
  }
  /**
   * Create an array list containing the transformed form of all objects in the collection.
   * @param col (non-null) collection to be iterated over.
   * @param transformer (non-null) object that transforms a source object to the resulting object.
   * @return ArrayList containing all transformed objects.
   **/
  public static <T,S> List<T> map(Collection<S> col, ITransformer<S,T> transformer)
  {
    AssertUtil.assertNotNull(col, "no collection?");
    AssertUtil.assertNotNull(transformer, "no transformer?");
    // The result always has one entry per visited element, in order, including any nulls the
    // transformer returns.
    List<T> l = new ArrayList<T>();
    for (S s : col) {
      l.add(transformer.transform(s));
    }
    return l;
  }
}
