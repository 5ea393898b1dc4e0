/*
 * Column access rights, each constant holding a readable and a writable flag. contains tells
 * whether a requested mode is covered: RW covers all three, while READ and WRITE cover only
 * themselves.
 */
package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.util.reflect.EnumHelper;

public enum AccessMode {
    READ("read", true, false), RW("read-write", true, true), WRITE("write", false, true);

    private final boolean readable;
    private final boolean writable;

    AccessMode(String type, boolean readable, boolean writable) {
        this.readable = readable;
        this.writable = writable;
    }

    public boolean canRead() {
        return readable;
    }

    public boolean canWrite() {
        return writable;
    }

    public static AccessMode parseAccessType(String name) {
        return EnumHelper.getEnumValue(AccessMode.class, name);
    }

    public boolean contains(AccessMode accessMode) {
        if (this == READ) {
            return accessMode == READ;
        }
        if (this == WRITE) {
            return accessMode == WRITE;
        }
        // Only RW reaches this line, and it returns true for any argument, null included.
        return true;
    }
}
