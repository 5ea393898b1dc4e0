/*
 * Holds a growable sequence of values addressed by long indexes by spreading them over a list of
 * ArrayList partitions. Division and remainder by Integer.MAX_VALUE turn an index into a partition
 * number and an offset, and each partition is created only when it is first needed. A nested
 * iterator walks the partitions in order and yields their elements one after another.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LongIndexedStore<T> implements Iterable<T> {

    private final List<List<T>> store;
    private long size = 0;

    public LongIndexedStore() {
        store = new ArrayList<List<T>>();
    }

    public void add(T val) {
        // size is increased before the partition is chosen, so the partition comes from the new
        // count; the value is appended to the end of that partition's list.
        size++;
        int part = getPart(size);
        List<T> list = getPartList(part);
        list.add(val);
    }

    public void set(long index, T val) {
        int part = getPart(index);
        int id = getId(index);
        List<T> list = getPartList(part);
        list.set(id, val);
    }

    public T get(long index) {
        int part = getPart(index);
        int id = getId(index);
        return getValue(part, id);
    }

    public void remove(long index) {
        int part = getPart(index);
        int id = getId(index);
        List<T> list = getPartList(part);
        // id is an int, so List.remove(int) is chosen, which deletes by position and shifts later
        // elements of that partition down by one.
        list.remove(id);
        size--;
    }

    public void clear() {
        for (List<T> list : store) {
            list.clear();
        }
        store.clear();
        size = 0;
    }

    public long size() {
        return size;
    }

    @Override
    public Iterator<T> iterator() {
        return new MyIterator();
    }

    // A long index is split into a partition number and a position inside that partition's list.
    private static int getPart(long id) {
        return (int) (id / Integer.MAX_VALUE);
    }

    private static int getId(long id) {
        return (int) (id % Integer.MAX_VALUE);
    }

    private List<T> getPartList(int part) {
        List<T> list;
        // A partition is created only when part is exactly the next unused number; a larger part
        // makes store.get throw IndexOutOfBoundsException.
        if (part == store.size()) {
            list = new ArrayList<T>();
            store.add(list);
        } else {
            list = store.get(part);
        }
        return list;
    }

    private T getValue(int part, int id) {
        List<T> list = getPartList(part);
        return list.get(id);
    }

    private class MyIterator implements Iterator<T> {
        /**
         * One iterator per partition, captured when this iterator is built; partitions added
         * afterwards are not visited.
         */
        private List<Iterator<T>> iterators;
        private int actual = 0;
        private boolean hasNext = false;


        public MyIterator() {
            iterators = new LinkedList<Iterator<T>>();
            for (List<T> list : store) {
                iterators.add(list.iterator());
            }
            moveIterator();
        }

        @Override
        public boolean hasNext() {
            return hasNext;
        }

        @Override
        public T next() {
            if (!hasNext) {
                // Past the end, next returns null instead of throwing NoSuchElementException.
                return null;
            }
            T next = iterators.get(actual).next();
            moveIterator();
            return next;
        }

        @Override
        public void remove() {
            throw new IllegalStateException("Removing not defined");
        }

        private void moveIterator(){
            // hasNext is computed ahead of time: it stays on the current partition while that
            // partition has elements, and otherwise moves actual past empty partitions until one
            // has an element or none are left.
            hasNext = actual < iterators.size() && iterators.get(actual).hasNext();
            while(!hasNext && actual + 1 < iterators.size()){
                actual++;
                hasNext = iterators.get(actual).hasNext();
            }
        }
    }
}
