/*
 * A mutable map element of the struct model that keeps insertion order. put wraps values with
 * makeElm, so plain Java values become StructSimple and null becomes StructSimple.NULL. Equality
 * and hash code follow the entries, copy() recurses into each value, and toString writes a
 * JSON-like object with keys passed through JsonUtil.quote.
 */
package com.garnolor.dqc.commons.struct;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class StructObject extends StructElement implements Iterable<Map.Entry<String,StructElement>> {

    private final Map<String,StructElement> data = new LinkedHashMap<>();

    @Override
    public boolean isObject() {
        return true;
    }

    @Override
    public StructObject getAsObject() {
        return this;
    }

    @Override
    public ElementType getType() {
        return ElementType.OBJECT;
    }

    @Override
    public StructElement copy() {
        StructObject out = new StructObject();
        for (Map.Entry<String,StructElement> me : data.entrySet()) {
            out.data.put(me.getKey(), me.getValue().copy());
        }
        return out;
    }

    public int size() {
        return data.size();
    }

    /**
     * Replacing an existing name keeps that name in its original position, as LinkedHashMap does.
     */
    public StructObject put(String name, Object value) {
        data.put(name, makeElm(value));
        return this;
    }

    public StructElement get(String name) {
        return data.get(name);
    }

    /**
     * The typed getters return null for a missing name and throw ClassCastException when the
     * element has another type.
     */
    public StructObject getObject(String name) {
        return (StructObject) get(name);
    }

    public StructArray getArray(String name) {
        return (StructArray) get(name);
    }

    public StructSimple getSimple(String name) {
        return (StructSimple) get(name);
    }

    public StructElement remove(String name) {
        return data.remove(name);
    }

    /**
     * Returns the map's live key view, so removing a name through it also removes the entry.
     */
    public Collection<String> names() {
        return data.keySet();
    }

    @Override
    public Iterator<Map.Entry<String, StructElement>> iterator() {
        return data.entrySet().iterator();
    }

    @Override
    protected boolean equalsImpl(Object obj) {
        if (obj instanceof StructObject) {
            return data.equals(((StructObject) obj).data);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder().append('{');
        boolean s = false;
        for (Map.Entry<String,StructElement> me : data.entrySet()) {
            if (s) {
                out.append(',');
            }
            out.append(JsonUtil.quote(me.getKey())).append(':').append(me.getValue());
            s = true;
        }
        return out.append('}').toString();
    }

}
