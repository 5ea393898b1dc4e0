/*
 * Base class for one named dot source that maps a value from address processing onto columns of a
 * record. The dot source is created lazily on the first getDotSource or getFmt call, using the
 * subclass's createDotSource. On that first call its columns are read and one read-write binding
 * is built per column, in column order. Subclasses decide which values they take through
 * acceptsValue, and write them with setValue.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;

/**
 * 
 * Subclasses must take care of appropriate format of the value (AddressPack, AddressExplanation)
 */
public abstract class Source {

    private IDotSource ds;
    protected Binding[] columnBindings;
    protected ColumnInfo[] columns;

    protected abstract IDotSource createDotSource();

    /**
     * Columns must be read before the bindings are built, because createColumnBindings sizes its
     * array from getColumns.
     */
    private void setDotSource(IDotSource ds) {
        AssertUtil.assertNotNull(ds, "Dot source cannot be null!");
        this.ds = ds;
        columns = readColumns();
        columnBindings = createColumnBindings();
    }

    private ColumnInfo[] readColumns() {
        // With no record format, the columns become an empty array and no bindings are created,
        // rather than failing.
        if (ds != null && ds.getRecordFormat() != null) {
            return ds.getRecordFormat().getColumns();
        }
        return new ColumnInfo[0];
    }

    private Binding[] createColumnBindings() {
        ColumnInfo[] cols = getColumns();
        Binding[] binds = new Binding[cols.length];
        for (int i = 0; i < cols.length; i++) {
            // columnBindings[i] always matches columns[i], which subclasses rely on when they loop
            // over getColumns.
            binds[i] = ds.getRecordFormat().createBinding(cols[i].getName(), AccessMode.RW);
        }
        return binds;
    }

    protected ColumnInfo[] getColumns() {
        return columns;
    }

    /**
     * Creates the source only while ds is still null, so every later call returns the same
     * instance. Subclass constructors and field initializers that call getFmt trigger this
     * creation.
     */
    public final IDotSource getDotSource() {
        if (ds == null) {
            setDotSource(createDotSource());
        }
        return ds;
    }

    public IRecordFormat getFmt() {
        return getDotSource().getRecordFormat();
    }


    public abstract String getName();

    public abstract void setValue(IRecord rec, Object value);

    public abstract boolean acceptsValue(Object value);

    /**
     * Defaults used by sources that never update a record after setValue: needsUpdate returns
     * false and updateValue does nothing.
     */
    public boolean needsUpdate(Object value) {
        return false;
    };

    public void updateValue(IRecord rec, Object value) {
    };

}
