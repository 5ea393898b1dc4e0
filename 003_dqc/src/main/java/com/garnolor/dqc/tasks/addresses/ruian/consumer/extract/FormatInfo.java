/*
 * Pairs a RuianEntity's own record accessor (the source) with a target accessor built from the
 * same columns, and precomputes per-column bindings for both sides. createInstance is the only way
 * to build an instance. It builds the target accessor, then walks the entity columns once, in
 * order, to derive record bindings by name, line bindings by column index, and the primary and
 * parent key line bindings. All fields are final, but the getters return the stored arrays
 * directly, so a change made by one caller is seen by every other user.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.extract;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.io.parse.StringParseStrategy;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ColumnDef;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.IParseStrategyFactory;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ListBinding;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.RuianColumnType;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian.RuianEntity;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.uiradr.RecordAccessor;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.uiradr.UirAdrParseStrategyFactory;

import java.util.ArrayList;
import java.util.List;

class FormatInfo {

    /**
     * Holds the source-side and target-side record binding for one column; createInstance looks
     * both up with the same column name.
     */
    static class BindingPair {
        Binding source;
        Binding target;

        public BindingPair(Binding source, Binding target) {
            this.source = source;
            this.target = target;
        }

    }

    /**
     * Target accessor whose record format wraps list-typed columns in a ListBinding, so values set
     * on those columns are checked to be a List or null.
     */
    private static class TargetRecordAccessor extends RecordAccessor {
        public TargetRecordAccessor(ColumnDef[] columns, IParseStrategyFactory parseStrategyFactory) {
            super(columns, parseStrategyFactory);
        }

        @Override
        protected IUpdateableRowFormat createRecordFormat() {
            return new StandardRecordFormat() {
                @Override
                public Binding createBinding(String columnName, AccessMode accessMode) {
                    Object o = super.createBinding(columnName, accessMode);
                    // The type comes from the enclosing accessor's column definitions, because
                    // only RuianColumnType tells a list column from a scalar one; both map to the
                    // same DataTypeEnum.
                    RuianColumnType rct = TargetRecordAccessor.this.getColumn(columnName).getType();
                    int pos = getColumnPosition(columnName);
                    // Scalar columns keep the superclass binding. LIST_DAY, LIST_INTEGER and
                    // LIST_STRING get a ListBinding over the format binding at the column's
                    // position, with the requested access mode kept.
                    if (rct == RuianColumnType.LIST_DAY || rct == RuianColumnType.LIST_INTEGER || rct == RuianColumnType.LIST_STRING) {
                        IFormatBinding accessor = getFormatBinding(pos);
                        o = new ListBinding(accessor, accessMode);
                    }
                    return (Binding) o;
                }
            };
        }
    }

    private final RuianEntity entity;
    private final BindingPair[] bindings;
    private final LineBindingPair[] historyBindings;
    private final LineBinding pkBinding;
    private final LineBinding ppkBinding;
    private final RecordAccessor targetAccessor;
    private final WellKnownLineBindings sourceServiceLineBindings;
    private final WellKnownLineBindings targetServiceLineBindings;

    private FormatInfo(RuianEntity entity, RecordAccessor targetAccessor, BindingPair[] bindings, LineBindingPair[] hBindings,
        LineBinding pkBinding, LineBinding ppkBinding, WellKnownLineBindings sourceServiceLineBindings, WellKnownLineBindings targetServiceLineBindings) {
        this.entity = entity;
        this.targetAccessor = targetAccessor;
        this.bindings = bindings;
        this.historyBindings = hBindings;
        this.pkBinding = pkBinding;
        this.ppkBinding = ppkBinding;
        this.sourceServiceLineBindings = sourceServiceLineBindings;
        this.targetServiceLineBindings = targetServiceLineBindings;
    }

    /**
     * Collects the entity's column definitions, in entity order, into the array the target
     * accessor is built on, asserting that none is null; values are parsed with the UirAdr
     * strategy factory.
     */
    private static RecordAccessor createTargetAccessor(RuianEntity entity) {
        List<ColumnDef> list = new ArrayList<>();
        for (RuianEntity.RuianColumnDef rc : entity.getColumns()) {
            AssertUtil.assertNotNull(rc, "CODE: unknown column detected.");
            ColumnDef col = new ColumnDef();
            col.setName(rc.getName());
            col.setType(rc.getType());
            col.setPrimaryKey(rc.isPrimaryKey());
            col.setParentKey(rc.isParentKey());
            list.add(rc);
        }
        ColumnDef[] columns = list.toArray(new ColumnDef[list.size()]);
        return new TargetRecordAccessor(columns, UirAdrParseStrategyFactory.INSTANCE);
    }

    public static FormatInfo createInstance(RuianEntity entity) {
        RecordAccessor sra = entity.getRecordAccessor();
        RecordAccessor tra = createTargetAccessor(entity);

        // Both arrays are indexed by entity column position, so index i in each refers to cols[i].
        BindingPair[] bindings = new BindingPair[entity.getColumns().length];
        LineBindingPair[] hBindings = new LineBindingPair[entity.getColumns().length];
        // Using strats[i] for cols[i] relies on the source serializer's strategies being in the
        // same column order as entity.getColumns().
        IParseStrategy[] strats = sra.getSerializer().getStrategies(); // these can be used for both sides
        LineBinding pkBinding = null, ppkBinding = null;
        RuianEntity.RuianColumnDef[] cols = entity.getColumns();
        for (int i = 0; i < cols.length; i++) {
            RuianEntity.RuianColumnDef col = cols[i];
            // Both bindings are looked up by name, so a column's position need not match between
            // the two accessors.
            bindings[i] = new BindingPair(sra.getBinding(col.getName()), tra.getBinding(col.getName()));
            // Line bindings address the raw String[] line by index i, and both halves of the pair
            // reuse the source strategy.
            LineBindingPair lbp = new LineBindingPair(
                new LineBinding(i, strats[i]),
                new LineBinding(i, strats[i]));
            hBindings[i] = lbp;
            // Key columns get string line bindings whatever their declared type, so keys are read
            // and written as raw text. The asserts allow at most one primary key column and one
            // parent key column; either binding stays null when no column is flagged.
            if (col.isPrimaryKey()) {
                AssertUtil.assertNull(pkBinding, "CODE: primary key binding already set!");
                pkBinding = new LineBinding(i, StringParseStrategy.DEFAULT);
            }
            if (col.isParentKey()) {
                AssertUtil.assertNull(ppkBinding, "CODE: parent primary key binding already set!");
                ppkBinding = new LineBinding(i, StringParseStrategy.DEFAULT);
            }
        }
        // Service-column bindings are computed independently from each accessor's own format.
        return new FormatInfo(
            entity, tra, bindings, hBindings, pkBinding, ppkBinding,
            new WellKnownLineBindings(sra),
            new WellKnownLineBindings(tra));
    }

    public RuianEntity getEntity() {
        return entity;
    }

    public RecordAccessor getTargetAccessor() {
        return targetAccessor;
    }

    /**
     * Returns the same accessor as getTargetAccessor.
     */
    public RecordAccessor getTargetAccessorHistory() {
        return targetAccessor;
    }

    public BindingPair[]getBindings() {
        return bindings;
    }

    public LineBindingPair[] getHistoryBindings() {
        return historyBindings;
    }

    public LineBinding getPkBinding() {
        return pkBinding;
    }

    public LineBinding getPpkBinding() {
        return ppkBinding;
    }

    public WellKnownLineBindings getSourceServiceLineBindings() {
        return sourceServiceLineBindings;
    }

    public WellKnownLineBindings getTargetServiceLineBindings() {
        return targetServiceLineBindings;
    }

}
