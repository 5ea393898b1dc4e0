/*
 * Supplies the characters of an in-memory CharSequence one at a time and returns -1 once they run
 * out. A null sequence reads as empty.
 */
package com.garnolor.dqc.commons.struct;

public class StringJsonInput implements AbstractJsonInput {

    private final CharSequence data;
    private final int len;
    private int pos = 0;

    public StringJsonInput(CharSequence data) {
        this.data = data;
        this.len = data == null ? 0 : data.length();
    }

    @Override
    public int nextChar() {
        return pos < len ? ((int) data.charAt(pos++)) : -1;
    }

    @Override
    public int position() {
        // Gives the index of the last character returned, or -1 before any read.
        return pos -1;
    }

}
