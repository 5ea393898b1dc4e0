/*
 * An ordered, mutable list element of the struct model. add and set wrap values with makeElm, so
 * plain Java values become StructSimple and null becomes StructSimple.NULL. Equality and hash code
 * follow the contained elements, and copy() recurses into each one.
 */
package com.garnolor.dqc.commons.struct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StructArray extends StructElement implements Iterable<StructElement> {

    private final List<StructElement> data = new ArrayList<>();

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public StructArray getAsArray() {
        return this;
    }

    @Override
    public ElementType getType() {
        return ElementType.ARRAY;
    }

    @Override
    public StructElement copy() {
        StructArray out = new StructArray();
        for (StructElement elm : data) {
            out.data.add(elm.copy());
        }
        return out;
    }

    public int size() {
        return data.size();
    }

    public StructArray add(Object item) {
        data.add(makeElm(item));
        return this;
    }

    /**
     * An out-of-range index, including a negative one, returns null instead of throwing.
     */
    public StructElement get(int index) {
        if (index >= 0 && index < data.size()) {
            return data.get(index);
        } else {
            return null;
        }
    }

    /**
     * Writing past the end pads the list with StructSimple.NULL. On a two-element array, set(4, x)
     * appends NULL at 2 and 3, then x at 4.
     */
    public StructArray set(int index, Object item) {
        if (index >= data.size()) {
            //extend as needed
            while (index > data.size()) {
                data.add(makeElm(null));
            }
            data.add(makeElm(item));
        } else {
            data.set(index, makeElm(item));
        }
        return this;
    }

    /**
     * Unlike add and set, this stores the item as given, without makeElm. The index must be
     * between 0 and size().
     */
    public StructArray insert(int index, StructElement item) {
        data.add(index, item);
        return this;
    }

    public StructElement remove(int index) {
        return data.remove(index);
    }

    public int indexOf(StructElement item) {
        return data.indexOf(item);
    }

    @Override
    public Iterator<StructElement> iterator() {
        return data.iterator();
    }

    @Override
    protected boolean equalsImpl(Object obj) {
        if (obj instanceof StructArray) {
            return data.equals(((StructArray) obj).data);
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
        // Joins each element's toString with commas and no spaces, inside square brackets.
        StringBuilder out = new StringBuilder().append('[');
        boolean s = false;
        for (StructElement item : data) {
            if (s) {
                out.append(',');
            }
            out.append(item);
            s = true;
        }
        return out.append(']').toString();
    }

}
