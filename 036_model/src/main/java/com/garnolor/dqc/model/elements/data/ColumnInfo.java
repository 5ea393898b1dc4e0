/*
 * Describes one column of a record format: a trimmed name, a runtime type and a declared access
 * mode, none of which change, plus two usage flags that can only turn on. Every public constructor
 * passes through the private one, which rejects blank names and null types.
 * AbstractRecordFormat.createBinding calls setUsage with the mode of each binding it creates, so
 * the flags show how the column is actually used.
 */
package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

public class ColumnInfo {

    private final RuntimeDataType type;
    private final String name;
    private final AccessMode accessMode;

    private boolean readUsage;
    private boolean writeUsage;

    public ColumnInfo(DataTypeEnum type, String name, AccessMode accessMode) {
        this(RuntimeDataType.valueOf(type), name, accessMode, null);
    }

    public ColumnInfo(DataType type, String name, AccessMode accessMode) {
        this(type.toRuntimeType(), name, accessMode, null);
    }

    public ColumnInfo(RuntimeDataType type, String name, AccessMode accessMode) {
        this(type, name, accessMode, null);
    }

    /**
     * A name such as "  id " is stored as "id"; a name made only of spaces trims to null and fails
     * the assertion.
     */
    private ColumnInfo(RuntimeDataType type, String name, AccessMode accessMode, IRecordFormat format) {
        String trimmedColumnName = StringUtil.trimToNull(name);
        AssertUtil.assertNotNull(trimmedColumnName, "column name is null");
        AssertUtil.assertFalse(type.isNull(), "type is null");
        this.type = type;
        this.name = trimmedColumnName;
        this.accessMode = accessMode;
    }

    /**
     * Usage flags are not compared, so two columns that differ only in usage are equal; a null
     * argument throws NullPointerException.
     */
    public boolean equals(final ColumnInfo other) {
        return this.accessMode == other.accessMode && this.type.equals(other.type) && this.name.equals(other.name);
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof ColumnInfo)) {
            return false;
        }

        return equals((ColumnInfo) o);
    }

    @Override
    public int hashCode() {
        // Uses only the name, which agrees with equals because equal columns always share a name.
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return this.name + ":" + this.type + ":" + this.accessMode;
    }

    public String getName() {
        return this.name;
    }

    public RuntimeDataType getType() {
        return this.type;
    }

    public AccessMode getAccessMode() {
        return this.accessMode;
    }

    /**
     * The flags build up by OR: setUsage(READ) followed by setUsage(WRITE) leaves both true, the
     * same as one call with RW.
     */
    public void setUsage(AccessMode am) {
        readUsage |= am.canRead();
        writeUsage |= am.canWrite();
    }

    public boolean isReadUsage() {
        return readUsage;
    }

    public boolean isWriteUsage() {
        return writeUsage;
    }
}
