/*
 * Numbers each record across a whole group when records carry a main group descriptor plus one or
 * more sub-group descriptors. The number combines the record's position among sub-groups with its
 * position inside its own sub-group. A static two-column internal format (descriptor string,
 * integer order) backs a companion record created for every input record. createComplexStep builds
 * an instance whose FlowGroupingWorker groups records through a resolver that merges the main
 * descriptor with the sub-group columns. submitGroup buffers the group, derives each record's
 * group-wide order, fills the companion records, and then runs accumulate, compute and execute
 * before queuing the original records.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorException;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.group.FlowGroupingWorker;
import com.garnolor.dqc.tasks.common.group.RecordDescriptorMergeResolver;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Implementation of Group Sub Group Assigner task. This task assigns all records in the same group and in the same sub-group the same ID.
 * It is required, that original Group ID is an One-To-Many relation to the sub-group ID - each sub-group ID belongs to only one Group ID.
 *
 */
@Algorithm(
        largeIcon = "icons/GroupAssigner.large.png",
        category = @AlgorithmCategory("category.transform")
)
@Invisible
public class GroupSubGroupsAssigner extends AbstractGroupAssigner {

    private static final String INTERNAL_EP = "internal";
    private static final String RD_VAR = "rd";
    private static final String ORDER_VAR = "order";
    /**
     * Column positions in the internal format. submitGroup writes through these indexes with
     * internalSet, so they must match the addColumn calls below.
     */
    private static final int RD_VAR_POS = 0;
    private static final int ORDER_VAR_POS = 1;

    private static final IDotSource internalDotSource;
    private static final IRecordFormat internalFmt;

    static {
        final StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(RD_VAR_POS, new ColumnInfo(DataTypeEnum.STRING, RD_VAR,
                AccessMode.RW));
        fmt.addColumn(ORDER_VAR_POS, new ColumnInfo(DataTypeEnum.INTEGER, ORDER_VAR,
                AccessMode.RW));
        // The shared static format is locked once its two columns exist, before any instance
        // creates companion records from it.
        fmt.lock();
        internalFmt = fmt;
        // Exposes the internal format as an input source named internal, which the constructor
        // hands to the parent.
        internalDotSource = new IDotSource() {
            public boolean isInput() {
                return true;
            }

            public String getSourceIdentificationName() {
                return INTERNAL_EP;
            }

            public IRecordFormat getRecordFormat() {
                return fmt;
            }
        };
    }

    /**
     * Record descriptor sub group column.
     */
    @DisplayExpression("${name}")
    public static class RdColumn {
        private String name;

        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        @Required
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * One entry per sub-group descriptor column. They are checked in array order, and the first
     * one holding a non-null value on a record decides that record's sub-group count and order.
     */
    private RdColumn[] recordDescriptorSubGroupColumns;


