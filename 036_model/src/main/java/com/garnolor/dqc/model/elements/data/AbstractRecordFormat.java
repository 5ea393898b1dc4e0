package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.BooleanBinding;
import com.garnolor.dqc.model.elements.data.bindings.DateBinding;
import com.garnolor.dqc.model.elements.data.bindings.DateTimeBinding;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.GenericBinding;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.bindings.StructBinding;

/**
 * Helper abstract implementation of the {@link IRecordFormat} interface.<br><br> Its toString method returns "SRF(columns delimited by comma)", built from
 * getColumns().<br> The default implementation relies on the methods {@link #getColumns()}, {@link #getFormatBinding(int)} and
 * {@link #getColumnByName(java.lang.String)}.
 * <p><strong><em>{@link #hashCode} and {@link #equals(Object)} methods throw IllegalStateException</em></strong> <p> Records are not checked for compatibility
 * while getting their items - the caller should assure that a record belongs to the format (by object equality or by using isCompatible methods before the call). </p>
 */
@SuppressWarnings("squid:S2176")
public abstract class AbstractRecordFormat implements IRecordFormat {

    /**
     * Shared stateless counter; it assumes every object passed in is an IRecord and reports its
     * own memory size.
     */
    private static final IObjectSizeCounter OSC = new IObjectSizeCounter() {
        @Override
        public long getObjectSize(Object obj) {
            return ((IRecord) obj).getRecordMemorySize();
        }
    };

    /**
     * {@inheritDoc}
     *
     * @throws IllegalStateException when column does not exist
     */
    @Override
    public Binding createBinding(String columnName, AccessMode accessMode) {
        ColumnInfo col = getColumnByName(columnName);
        if (col == null) {
            throw new IllegalStateException("column '" + columnName + "' not found!");
        }

        // Unreachable after the check above for null columns, but the access mode is still
        // asserted here.
        AssertUtil.assertNotNull(col, "null column?");
        AssertUtil.assertNotNull(accessMode, "null access mode?");

        AccessMode cam = col.getAccessMode();
        // An RW column accepts any requested mode; READ or WRITE columns accept only the same
        // mode.
        if (cam != AccessMode.RW && cam != accessMode) {
            throw new IllegalStateException("column " + col.getName() + " is not " + (cam == AccessMode.READ ? "writable" : "readable"));
        }

        DataTypeEnum ct = col.getType().toEnum();
        // Usage is recorded before the binding is built, so a later failure still leaves the
        // column marked as used.
        col.setUsage(accessMode);
        IFormatBinding accessor = getFormatBinding(getColumnPosition(columnName));

        // The binding class follows the column's runtime type; types not listed fall back to a
        // generic binding over the type's class.
        switch (ct) {
            case STRING:
                return createStringBinding(accessor, accessMode);
            case INTEGER:
                return new IntBinding(accessor, accessMode);
            case DAY:
                return new DateBinding(accessor, accessMode);
            case BOOLEAN:
                return new BooleanBinding(accessor, accessMode);
            case LONG:
                return new LongBinding(accessor, accessMode);
            case DATETIME:
                return new DateTimeBinding(accessor, accessMode);
            case FLOAT:
                return new DoubleBinding(accessor, accessMode);
            case STRUCT:
                return new StructBinding(accessor, accessMode);
            default:
                return new GenericBinding(accessor, accessMode, ct.getTypeClass());
        }
    }

    /**
     * Override hook so subclasses can supply a different string binding.
     */
    protected Binding createStringBinding(IFormatBinding accessor, AccessMode accessMode) {
        return new StringBinding(accessor, accessMode);
    }

    @Override
    public BooleanBinding createBooleanBinding(String columnName, AccessMode accessMode) {
        return (BooleanBinding) createBinding(columnName, accessMode, BooleanBinding.class);
    }

    @Override
    public DateBinding createDateBinding(String columnName, AccessMode accessMode) {
        return (DateBinding) createBinding(columnName, accessMode, DateBinding.class);
    }

    @Override
    public DoubleBinding createDoubleBinding(String columnName, AccessMode accessMode) {
        return (DoubleBinding) createBinding(columnName, accessMode, DoubleBinding.class);
    }

