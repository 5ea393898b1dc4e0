/*
 * Holds a record format, an optional name and an input flag, all fixed at construction.
 */
package com.garnolor.dqc.expressions.model.data;

public class SimpleObjectSource implements IObjectSource {

    private final IObjectFormat format;
    private final String name;
    private final boolean input;

    public SimpleObjectSource(IObjectFormat format) {
        // A null name marks this source as the default one in SimpleObjectSourceProvider. Both
        // shorter constructors mark the source as input.
        this(format, null, true);
    }

    public SimpleObjectSource(IObjectFormat format, String name) {
        this(format, name, true);
    }

    public SimpleObjectSource(IObjectFormat format, String name, boolean input) {
        this.format = format;
        this.name = name;
        this.input = input;
    }

    @Override
    public IObjectFormat getRecordFormat() {
        return format;
    }

    @Override
    public String getSourceIdentificationName() {
        return name;
    }

    @Override
    public boolean isInput() {
        return input;
    }
}
