/*
 * Wraps an object so that hash-based collections compare it by reference identity instead of by
 * its own equals and hashCode.
 */
package com.garnolor.dqc.commons.util.collections;

public class IdentityComparingElement <T> {
    private final T element;

    public IdentityComparingElement(T element) {
        this.element = element;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(element);
    }

    @Override
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean equals(Object obj) {
        if (obj instanceof IdentityComparingElement) {
            // Uses a reference comparison, so wrappers around two distinct but equal objects
            // differ, while two wrappers of null are equal.
            return element==((IdentityComparingElement)obj).element;
        } else
            return false;
    }

    @SuppressWarnings("WeakerAccess")
    public T getElement() {
        return element;
    }
}