    @Override
    public IntBinding createIntBinding(String columnName, AccessMode accessMode) {
        return (IntBinding) createBinding(columnName, accessMode, IntBinding.class);
    }

    @Override
    public LongBinding createLongBinding(String columnName, AccessMode accessMode) {
        return (LongBinding) createBinding(columnName, accessMode, LongBinding.class);
    }

    @Override
    public StringBinding createStringBinding(String columnName, AccessMode accessMode) {
        return (StringBinding) createBinding(columnName, accessMode, StringBinding.class);
    }

    @Override
    public DateTimeBinding createDateTimeBinding(String columnName, AccessMode accessMode) {
        return (DateTimeBinding) createBinding(columnName, accessMode, DateTimeBinding.class);
    }

    /**
     * Exact class match, not instanceof, so a subclass binding from an override of
     * createStringBinding makes the typed getter throw.
     */
    private Binding createBinding(String columnName, AccessMode accessMode, Class type) {
        Binding b = createBinding(columnName, accessMode);
        if (b.getClass() == type) {
            return b;
        }

        throw new IllegalStateException("mismatched column type");
    }

    /**
     * Returns the position of the column in this record format, or <code>-1</code> if the column is not found. <p> The default implementation simply goes through the
     * array returned by {@link IRecordFormat#getColumns()} and compares names lexicographically.
     *
     * @param columnName the name of the column
     * @return the position of the column in this record format, or <code>-1</code> if the column is not found
     */
    @Override
    public int getColumnPosition(String columnName) {
        ColumnInfo[] cols = getColumns();

        // Linear scan by exact, case-sensitive name; with duplicate names the first position wins.
        for (int i = 0; i < cols.length; i++) {
            if (cols[i].getName().equals(columnName)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public IObjectSizeCounter objectSizeCounter() {
        return OSC;
    }

    /**
     * Creates a new instance of the format binding implementation for a given column. The default implementation uses the simplest
     * {@link IRecord#internalSet(int, java.lang.Object)} and {@link IRecord#internalGet(int)} calls. A child may override this method to provide special binding
     * implementation.
     *
     * @param pos the position of that format binding in the format
     *
     * @return a (new) instance of {@link IFormatBinding}
     */
    protected IFormatBinding getFormatBinding(int pos) {
        // Each call returns a new binding bound to a fixed position; a position of -1 is not
        // rejected here.
        return new FormatBinding(pos);
    }

    @Override
    public String toString() {
        return "SRF(" + ArrayUtil.toString(getColumns()) + ")";
    }

    private static class FormatBinding implements IFormatBinding {

        private final int pos;

        private FormatBinding(int pos) {
            this.pos = pos;
        }

        @Override
        public Object get(IRecord record) {
            return record.internalGet(pos);
        }

        @Override
        public void set(IRecord record, Object value) {
            record.internalSet(pos, value);
        }

    }

    /**
     * Copies columns from fmtFrom records into fmtTo records via a RecordConvertor built once and
     * reused for every record.
     */
    public static IRecordFormat.IOneWayRecordConverter createCopyColumnsConvertor(IRecordFormat fmtTo, IRecordFormat fmtFrom) {
        final RecordConvertor rc = new RecordConvertor(fmtTo, fmtFrom);

        return new IRecordFormat.IOneWayRecordConverter() {

            @Override
            public IRecord convert(IRecord rec) {
                return rc.convertFrom(rec);
            }
        };
    }

    @SuppressWarnings("squid:S1175")
    @Override
    public int hashCode() {
        // Throwing keeps formats out of hash collections, where identity or format-aware
        // comparison would be needed.
        throw new IllegalStateException("hashCode() cannot be used on record formats.");
    }

    @SuppressWarnings("squid:S1175")
    @Override
    public final boolean equals(Object obj) {
        // Final so subclasses cannot restore value equality and bypass the isCompatible/equalsFmt
        // rules.
        throw new IllegalStateException("This method must not be used for record format comparison, use either object equality or one of the equalsFmt() / " + "isCompatible() methods");
    }
}
