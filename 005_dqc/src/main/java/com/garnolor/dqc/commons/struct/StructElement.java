package com.garnolor.dqc.commons.struct;

/**
 * Abstract model-object: one of {@link StructSimple}, {@link StructObject} and {@link StructArray}.
 *
 */

public abstract class StructElement {

    public enum ElementType {
        SIMPLE,
        OBJECT,
        ARRAY
    }

    /**
     * Creates a new empty element of the given type.
     * @param type
     * @return the new element
     */
    public static StructElement create(ElementType type) {
        if (type == ElementType.SIMPLE) {
            // Holds a null value; this is a new instance, not StructSimple.NULL.
            return new StructSimple(null);
        } else if (type == ElementType.OBJECT) {
            return new StructObject();
        } else {
            return new StructArray();
        }
    }

    /**
     * Returns type of the element.
     * @return the element type
     */
    public abstract ElementType getType();

    /**
     * Returns element-copy. Deeply copies all sub-elements.
     * @return the copy
     */
    public abstract StructElement copy();

    /**
     * True if {@link StructSimple}.
     * @return
     */
    public boolean isSimple() {
        return false;
    }

    /**
     * True if {@link StructObject}.
     * @return
     */
    public boolean isObject() {
        return false;
    }

    /**
     * True if {@link StructArray}.
     * @return
     */
    public boolean isArray() {
        return false;
    }

    /**
     * Simple element cast.
     * @return
     */
    public StructSimple getAsSimple() {
        throw getExc(StructSimple.class);
    }

    /**
     * Object element cast.
     * @return
     */
    public StructObject getAsObject() {
        throw getExc(StructObject.class);
    }

    /**
     * Array element cast.
     * @return
     */
    public StructArray getAsArray() {
        throw getExc(StructArray.class);
    }

    private ClassCastException getExc(Class<?> casted) {
        return new ClassCastException("cannot get " + this.getClass().getName() + " as " + casted.getName());
    }

    /**
     * Returns true if the {@code obj} is an element with the same type
     * and with the same value.
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        // Classes must match exactly, so subclasses of different classes never compare equal even
        // with equal contents.
        if (obj != null && this.getClass()==obj.getClass()) {
            return equalsImpl(obj);
        } else {
            return false;
        }
    }

    /**
     * Operation to be implemented in sub-classes. Values in this call are
     * guaranteed to have the same type.
     * @param obj
     * @return
     */
    protected abstract boolean equalsImpl(Object obj);

    /**
     * Creates element for a java value. Null is translated to StructSimple.NULL,
     * StructElement is kept as is, otherwise it is wrapped in a new StructSimple.
     * @param item
     * @return
     */
    protected static StructElement makeElm(Object item) {
        // Null always maps to the shared StructSimple.NULL instance.
        if (item == null) {
            return StructSimple.NULL;
        } else if (item instanceof StructElement) {
            return (StructElement) item;
        } else {
            return new StructSimple(item);
        }
    }

}
