package com.garnolor.dqc.commons.struct;

/**
 * Path to element in structured data. Store path, can select or modify elements from data using this path.
 */
public class SPath {

    /**
     * A node is an object key when name is set, otherwise an array index; ROOT has neither.
     */
    private SPath(SPath parent, String name, int index) {
        this.parent = parent;
        this.name = name;
        this.index = index;
        this.accType = name == null ?  StructElement.ElementType.ARRAY : StructElement.ElementType.OBJECT;
    }

    public SPath add(String name) {
        return new SPath(this, name, 0);
    }

    public SPath add(int index) {
        return new SPath(this, null, index);
    }

    public SPath add(SPath added) {
        if (added == null || added == ROOT) return this;
        // Rebuilds the appended path step by step on top of this one, keeping its keys and
        // indexes.
        return new SPath(add(added.parent), added.name, added.index);
    }

    /**
     * Accepts forms like a.b[2]."x.y"; quotes and backslash keep special characters, whitespace
     * outside quotes is skipped, and a non-numeric index throws NumberFormatException.
     */
    public static SPath parse(String path) {
        if (path == null) return ROOT;
        SPath curr = ROOT;
        var sb = new StringBuilder();
        char q = 0;
        boolean e = false;
        boolean idx = false;
        for (char c : path.toCharArray()) 
            if (e) {
                sb.append(c);
                e = false;
            } else if (c == '\\')
                e = true;
            else if (c == q)
                q = 0;
            else if (q > 0) 
                sb.append(c);
            else if (c <= 32)
                ;
            else if (c == '"' || c == '\'')
                q = c;
            else if (idx)
                if (c == ']') {
                    curr = curr.add(Integer.parseInt(sb.toString()));
                    sb.setLength(0);
                    idx = false;
                } else
                    sb.append(c);
            else if (c == '.' || c == '[') {
                if (sb.length() > 0){
                    curr = curr.add(sb.toString());
                    sb.setLength(0);
                }
                idx = c == '[';
            } else
                sb.append(c);
        
        if (sb.length() > 0)
            curr = curr.add(sb.toString());

        return curr;
    }

    /**
     * Select value from structured element using this path.
     * @param elm - root element
     * @return selected element
     */
    public StructElement select(StructElement elm) {
        if (this == ROOT) return elm;
        
        elm = parent.select(elm);
        // A type mismatch at any step makes the whole selection null instead of an error.
        return elm != null && accType == elm.getType() ? get0(elm) : null;
    }

    /**
     * Set strictly value to structured element using this path. Strict means that if there is incompatible element, data is not modified 
     * and method return false. Original value stays unchanged.
     *
     * @param elm - root element
     * @param value - value to set
     * @return false if data are not compatible and set was not executed
     */
    public boolean setStrict(StructElement elm, Object value) {
        if (this == ROOT) return false;

        elm = parent.select(elm);
        // Only the parent must exist with the right type; the last key or index is written as
        // given.
        if (elm == null || accType != elm.getType()) return false;

        set0(elm, value);
        return true;
    }

    /**
     * Set value element to structured element using this path. Can modify existing element or creates new one or replaces incompatible element.
     * Returns the root element, which is newly created if the original one was incompatible.
     *
     * @param elm - root element
     * @param value - value to set
     * @return root element
     */
    public StructElement set(StructElement elm, Object value) {
        if (this == ROOT) return value instanceof StructElement se ? se : new StructSimple(value);
        var root =  new StructElement[1];
        // ensure creates or replaces missing or wrongly typed containers along the way and records
        // the root, which may be new.
        var e = parent.ensure(elm, accType, root);
        set0(e, value);
        return root[0];
    }

    private StructElement ensure(StructElement elm, StructElement.ElementType type, StructElement[] root) {
        if (this == ROOT) {
            // An incompatible root is replaced, not changed, so callers must use the returned
            // root.
            if (type != elm.getType())
                elm = StructElement.create(type);
            root[0] = elm;
            return elm;
        }
        var ret = parent.ensure(elm, accType, root);
        var out = get0(ret);
        if (out == null || type != out.getType()) {
            out = StructElement.create(type);
            set0(ret, out);
        }
        return out;
    }

    private StructElement get0(StructElement elm) {
        return accType == StructElement.ElementType.OBJECT ? elm.getAsObject().get(name) : elm.getAsArray().get(index);
    }

    private void set0(StructElement elm, Object val) {
        if (accType == StructElement.ElementType.OBJECT)
            elm.getAsObject().put(name, val);
        else
            elm.getAsArray().set(index, val);
    }

    public static StructElement select(StructElement elm, String path) {
        return SPath.parse(path).select(elm);
    }

    @Override
    public String toString() {
        if (this == ROOT) return "ROOT";
        if (accType == StructElement.ElementType.OBJECT)
            return parent == ROOT ? name : parent.toString() + "." + name;
        return (parent == ROOT ? "" : parent.toString()) + "[" + index + "]";
    }

    private final SPath parent;
    private final String name;
    private final int index;
    private final StructElement.ElementType accType;

    public final static SPath ROOT = new SPath(null, null, 0);
}
