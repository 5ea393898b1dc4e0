package com.garnolor.dqc.tasks.addresses.verifier;

import java.util.Arrays;

/**
 * Tuple of attribute values used as a map key; two tuples are equal when they hold the same values
 * in the same order.
 */
public class Tuple {

    private final int[] values;

    public Tuple(int[] values) {
        // Copied, so later changes of the caller's array do not change the key.
        this.values = values.clone();
    }

    public int get(int index) {
        return values[index];
    }

    @Override
    public int hashCode() {
        // Hash and equality both go by the values in order, so [1, 2] and [2, 1] are different
        // keys.
        return Arrays.hashCode(values);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Tuple)) return false;
        return Arrays.equals(values, ((Tuple) obj).values);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
