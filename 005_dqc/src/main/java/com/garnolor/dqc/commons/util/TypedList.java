/*
 * Wraps an ArrayList and checks at run time that each element passed in is an instance of the
 * given class, throwing IllegalStateException otherwise. This catches wrong types even when
 * generics are bypassed through raw types or unchecked casts. Nulls are refused by the adding,
 * setting, removing and indexOf methods unless acceptsNulls is set; contains has no null check.
 */
package com.garnolor.dqc.commons.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * A list with generic type checking
 *
 */
public final class TypedList<T> {
    private final Class<T> elementClass;
    private final List<T> backingList = new ArrayList<T>();
    private final boolean acceptsNulls;

    public TypedList(Class<T> elementClass) {
        this(elementClass, false);
    }

    public TypedList(Class<T> elementClass, boolean acceptsNulls) {
        AssertUtil.assertNotNull(elementClass, "elementClass is null!");
        this.elementClass = elementClass;
        this.acceptsNulls = acceptsNulls;
    }

    public boolean contains(T o) {
        checkInstanceOf(o);

        return backingList.contains(o);
    }

    public boolean add(T o) {
        if (!acceptsNulls) {
            AssertUtil.assertNotNull(o, "element is null!");
        }

        checkInstanceOf(o);

        return backingList.add(o);
    }

    public boolean remove(T o) {
        if (!acceptsNulls) {
            AssertUtil.assertNotNull(o, "element is null!");
        }

        checkInstanceOf(o);
        return backingList.remove(o);
    }

    /**
     * Array.newInstance gives an array of the element class rather than Object[], sized exactly so
     * that List.toArray fills it in place.
     */
    public T[] toArray() {
        T[] ary = (T[])Array.newInstance(elementClass, backingList.size());

        return backingList.toArray(ary);
    }

    /**
     * Needs no type or null check, because nothing is added.
     */
    public T remove(int index) {
        return backingList.remove(index);
    }

    public T set(int index, T o) {
        if (!acceptsNulls) {
            AssertUtil.assertNotNull(o, "element is null!");
        }

        checkInstanceOf(o);

        return backingList.set(index, o);
    }

    public void add(int index, T o) {
        if (!acceptsNulls) {
            AssertUtil.assertNotNull(o, "element is null!");
        }

        checkInstanceOf(o);
        backingList.add(index, o);
    }

    public int indexOf(T o) {
        if (!acceptsNulls) {
            AssertUtil.assertNotNull(o, "element is null!");
        }

        checkInstanceOf(o);
        return backingList.indexOf(o);
    }

    public int size() {
        return backingList.size();
    }

    /**
     * null passes here; each caller handles null through acceptsNulls.
     */
    private void checkInstanceOf(Object o) {
        if ((o != null) && (!elementClass.isInstance(o))) {
            throw new IllegalStateException("all elements must be instances of " + elementClass.getName());
        }
    }
}
