/*
 * Builds the record layout for a list of column definitions. It creates a locked record format
 * with one read-write column per definition, at the same position as the definition, and one
 * binding per column, indexed both by position and by name. It then builds composite bindings over
 * the primary-key columns and over the parent-key columns. A RecordSerializer that is given this
 * accessor is created last. All lookups afterwards are read-only.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.uiradr;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ColumnDef;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.CompositeBinding;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.IParseStrategyFactory;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.RecordSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UIR-ADR specific record accessor
 */
public class RecordAccessor {
    private final ColumnDef[] columns;
    private final IRecordFormat format;
    private final Binding[] bindings;
    private final Binding pkBinding;
    private final Binding ppkBinding;
    /**
     * Bindings keyed by column name, used for checked lookup in getBinding.
     */
    private final Map<String,Binding> bindingsByColumn = new HashMap<String, Binding>();
    /**
     * Column definitions keyed by name; with duplicate names the later definition replaces the
     * earlier one.
     */
    private final Map<String,ColumnDef> colDefsByName = new HashMap<String, ColumnDef>();
    private final RecordSerializer serializer;

    /**
     * Order matters here. The format must exist before the bindings are created from it, and the
     * bindings array must be filled before the key bindings are built, because those read it by
     * index. The serializer is created last because it receives this accessor. The protected
     * factory methods are called during construction, so overrides run before any subclass fields
     * are set.
     */
    public RecordAccessor(ColumnDef[] columns, IParseStrategyFactory parseStrategyFactory) {
        this.columns = columns;
        for (int i = 0; i<columns.length; i++){
            colDefsByName.put(columns[i].getName(), columns[i]);
        }
        this.format = setupRecordFormat(createRecordFormat(), columns);

        bindings = new Binding[columns.length];
        for (int i =0 ; i< columns.length; i++) {
            String colName = columns[i].getName();

            Binding bind = this.format.createBinding(colName, AccessMode.RW);
            bindings[i] = bind;
            bindingsByColumn.put(colName, bind);

        }
        pkBinding = createPrimaryKeyBinding(columns);
        ppkBinding = createParentKeyBinding(columns);
        serializer = new RecordSerializer(this, parseStrategyFactory);
    }

    protected IUpdateableRowFormat createRecordFormat() {
        return new StandardRecordFormat();
    }

    /**
     * Column i of the format corresponds to columns[i], so the bindings array lines up with the
     * definitions. For example, [id, parentId, name] become format columns 0, 1 and 2.
     */
    protected IRecordFormat setupRecordFormat(IUpdateableRowFormat fmt, ColumnDef[] columns) {
        int i = 0;
        for (ColumnDef col : columns){

            fmt.addColumn(i++, new ColumnInfo(col.getType().getRecordColumnType(), col.getName(), AccessMode.RW));
        }
        // The format is locked after all columns are added, before any binding is created from it.
        fmt.lock();

        return fmt;
    }


    /**
     * Collects the bindings of every column flagged as primary key, in column order. If no column
     * is flagged, the composite gets an empty array. For [id(pk), parentId, name] it wraps only
     * bindings[0].
     */
    protected Binding createPrimaryKeyBinding(ColumnDef[] columns) {
        List<Binding> binds = new ArrayList<Binding>();
        for (int i= 0; i< columns.length ; i++) {
            if (columns[i].isPrimaryKey()) {
                binds.add(bindings[i]);
            }
        }

        return new CompositeBinding(binds.toArray(new Binding[binds.size()]));
    }

    /**
     * Same as the primary-key case, but for the columns flagged as parent key.
     */
    protected Binding createParentKeyBinding(ColumnDef[] columns) {
        List<Binding> binds = new ArrayList<Binding>();

        for (int i= 0; i< columns.length ; i++) {
            if (columns[i].isParentKey()) {
                binds.add(bindings[i]);
            }
        }

        return new CompositeBinding(binds.toArray(new Binding[binds.size()]));
    }


    public ColumnDef[] getColumns() {
        return columns;
    }


    /**
     * Returns null for an unknown name, whereas getBinding fails an assertion instead.
     */
    public ColumnDef getColumn(String name) {
        return colDefsByName.get(name);
    }

    public Binding[] getBindings() {
        return bindings;
    }

    public Binding getBinding(String column) {
        AssertUtil.assertTrue(bindingsByColumn.containsKey(column), "CODE: unknown column detected: "+column);
        return bindingsByColumn.get(column);
    }

    public IRecordFormat getFormat() {
        return format;
    }


    public Binding getPrimaryBinding() {
        return pkBinding;
    }

    public Binding getParentPrimaryBinding() {
        return ppkBinding;
    }

    public RecordSerializer getSerializer() {
        return serializer;
    }

}
