package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.group.GroupRecordSupport;

import java.util.Locale;

/**
 * Creates representative (merged) records for groups of records using the first accepting rule.
 *
 * @param <T> the type of record unit wrapped by the passed {@link IRecordProvider}
 */
public class RepresentativeCreatorRuntime<T> implements IFlowGrouper.IClient<T> {
    
    /**
     * The group iterator is read up to three times per group (selection, processing, instance
     * population), so it must support rewind.
     */
    private final IRecordProvider<T> recordProvider;
    private final IRecordFormat mergedFmt;
    private final RuleRuntime[] runtimes;
    private final boolean outImmed;
    private final boolean outInst;
    private final boolean outMerged;
    private final IRecord grpRec;
    
    public RepresentativeCreatorRuntime(
            IRecordProvider<T> recordProvider,
            Rule[] rules,
            Locale defaultLocale,
            ISerializer<IRecord> serializer,
            IRecordFormat format,
            IRecordFormat mergedFmt,
            IProcessContext processContext,
            IPerformanceSettings performanceSettings) {
        this.recordProvider = recordProvider;
        this.mergedFmt = mergedFmt;
        runtimes = new RuleRuntime[rules.length];
        boolean inst = false;
        for (int i = 0; i < rules.length; i++) {
            runtimes[i] = new RuleRuntime(rules[i], serializer, format, mergedFmt, defaultLocale, processContext, performanceSettings);
            inst |= runtimes[i].hasInstanceAttributes();
        }
        outInst = recordProvider.expectsInstance();
        outMerged = recordProvider.expectsMerged();
        // Instances can be passed through as soon as they arrive only when no rule writes instance
        // attributes; otherwise they must wait until their group has been merged.
        outImmed = !inst && outInst;
        // A single group record is reused for every group; its id, size and row number are
        // overwritten before each use.
        grpRec = GroupRecordSupport.create();
    }
    
    public boolean isImmediateInstanceSubmit() {
        return outImmed;
    }
    
    public void preprocessRecord(T rec) throws Exception {
        // With immediate submit, every record has already been sent here, so submitGroup must
        // never submit it again.
        if (outImmed) {
            recordProvider.submitInstance(rec);
        }
    }
    
    @Override
    public void submitGroup(IFlowGrouper.IIterator<T> it) throws Exception {
        RuleRuntime cr;
        {
            /*
             * Find accepting runtime
             */
            cr = null;
            GroupRecordSupport.setId(grpRec, recordProvider.getNextId());
            GroupRecordSupport.setSize(grpRec, (int) it.size());
            T dr;
            // Rules are tried in order for each record, and the first record that any rule accepts
            // picks the rule for the whole group. If no record is accepted, cr stays null.
            sel: while ((dr = it.next()) != null) {
                IRecord r = recordProvider.getRecord(dr);
                
                for (int i = 0; i < runtimes.length; i++) {
                    if (runtimes[i].isAcceptable(r)) {
                        cr = runtimes[i];
                        break sel;
                    }
                }
            }
        }
        if (cr == null) {
            /*
             * No accepting runtime, just submit as is
             */
            if (outInst && !outImmed) {
                // The selection loop may have stopped partway through, so rewind before sending
                // every record unchanged.
                it.rewind();
                T dr;
                while ((dr = it.next()) != null) {
                    recordProvider.submitInstance(dr);
                }
            }
        } else {
            // Records can be sent while processing only when the chosen rule adds no instance
            // attributes; otherwise they wait for the third pass.
            boolean inst = outInst && !cr.hasInstanceAttributes() && !outImmed;
            {
                it.rewind();
                T dr;
                while ((dr = it.next()) != null) {
                    if (inst) {
                        recordProvider.submitInstance(dr);
                    }
                    cr.processRecord(recordProvider.getRecord(dr));
                }
                // finishGroup must run after every record is processed and before the merged or
                // instance values are read.
                cr.finishGroup();
            }
            if (outMerged) {
                IRecord mergedRecord = mergedFmt.createNewRecord();
                cr.populateMerged(mergedRecord);
                recordProvider.submitMerged(mergedRecord);
            }
            if (outInst && cr.hasInstanceAttributes() && !outImmed) {
                {
                    int cnt = 0;
                    it.rewind();
                    T dr;
                    while ((dr = it.next()) != null) {
                        // Row numbers start at 1 within each group.
                        GroupRecordSupport.setRownum(grpRec, ++cnt);
                        cr.populateInstance(recordProvider.getRecord(dr), grpRec);
                        recordProvider.submitInstance(dr);
                    }
                }
            }
            // The rule runtime keeps state from one group to the next, so it must be reset before
            // the next group can use it.
            cr.reset();
        }
    }
    
    /**
     * Interface representing a record unit processed by the representative creation.
     *
     * @param <T> class representing the record unit
     */
    public static interface IRecordProvider<T> {
        
        /**
         * Value for the id of the next group.
         *
         * @return next id
         */
        public String getNextId();
        
        /**
         * Extract the instance record from the unit.
         *
         * @param value unit to process
         * @return the instance record
         */
        public IRecord getRecord(T value);
        
        /**
         * Submit the instance record into the unit.
         *
         * Only invoked if {@link #expectsInstance()} is <code>true</code>.
         *
         * @param value unit to submit to
         * @throws Exception in case of a failure
         */
        public void submitInstance(T value) throws Exception;
        
        /**
         * Submit the representative (aka merged) record into the unit.
         *
         * Only invoked if {@link #expectsMerged()} is <code>true</code>.
         *
         * @param record the record to submit
         * @throws Exception in case of a failure
         */
        public void submitMerged(IRecord record) throws Exception;
        
        /**
         * @return <code>true</code> if {@link #submitInstance(Object)} goes somewhere
         */
        public boolean expectsInstance();
        
        /**
         * @return <code>true</code> if {@link #submitMerged(IRecord)} goes somewhere
         */
        public boolean expectsMerged();
    }
}
