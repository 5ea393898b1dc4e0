/*
 * Walks an int array one value at a time and can be chained to a parent, so that a child restarts
 * where the parent currently stands.
 */
package com.garnolor.dqc.addresses.commons.etalon.build;

public class CombinatingDataIterator {
    private final CombinatingDataIterator parent;
    private int position;
    private int[] values;
    public CombinatingDataIterator(CombinatingDataIterator parent, int position, int[] values) {
        this.parent = parent;
        this.position = position;
        this.values = values;
    }
    public CombinatingDataIterator(CombinatingDataIterator parent) {
        this(parent, 0, new int[0]);
    }

    /**
     * Throws IndexOutOfBoundsException once position reaches the end, so hasNext should be checked
     * first.
     */
    public int next() {
        if (position >= values.length)
            throw new IndexOutOfBoundsException("iterated beyond boundary (" + values.length +")");
        return values[position++];
    }

    public boolean hasNext() {
        return position < values.length;
    }

    public CombinatingDataIterator createSubIterator() {
        return new CombinatingDataIterator(this);
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    /**
     * A child takes the parent's values and position, so if the parent over [4,8,9] has just
     * returned 4, the child yields 8 and then 9. Without a parent, only the position rewinds to 0.
     */
    public void resetToParent() {
        if (parent != null) {
            this.position = parent.position;
            this.values = parent.values;
        } else {
            position = 0;
        }
    }

}
