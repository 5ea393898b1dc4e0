/*
 * Holds a fixed sequence of values compared by position; the array is cloned on the way in and on
 * the way out, so callers cannot change the stored array.
 */
package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

public class Tuple<T> {

    private final T[] elements;

    public Tuple(T... elements) {
        AssertUtil.assertNotNull(elements, "no elements");

        this.elements = elements.clone();
    }

    public T[] getElements() {
        return elements.clone();
    }

    public T get(int index){
        return elements[index];
    }

    /**
     * Starts at 456 and multiplies by 41 before adding each element's hash, with null adding
     * nothing, so element order affects the result.
     */
    public int hashCode() {
        int val = 456;

        for (int i = 0; i < elements.length; i++) {
            val *= 41;

            if (elements[i] != null) {
                val += elements[i].hashCode();
            }
        }

        return val;
    }

    public boolean equals(Object arg) {
        if (!(arg instanceof Tuple)) {
            return false;
        } else {
            // The cast is unchecked, so any Tuple is compared element by element whatever its type
            // argument.
            T[] otherElements = ((Tuple<T>) arg).elements;

            if (this.elements.length != otherElements.length) {
                return false;
            }

            for (int i = 0; i < otherElements.length; i++) {
                T o1 = otherElements[i];
                T o2 = this.elements[i];

                if (!ObjectUtils.objectsEqual(o1, o2)) {
                    return false;
                }
            }

            return true;
        }
    }
}
