/*
 * Growable object list whose capacity rises by a fixed increment when full. clear resets the count
 * but keeps the old references in the backing array.
 */
package com.garnolor.dqc.addresses.commons.searching.approximative;

public class SimpleVariableArray {

    private static final int DEFAULT_INC = 10;

    private Object[] array;
    private int next;
    private final int inc;

    public SimpleVariableArray(int initialSize, int inc) {
        this.array = new Object[initialSize];
        this.next = 0;
        this.inc = inc;
    }

    public void clear() {
        next = 0;
    }

    public SimpleVariableArray(int initialSize) {
        this(initialSize, DEFAULT_INC);
    }

    public void add(Object obj) {
        if (next == array.length) {
            expand();
        }
        array[next++] = obj;
    }

    /**
     * Valid indices run from 0 to length() - 1.
     */
    public Object get(int index) {
        return array[index];
    }

    public int length() {
        return next;
    }

    private void expand() {
        // Grows linearly, for example from 10 to 20 to 30 with the default increment.
        Object[] tmp = new Object[array.length + inc];
        System.arraycopy(array, 0, tmp, 0, array.length);
        array = tmp;
    }

    /**
     * Compares by identity, not by equals.
     */
    public boolean containsReference(Object obj) {
        for (int i = 0; i < length(); i++) {
            if (array[i] == obj) {
                return true;
            }
        }
        return false;
    }
}
