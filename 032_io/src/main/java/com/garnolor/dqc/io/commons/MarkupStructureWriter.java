/*
 * Adapts structure-writer calls onto an IMarkupWriter: objects become start and end tags, empty
 * objects become empty tags, and each scalar value becomes element text. Every write method
 * delegates to the wrapped writer and returns this, so calls can be chained. Array boundaries
 * produce no output. Close and flush are forwarded to the wrapped writer.
 */
package com.garnolor.dqc.io.commons;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;
import java.util.Map;

public class MarkupStructureWriter implements IStructureWriter {

    private final IMarkupWriter w;

    public MarkupStructureWriter(IMarkupWriter w) {
        this.w = w;
    }

    @Override
    public IStructureWriter startObject(String objName, Map<?, ?> attrs) throws IOException {
        w.startTag(objName, attrs);
        return this;
    }

    @Override
    public IStructureWriter endObject(String objName) throws IOException {
        w.endTag(objName);
        return this;
    }

    /**
     * Markup has no array delimiter, so nothing is written here, and endArray likewise writes
     * nothing.
     */
    @Override
    public IStructureWriter startArray() throws IOException {
        // no specific actions
        return this;
    }

    @Override
    public IStructureWriter endArray() throws IOException {
        // no specific actions
        return this;
    }

    @Override
    public IStructureWriter emptyObject(String objName, Map<?, ?> attrs) throws IOException {
        w.emptyTag(objName, attrs);
        return this;
    }

    @Override
    public IStructureWriter value(boolean value) throws IOException {
        w.text(String.valueOf(value));
        return this;
    }

    @Override
    public IStructureWriter value(double value) throws IOException {
        w.text(String.valueOf(value));
        return this;
    }

    @Override
    public IStructureWriter value(long value) throws IOException {
        w.text(String.valueOf(value));
        return this;
    }

    @Override
    public IStructureWriter value(Number value) throws IOException {
        // Converts through toString, so a null Number throws NullPointerException.
        w.text(value.toString());
        return this;
    }

    @Override
    public IStructureWriter value(String value) throws IOException {
        w.text(value);
        return this;
    }

    @Override
    public IStructureWriter rawValue(String value) throws IOException {
        w.rawText(value);
        return this;
    }

    @Override
    public void close() throws IOException {
        // Closing this adapter also closes the wrapped IMarkupWriter.
        w.close();
    }

    @Override
    public void flush() throws IOException {
        w.flush();
    }

}
