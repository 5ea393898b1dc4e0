/*
 * Gives descriptors value semantics. Two instances are equal only when their exact runtime classes
 * match and their toEnum results match. hashCode and toString derive from that enum, falling back
 * to 0 or the class name when it is null.
 */
package com.garnolor.dqc.commons.type;

import java.util.Objects;

public abstract class DataTypeBase implements DataType {

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // The exact class comparison means that subclasses never equal their parent, even when
        // both report the same enum.
        if (obj.getClass() != getClass()) {
            return false;
        }

        return Objects.equals(((DataType) obj).toEnum(), this.toEnum());
    }

    @Override
    public int hashCode() {
        DataTypeEnum type = toEnum();
        return type == null ? 0 : type.hashCode();
    }

    @Override
    public String toString() {
        DataTypeEnum type = toEnum();
        return type == null ? getClass().getName() : type.toString();
    }
}
