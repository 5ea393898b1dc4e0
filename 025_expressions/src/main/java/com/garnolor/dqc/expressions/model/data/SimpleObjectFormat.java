/*
 * Keeps an ordered list of column descriptors and builds records and accessors on it. Each record
 * is an Object array with one slot per column, and each accessor reads or writes one slot by
 * column position. Accessors first check that the record was created by this same format instance,
 * and writes also check the value against the column's type class. Looking up a column by name is
 * a linear scan that returns the first match.
 */
package com.garnolor.dqc.expressions.model.data;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.access.IObjectAttributeAccessor;

public class SimpleObjectFormat implements IObjectFormat {

    private final ObjectAttributeInfo[] columns;

    public SimpleObjectFormat(ObjectAttributeInfo[] columns) {
        this.columns = ArrayUtil.cloneArray(columns);
    }

    @Override
    public ObjectAttributeInfo[] getColumns() {
        // Returns the stored array rather than a copy, so callers must not modify it.
        return columns;
    }

    @Override
    public ObjectAttributeInfo getColumnByName(String name) {
        for (int i=0; i<columns.length; i++) {
            // With duplicate column names, the first one wins.
            if (columns[i].getName().equals(name)) {
                return columns[i];
            }
        }
        return null;
    }

    @Override
    public IObjectAttributeAccessor createBinding(String columnName) {
        int index = getColumnIndex(columnName);
        if (index < 0) {
            // Unlike getColumnByName, an unknown name throws instead of returning null.
            throw new IllegalArgumentException("Column " + columnName + " not found");
        }
        return new SimpleObjectAttributeAccessor(index, columns[index].getType());
    }
    
    @Override
    public IObject createNewObject() {
        // Slots start as null, so three columns give a record of three nulls.
        return new SimpleObject(columns.length);
    }
    
    public IObjectAttributeAccessor createSimpleBinding(int index) {
        // Valid indices run from 0 to length-1; with three columns, index 3 throws.
        if (index >= 0 && index < columns.length) {
            return new SimpleObjectAttributeAccessor(index, columns[index].getType());
        }
        throw new IndexOutOfBoundsException("Invalid column index " + index);
    }

    private int getColumnIndex(String name) {
        for (int i=0; i<columns.length; i++) {
            if (columns[i].getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (int i=0; i<columns.length; ++i) {
            if (i > 0) {
                // Columns are joined with ';' in order, using each descriptor's own toString.
                out.append(';');
            }
            out.append(columns[i]);
        }
        return out.toString();
    }

    /**
     * Slot i holds the value of column i. Being an inner class ties each record to the format that
     * created it.
     */
    private class SimpleObject implements IObject {

        private final Object [] data;

        private SimpleObject(int len) {
            data = new Object[len];
        }
        
        @Override
        public IObject createCopy() {
            SimpleObject copy = new SimpleObject(data.length);
            // The copy is shallow: it has its own array but shares the value objects, so setting a
            // slot in the copy leaves the original unchanged.
            System.arraycopy(data, 0, copy.data, 0, data.length);
            return copy;
        }
        
        @Override
        public IObjectFormat getRecordFormat() {
            // Returns the enclosing format instance, which the accessors compare by identity.
            return SimpleObjectFormat.this;
        }
        
        @Override
        public String toString() {
            return ArrayUtil.toString(data);
        }
    }
    
    private class SimpleObjectAttributeAccessor implements IObjectAttributeAccessor {

        private final int index;
        private final Class<?> type;

        private SimpleObjectAttributeAccessor(int i, RuntimeDataType type) {
            this.index = i;
            // Keeps only the Java class of the column's runtime type, for the assignability check
            // in set.
            this.type = type.getTypeClass();
        }
        
        @Override
        public Object get(IObject obj) {
            // The check is by identity, so a record from another format with identical columns is
            // still rejected, and it happens before the cast.
            if (obj.getRecordFormat() != SimpleObjectFormat.this) {
                throw new IllegalStateException("Access object of unknown format");
            }
            return index < 0 ? null : ((SimpleObject) obj).data[index];
        }

        @Override
        public void set(IObject obj, Object value) {
            if (obj.getRecordFormat() != SimpleObjectFormat.this) {
                throw new IllegalStateException("Access object of unknown format");
            }
            // Null is always accepted. Otherwise the value's class must be the column class or a
            // subtype, so an Integer written into a String column throws.
            if (value != null && !type.isAssignableFrom(value.getClass())) {
                throw new IllegalArgumentException("Mismatch attribute type " + value.getClass());
            }
            if (index >= 0) {
                ((SimpleObject)obj).data[index] = value;
            }
        }
        
    }
}
