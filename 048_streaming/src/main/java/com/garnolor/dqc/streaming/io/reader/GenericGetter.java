package com.garnolor.dqc.streaming.io.reader;

/**
 * Names the input column a parser produces a value for: the column's name and its position among
 * the input columns of the reader.
 */
public class GenericGetter {

    private final String name;
    /**
     * Both fields are final, so a getter's name and position are fixed once it is built.
     */
    private final int index;

    public GenericGetter(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
