/*
 * Exposes one chosen output of a multi-output IIndexLookup as a lookup of its own. Each call
 * builds the key from the wrapped index's input attributes and delegates to the wrapped lookup's
 * getDeterminedListFromList with a mask. It then keeps only element subAttr of the returned array,
 * treating a null array as VALUE_INVALID. Counts of skipped attributes are turned into masks by
 * createMask, which starts from the wrapped lookup's exact mask.
 */
package com.garnolor.dqc.addresses.commons.model.etalon;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;

public class IndexSubLookup implements IIndexLookup {
    /*****************************
     * ATTRIBUTES
     */
    private final IIndexLookup lookup;
    private final int subAttr;
    private final AddressAttribute[] inAttributes;
    private final int subAttrIndex;


    /*****************************
     * SETUP
     */

    public IndexSubLookup(IIndexLookup lookup, int subAttr) {
        this.lookup = lookup;
        this.subAttr = subAttr;
        this.inAttributes = lookup.getIndex().inAttributes;
        // Vector position that receives the selected output value.
        this.subAttrIndex = lookup.getIndex().outAttributes[subAttr].attributeIndex;
    }

    /*****************************
     * API
     */
    @Override
    public boolean applyIndexToVector(int[] attributes) {
        return applyIndexToVector(attributes, true, 0);
    }

    @Override
    public boolean applyIndexToVector(int[] attributes, boolean force, int numSkippedAttributes) {
        String mask = this.createMask(numSkippedAttributes);
        return applyIndexToVector(attributes, force, mask);
    }

    @Override
    public boolean applyIndexToVector(int[] attributes, boolean force, String mask) {
        int old = attributes[this.subAttrIndex];
        // The key always holds all input values; the mask decides which of them take part.
        int[] key = new int[this.inAttributes.length];
        for (int i = 0; i < key.length; i++) {
            key[i] = attributes[this.inAttributes[i].attributeIndex];
        }
        int[] ary = this.lookup.getDeterminedListFromList(key, mask);
        int value = extractSubValue(ary);
        if (value < 0) {
            if (!force) {
                return false;
            } else if (old < 0) {
                return false;
            }
        }
        attributes[this.subAttrIndex] = value;
        return (value != old);
    }

    @Override
    public int[] getDeterminedListFromList(int[] attributeValueList, String mask) {
        int[] value = this.lookup.getDeterminedListFromList(attributeValueList, mask);
        if (value == null) {
            return null;
        }
        // Wraps the selected value in a one-element array so callers get the same shape as from
        // the wrapped lookup.
        return new int[]{extractSubValue(value)};
    }

    @Override
    public int getDeterminedValueFromList(int[] attributeValueList) {
        // Uses the exact mask, so every given value must match.
        int[] value = this.lookup.getDeterminedListFromList(attributeValueList, getExactMask());
        if (value == null) {
            return AddressAttribute.VALUE_INVALID;
        }
        return value[this.subAttr];
    }

    @Override
    public int getDeterminedValueFromVector(int[] attributes, int numSkippedAttributes) {
        return getDeterminedValueFromVector(attributes, createMask(numSkippedAttributes));
    }

    /**
     * Replaces the last numSkippedAttributes characters of the exact mask with '?', e.g. a
     * four-character mask with 2 skipped ends in "??". The count must not exceed the mask length.
     */
    private String createMask(int numSkippedAttributes) {
        char[] mask = getExactMask().toCharArray();
        for (int i = 0; i < numSkippedAttributes; i++) {
            mask[mask.length - 1 - i] = '?';
        }
        return new String(mask);
    }

    @Override
    public int getDeterminedValueFromVector(int[] attributes, String mask) {
        // The lookup runs with the given mask.
        int[] key = new int[this.inAttributes.length];
        for (int i = 0; i < key.length; i++) {
            key[i] = attributes[this.inAttributes[i].attributeIndex];
        }
        return extractSubValue(this.lookup.getDeterminedListFromList(key, mask));
    }

    @Override
    public String getExactMask() {
        return this.lookup.getExactMask();
    }

    @Override
    public Index getIndex() {
        return this.lookup.getIndex();
    }

    private int extractSubValue(int[] value) {
        if (value == null) {
            return AddressAttribute.VALUE_INVALID;
        }
        return value[this.subAttr];
    }
}
