/*
 * Adapts Gson's streaming JsonWriter to the IJsonWriter interface so callers can emit JSON as a
 * chain of calls. Each structural and value method forwards to the wrapped stream writer and
 * returns this, so calls follow document order: startObject, then field and value pairs, then
 * endObject. Values whose type is only known at runtime go through setValue, which dispatches on
 * the object's class and hands maps and lists to a Gson instance that writes into the same stream.
 */
package com.garnolor.dqc.io.json;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * Simple, fast and type-unsafe key-value writer
 */
public class JsonWriter implements IJsonWriter {

    /**
     * Default indent unit; holding it does not turn pretty printing on, only prettyPrint(true)
     * does.
     */
    private static final String INDENT = "  ";

    private final com.google.gson.stream.JsonWriter w;
    private final Gson gson;

    /**
     * Indent applied when pretty printing is on; the Writer-only constructor keeps compact output
     * even though it stores the default.
     */
    private String indent;

    public JsonWriter(Writer out) {
        w = new com.google.gson.stream.JsonWriter(out);
        gson = new Gson();
        indent = INDENT;
    }

    /**
     * Turns pretty printing on, using the given indent, or the two-space default when indent is
     * null.
     */
    public JsonWriter(Writer out, String indent) {
        this(out);

        if (indent != null) {
            this.indent = indent;
        }
        prettyPrint(true);
    }

    public JsonWriter(OutputStream out, String charset) throws UnsupportedEncodingException {
        this(new OutputStreamWriter(out, charset));
    }

    public JsonWriter(OutputStream out, String charset, String indent) throws UnsupportedEncodingException {
        this(new OutputStreamWriter(out, charset), indent);
    }

    /**
     * Passing false sets an empty indent, which Gson's writer treats as compact output without
     * line breaks.
     */
    public JsonWriter prettyPrint(boolean prettyPrint) {
        w.setIndent(prettyPrint ? indent : "");

        return this;
    }

    public JsonWriter setHtmlSafe(boolean htmlSafe) {
        w.setHtmlSafe(htmlSafe);

        return this;
    }

    public JsonWriter serializeNulls(boolean serializeNulls) {
        w.setSerializeNulls(serializeNulls);

        return this;
    }

    public JsonWriter setLenient(boolean lenient) {
        w.setLenient(lenient);

        return this;
    }

    @Override
    public JsonWriter startObject() throws IOException {
        w.beginObject();

        return this;
    }

    /**
     * Writes the member name before opening the object, so this must be called while an enclosing
     * object is open.
     */
    public JsonWriter startObject(String name) throws IOException {
        return this.field(name).startObject();
    }

    @Override
    public JsonWriter endObject() throws IOException {
        w.endObject();

        return this;
    }

    @Override
    public JsonWriter startArray() throws IOException {
        w.beginArray();

        return this;
    }

    @Override
    public JsonWriter endArray() throws IOException {
        w.endArray();

        return this;
    }

    @Override
    public JsonWriter field(String name) throws IOException {
        w.name(name);

        return this;
    }

    @Override
    public JsonWriter nullValue() throws IOException {
        w.nullValue();

        return this;
    }

    @Override
    public JsonWriter value(boolean value) throws IOException {
        w.value(value);

        return this;
    }

    @Override
    public JsonWriter value(double value) throws IOException {
        w.value(value);

        return this;
    }

    @Override
    public JsonWriter value(long value) throws IOException {
        w.value(value);

        return this;
    }

    @Override
    public JsonWriter value(Number value) throws IOException {
        return this.setValue(value);
    }

    @Override
    public JsonWriter value(String value) throws IOException {
        return this.setValue(value);
    }

    @Override
    public JsonWriter value(Map<String, ? extends Object> map) throws IOException {
        return this.setValue(map);
    }

    @Override
    public JsonWriter value(List<? extends Object> list) throws IOException {
        return this.setValue(list);
    }

    /**
     * The value writes itself through this writer, so it can emit any nested structure at the
     * current position.
     */
    @Override
    public IJsonWriter value(ToJson value) throws IOException {
        value.toJson(this);

        return this;
    }

    /**
     * Dispatches on the runtime type: null becomes JSON null, Boolean, Number and String are
     * written as scalars, and Map and List are serialized by Gson into the wrapped stream, so they
     * nest where the writer stands. Any other class, for example a java.util.Date, throws
     * IllegalArgumentException naming that class.
     */
    @Override
    public JsonWriter setValue(Object value) throws IOException {
        if (value == null) {
            w.nullValue();
        } else if (value instanceof Boolean) {
            w.value((Boolean) value);
        } else if (value instanceof Number) {
            w.value((Number) value);
        } else if (value instanceof String) {
            w.value((String) value);
        } else if (value instanceof Map) {
            gson.toJson(value, Map.class, this.w);
        } else if (value instanceof List) {
            gson.toJson(value, List.class, this.w);
        } else {
            throw new IllegalArgumentException("Unsupported data type for json value: " + value.getClass());
        }

        return this;
    }

    @Override
    public void flush() throws IOException {
        w.flush();
    }

    /**
     * Flushes before closing so that buffered output reaches the underlying Writer.
     */
    @Override
    public void close() throws IOException {
        w.flush();
        w.close();
    }

}