    /**
     * Constructor instance, that assignes Internal record format for the sub-group record descriptor.
     */
    public GroupSubGroupsAssigner() {
        super(internalDotSource, null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        return new TheInstance(this, in.getRecordFormat(), qIn, qOut, context);
    }

    @Required
    @DisplayName("tasks.group_subgroup_assigner.inner_rd_columns")
    public RdColumn[] getRecordDescriptorSubGroupColumns() {
        return recordDescriptorSubGroupColumns;
    }

    public void setRecordDescriptorSubGroupColumns(RdColumn[] recordDescriptorSubGroupColumns) {
        this.recordDescriptorSubGroupColumns = recordDescriptorSubGroupColumns;
    }

    private static class TheInstance extends AbstractGroupAssigner.TheAbstractInstance {

        private final StringBinding idBind;
        private final StringBinding[] idSubGroupBindings;

        private TheInstance(GroupSubGroupsAssigner cfg, IRecordFormat fmt, IQueueOutputEndpoint qIn,
                            IQueueInputEndpoint qOut, IAlgorithmContext context) {
            super(cfg, fmt, qIn, qOut, context);

            // Binding for the main group descriptor. The group count, the record's order and the
            // key are all parsed from it.
            idBind = StepCreationHelper.createStringBinding(cfg.in, cfg.getRecordDescriptorColumn(), AccessMode.READ);
            // One read binding per configured sub-group column, in the same order as the
            // configuration array.
            idSubGroupBindings = new StringBinding[cfg.getRecordDescriptorSubGroupColumns().length];
            for (int i = 0; i < idSubGroupBindings.length; i++) {
                idSubGroupBindings[i] = StepCreationHelper.createStringBinding(
                        cfg.in,
                        cfg.getRecordDescriptorSubGroupColumns()[i].getName(),
                        AccessMode.READ);
            }
            final IProcessContext pc = context.getProcessContext();
            worker = new FlowGroupingWorker(
                    new RecordDescriptorMergeResolver(idBind, idSubGroupBindings, pc
                    ),
                    fmt.serializer(),
                    this,
                    pc
            );
        }

        @Override
        public void submitGroup(IFlowGrouper.IIterator<IRecord> iterator) throws Exception {
            IRecord rec;
            // Each entry pairs an input record with a fresh companion record. The group is held
            // here because it is walked three times after the iterator is drained.
            Collection<IRecord[]> recsGroup = new ArrayList<IRecord[]>();
            int groupOrder;
            int [] subGroupsOrderOffsets = new int[0];
            boolean first = true;
            while ((rec = iterator.next()) != null) {
                // The array size comes only from the first record's main descriptor. Every
                // record's order is then used as an index into this array.
                if (first) {
                    String rd = idBind.getString(rec);
                    int count = getCount(rd);
                    subGroupsOrderOffsets = new int[count];
                    subGroupsOrderOffsets[0] = 0;
                    first = false;
                }
                int order = getOrderStartFromOne(rec);
                int subCount = getSubCount(rec);
                // Slot k keeps the sub-group count of the record at order k. An order equal to the
                // array length is not stored, because no later order reads it.
                if (order < subGroupsOrderOffsets.length) {
                    subGroupsOrderOffsets[order] = subCount;
                }
                IRecord[] recs = {rec, internalFmt.createNewRecord()};
                recsGroup.add(recs);
            }

            // Prefix sum: for counts 2, 3, 1 at orders 1, 2, 3, the slots start as [0,2,3] and
            // become [0,2,5]. Slot k-1 is then the number of positions used by all orders below k.
            for (int i = 1; i < subGroupsOrderOffsets.length; i++) {
                subGroupsOrderOffsets[i] += subGroupsOrderOffsets[i - 1];
            }

            for (IRecord[] recs: recsGroup) {
                final int order = getOrderStartFromOne(recs[0]);
                final String rdId = getRdId(recs[0]);
                int subOrder = getSubOrder(recs[0]);
                // With offsets [0,2,5], a record at order 2 and sub-order 3 gets 2+3=5, and one at
                // order 3 and sub-order 1 gets 6. The results form a run from 1 to 6.
                groupOrder = subGroupsOrderOffsets[order - 1] + subOrder;
                recs[1].internalSet(ORDER_VAR_POS, groupOrder);
                // The descriptor string is key:groupSize:groupOrder. For example, key K with 6
                // records and order 5 gives K:6:5.
                recs[1].internalSet(RD_VAR_POS, rdId + ":" + iterator.size() + ":" + groupOrder);
            }
            // Only the original records are accumulated. Execute later receives the pair, so it
            // sees the computed order and descriptor alongside each record.
            for (IRecord[] recs: recsGroup) {
                accumulate(recs[0]);
            }
            compute();

            for (IRecord[] recs: recsGroup) {
                execute(recs);
                // Only the original record is queued. The companion record is not written out.
                qbOut.addRecord(recs[0]);
            }
            reset();
        }

        /**
         * Returns the key part of the main descriptor, which prefixes the companion descriptor.
         */
        private String getRdId(IRecord rec) {
            String rd = idBind.getString(rec);
            return RecordDescriptorFormatter.getKey(rd);
        }

        /**
         * Falls back to sub-order 1 when no sub-group column has a value.
         */
        private int getSubOrder(IRecord rec) {
            for (StringBinding b: idSubGroupBindings) {
                String rd = b.getString(rec);
                if (rd != null) {
                    return getOrderStartFromOne(rd);
                }
            }
            return 1;
        }

        /**
         * Returns 0 when no sub-group column has a value, so that record's order adds no positions
         * to later orders.
         */
        private int getSubCount(IRecord rec) {
            for (StringBinding b: idSubGroupBindings) {
                String rd = b.getString(rec);
                if (rd != null) {
                    return getCount(rd);
                }
            }
            return 0;
        }

        /**
         * parseDescriptor fills two slots. The second one is returned here, and 1 is returned when
         * the descriptor cannot be parsed.
         */
        private int getOrderStartFromOne(String rd) {
            final int[] counts = new int[2];
            try{
                RecordDescriptorFormatter.parseDescriptor(rd, counts);
                return counts[1];
            }catch(RecordDescriptorException e){
                return 1;
            }
        }

        private int getOrderStartFromOne(IRecord rec) {
            String rd = idBind.getString(rec);
            return getOrderStartFromOne(rd);
        }

        /**
         * Returns the first slot filled by parseDescriptor. It falls back to 1 on a parse error,
         * so a bad main descriptor still yields a one-slot offsets array.
         */
        private int getCount(String rd) {
            final int[] counts = new int[2];
            try{
                RecordDescriptorFormatter.parseDescriptor(rd, counts);
                return counts[0];
            }catch(RecordDescriptorException e){
                return 1;
            }
        }
    }
}
