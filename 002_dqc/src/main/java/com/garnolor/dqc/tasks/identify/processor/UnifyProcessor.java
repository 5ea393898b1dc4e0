/*
 * Assigns candidate and client identifiers to input records by building grouping keys with a
 * Grouper and writing the resulting ids, roles, survival flags and descriptors back into record
 * fields before handing each record to the sender. processRecord routes every record to one of
 * four ProcessAdapter variants chosen in the constructor; the incremental and identify variants
 * are driven by an IExpander that calls back with new, existing, re-unified and deleted records.
 * Keyed records are queued in the grouper, while keyless ones go through outputNoKey. In
 * finishBatch the expander expands, the grouper unifies and calls back outputRecord, and
 * everything ends in sendRecord, which writes fields, updates the expander and emits output. Calls
 * must run startBatch, then processRecord for each record, then finishBatch; idSeed and pkSet are
 * shared by all adapters and re-initialised per batch.
 */
package com.garnolor.dqc.tasks.identify.processor;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.NoLocLogger;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.io.data.store.RecordCache;
import com.garnolor.dqc.io.index.StringSet;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.BooleanBinding;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.NumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.tasks.identify.common.IIdentificationProcessor;
import com.garnolor.dqc.tasks.identify.common.IIdentifiedRecordSender;
import com.garnolor.dqc.tasks.identify.common.IUnifyClient;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.common.IdBinding;
import com.garnolor.dqc.tasks.identify.common.UnifyAttributeRecord;
import com.garnolor.dqc.tasks.identify.common.UnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.client.IMergeSurvivorStrategy;
import com.garnolor.dqc.tasks.identify.grouping.strategy.Grouper;
import com.garnolor.dqc.tasks.identify.grouping.strategy.GroupingStrategy;
import com.garnolor.dqc.tasks.identify.override.IManualOverrideClient;
import com.garnolor.dqc.tasks.identify.override.MOProcessorBase;
import com.garnolor.dqc.tasks.identify.repository.IExpandedRecordProcessor;
import com.garnolor.dqc.tasks.identify.repository.IExpander;
import com.garnolor.dqc.tasks.identify.repository.NoExpander;
import com.garnolor.dqc.unify.common.GroupingInfo;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Generic unification processor implementation
 * <p>
 * Supports duplicity identification, external identifiers and incremental modes.
 */
public class UnifyProcessor implements IIdentificationProcessor, IUnifyClient, IManualOverrideClient, IDisposableHandler {

    /**
     * Replaced in the constructor by NoLocLogger.INSTANCE when the unify.verbose property is below
     * 1.
     */
    private ILocLogger logger;
    private IIdentifiedRecordSender sender;
    private final ISerializer<IRecord> recordSerializer;

    private final Grouper grouper;

    /**
     * Lower bound for generated ids: startBatch sets idSeed to max(0, minId - 1, expander max id),
     * so with minId 100 and a stored max of 40 the first nextId() returns 100.
     */
    private final long minId;
    /**
     * Last id handed out; advanced only by nextId and ExtIdsAdapter.finishBatch, and passed to
     * expander.setMaxId at the end of each batch.
     */
    private long idSeed;

    private final IdBinding bCandidateId;
    private final IdBinding bClientId;
    private final StringBinding bUnificationRole;
    private final StringBinding bRuleName;
    private final DoubleBinding bMatchQuality;

    private final StringBinding bPk;
    private final Binding bChangeType;
    /**
     * Compared with the change-type field in IncrAdapter.processRecord, so it must be non-null
     * whenever that adapter is used.
     */
    private final String deleteMark;
    private final Binding bTimestamp;

    /**
     * When true, sendRecord drops records with incrStat 4 whose ids, role and survival flags did
     * not change; records with any other incrStat are always sent.
     */
    private final boolean exportChangedOnly;

    private final IMergeSurvivorStrategy msStrat;

    /**
     * Receive the previous field values that changeColumn returns in sendRecord; initAttributes
     * clears them before a record enters grouping.
     */
    private final IdBinding bOldCandidateId;
    private final IdBinding bOldClientId;
    private final StringBinding bOldUnificationRole;

    /**
     * Set to the combined change flag computed in sendRecord.
     */
    private final BooleanBinding bChangedFlag;
    private final StringBinding bCandRecordDescriptor;
    private final StringBinding bRecordDescriptor;
    private final StringBinding bOverrideRole;

    /**
     * Decides which primary keys are overridden and stores the client id assigned to each key.
     */
    private final MOProcessorBase moProcessor;

    private final ProcessAdapter adapter;
    private final IProgressMonitor monitor;
    private final Counters counters;
    private final IExpander expander;
    private final RecordDescriptorFormatter rdf = new RecordDescriptorFormatter();
    /**
     * Primary keys seen in the current batch; IncrAdapter uses it to reject duplicates, and it is
     * cleared at startBatch, reset and IncrAdapter.finishBatch.
     */
    private StringSet pkSet;

    /**
     * Wires the collaborators: the grouper and moProcessor both call back into this instance, and
     * the expander calls back into the chosen adapter.
     */
    public UnifyProcessor(String id, ISerializer<IRecord> recordSerializer, long minimalId, GroupingStrategy[] stgs,
                          IdBinding bCandidateId, IdBinding bClientId, StringBinding bUnificationRole, StringBinding bRuleName, DoubleBinding bMatchQuality,
                          StringBinding bPk, Binding bChangeType, String deleteMark, Binding bTimestamp, boolean exportChangedOnly,
                          IMergeSurvivorStrategy msStrat, boolean useExternalIds,
                          IdBinding bOldCandidateId, IdBinding bOldClientId, StringBinding bOldUnificationRole,
                          BooleanBinding bChangedFlag, StringBinding bCandRecordDescriptor, StringBinding bRecordDescriptor,
                          IExpander expander,
                          boolean identify, StringBinding bOverrideRole, MOProcessorBase moProc, IAlgorithmContext context)
            throws Exception {
        IProcessContext pc = context.getProcessContext();
        CounterGroup monitoring = context.getMonitoringSupport();

        this.recordSerializer = recordSerializer;

        this.minId = minimalId;
        this.bCandidateId = bCandidateId;
        this.bClientId = bClientId;
        this.bUnificationRole = bUnificationRole;
        this.bRuleName = bRuleName;
        this.bMatchQuality = bMatchQuality;
        this.bPk = bPk;
        this.bChangeType = bChangeType;
        this.deleteMark = deleteMark;
        this.bTimestamp = bTimestamp;
        this.exportChangedOnly = exportChangedOnly;

        this.msStrat = msStrat;

        this.bOldCandidateId = bOldCandidateId;
        this.bOldClientId = bOldClientId;
        this.bOldUnificationRole = bOldUnificationRole;
        this.bChangedFlag = bChangedFlag;

        this.bCandRecordDescriptor = bCandRecordDescriptor;
        this.bRecordDescriptor = bRecordDescriptor;
        this.bOverrideRole = bOverrideRole;

        this.moProcessor = moProc;

        // The adapter choice below tests the raw parameter, not this field, so a null expander
        // yields NoIncrAdapter or an ExtIdsAdapter with incrStat 0.
        this.expander = expander == null ? new NoExpander() : expander;

        monitor = ProgressMonitorUtil.createStdMonitor(monitoring);
        counters = new Counters(monitoring);

        ITemporaryFileProvider tfp = pc.getFileSystem().getTemporaryFileProvider();
        // External ids take precedence; otherwise no expander means plain grouping, and with an
        // expander identify selects IdentAdapter and any other value IncrAdapter.
        if (useExternalIds) {
            adapter = new ExtIdsAdapter(expander != null, tfp);
        } else if (expander == null) {
            adapter = new NoIncrAdapter();
        } else {
            if (identify) {
                adapter = new IdentAdapter();
            } else {
                adapter = new IncrAdapter();
            }
            // Only these two branches build an adapter that implements IExpandedRecordProcessor,
            // so the cast holds here.
            expander.setClient((IExpandedRecordProcessor<UnifyAttributeRecord>) adapter);
        }

        this.grouper = new Grouper(stgs, context.getPerformanceSettings().getRuntimeProperties());
        grouper.setClient(this);
        grouper.setMOProcessor(this.moProcessor);
        moProcessor.setClient(this);
        // Verbosity levels: below 1 nothing logs; at 1 only this processor logs; from 2 the
        // expander logs too; from 4 the grouper also logs. The default of 2 leaves the grouper
        // silent.
        int verbose = RuntimeProperties.getIntProperty("unify.verbose", 2);
        this.logger = verbose < 1 ? NoLocLogger.INSTANCE : pc.getLocalizedLogger().createSubLogger(id);
        this.expander.setLogger(verbose < 2 ? NoLocLogger.INSTANCE : logger);
        this.grouper.setLogger(verbose < 4 ? NoLocLogger.INSTANCE : logger);
        this.pkSet = new StringSet(pc);

        // Registers dispose so the grouper, expander and pkSet are released together with the
        // process context.
        pc.addDisposableHandler(this);
        // Started last, after its logger has been set.
        this.expander.start(pc);
    }

    /**
     * Disposes allocated resources
     */
    @Override
    public void dispose() throws Exception {
        grouper.dispose();
        expander.stop();
        pkSet.dispose();
    }

    @Override
    public void setSender(IIdentifiedRecordSender sender) {
        this.sender = sender;
    }

    @Override
    public void startBatch() throws Exception {
        // pkSet is emptied before the adapter starts so duplicate detection covers only this
        // batch.
        setTime(counters.batchStart);
        pkSet.clear();
        adapter.startBatch();
    }

    @Override
    public void finishBatch() throws Exception {
        // The two timestamps bracket the adapter's expansion, unification and output work.
        setTime(counters.batchFinish);
        adapter.finishBatch();
        setTime(counters.batchFinished);
    }

    @Override
    public void processRecord(IRecord record) throws Exception {
        // Counts every input record, including ones an adapter later rejects or defers.
        inc(counters.input);
        adapter.processRecord(record);
    }

    @Override
    public void reset() throws Exception {
        adapter.reset();
        pkSet.clear();
    }

    @Override
    public void startTransaction() throws Exception {
        expander.startTransaction();
    }

    @Override
    public void commitTransaction() throws Exception {
        expander.commitTransaction();
    }

    @Override
    public void rollbackTransaction() throws Exception {
        expander.rollbackTransaction();
    }

    @Override
    public synchronized long nextId() {
        // Synchronized pre-increment: after startBatch sets idSeed to 99, the first call returns
        // 100 and the next returns 101.
        return ++idSeed;
    }

    @Override
    public void outputRecord(IUnifyRecord ur, boolean isCenter, GroupingInfo candidateId, GroupingInfo clientId, final String unificationRole)
            throws Exception {
        String moRole;
        // Stores the client id for the key; a true result marks the record with override role "P",
        // otherwise "N".
        if (moProcessor.setClientId(ur.getPk(), clientId.getId())) {
            moRole = "P";
        } else {
            moRole = "N";
        }
        // Unlike the other outputRecord overload, this one carries the record descriptors from
        // both GroupingInfo objects.
        outputRecord((UnifyRecord) ur, isCenter, candidateId.getId(), clientId.getId(),
                candidateId.getRecordDescriptor(), clientId.getRecordDescriptor(), unificationRole, moRole);
    }

    public void outputUnchanged(IUnifyRecord ur) throws Exception {
    }

    @Override
    public void releaseCandidateId(long candidateId) throws Exception {
        // do nothing
    }

    @Override
    public void releaseClientId(long clientId) throws Exception {
        // do nothing
    }

    @Override
    public long getRepositoryClientId(String pk) throws IOException {
        // Always 0, the value this class elsewhere treats as no id.
        return 0L;
    }

    @Override
    public void outputRecord(IUnifyRecord ur, boolean isMaster, long candidateId, long clientId,
                             String unificationRole, String overrideRole) throws InterruptedException, IOException {
        // Passes null descriptors, so the descriptor fields of the record are written as null.
        outputRecord((UnifyRecord) ur, isMaster, candidateId, clientId, null, null, unificationRole, overrideRole);
    }

    private void outputRecord(UnifyRecord ur, boolean isMaster, long candidateId, long clientId,
                              String candidateRd, String clientRd,
                              String unificationRole, String overrideRole) throws InterruptedException, IOException {
        // incrStat 2 reports the stored old keys and 4 reports the current keys as old; every
        // other status sends null.
        int incrStat = ur.getIncrStat();
        String[] oldKeys = null;
        if (incrStat == 2) {
            oldKeys = ur.getOldKeys();
        } else if (incrStat == 4) {
            oldKeys = ur.getKeys();
        }
        sendRecord(ur.getRecord(), ur.getPk(), ur.getOldTs(), ur.getKeys(), isMaster, candidateId, clientId, unificationRole,
                ur.getRuleName(), ur.getMatchQuality(), overrideRole,
                candidateRd, clientRd,
                ur.isCandidateSurvival(), ur.isClientSurvival(), incrStat, oldKeys);
    }

    /**
     * Process records that have no keys
     */
    private void outputNoKey(IRecord record, String pk, Date oldTs, int incrStat, String[] oldKeys)
            throws InterruptedException, IOException {
        inc(counters.nokey);
        long candidateId = 0L;
        long clientId = 0L;
        if (msStrat.isCandidateSurv(record)) {
            candidateId = bCandidateId.get(record);
        }
        if (msStrat.isClientSurv(record)) {
            clientId = bClientId.get(record);
        }
        if (candidateId == 0) {
            candidateId = nextId();
        }
        if (moProcessor.isOverridenRecord(pk)) {
            IUnifyRecord ur = createUnifyRecord(record, pk, oldTs, null, incrStat, oldKeys);
            moProcessor.exportOverridenRecord(ur, candidateId, clientId);
            return;
        } else if (moProcessor.isOverridenGroupRecord(pk)) {
            IUnifyRecord ur = createUnifyRecord(record, pk, oldTs, null, incrStat, oldKeys);
            moProcessor.exportOverridenGroupMaster(ur, ur, candidateId, clientId);
            return;
        } else if (clientId == 0) {
            clientId = nextId();
        }
        moProcessor.setClientId(pk, clientId);
        sendRecord(record, pk, oldTs, null, true, candidateId, clientId, "N", null, null, "N",
                rdf.getSingleDescriptor(String.valueOf(candidateId)),
                rdf.getSingleDescriptor(String.valueOf(clientId)),
                true, true, incrStat, oldKeys);
    }

    /**
     * Synchronized on this instance, as is nextId, so field writes, expander updates and sender
     * output for one record do not interleave with another call.
     */
    private synchronized void sendRecord(IRecord record, String pk, Date oldTs, String[] keys, boolean isMaster, long candidateId,
                                         long clientId, String unificationRole, String ruleName, BigDecimal matchQuality,
                                         String overrideRole,
                                         String candRecordDescriptor, String recordDescriptor,
                                         boolean isCandidateMSR, boolean isClientMSR, int incrStat, String[] oldKeys)
            throws InterruptedException, IOException {
        // Records queued by processDeleting carry status 5; they take part in grouping but are
        // never written, stored or sent.
        if (incrStat == 5) {
            return;
        }
        // Captures the new values before changeColumn returns the old ones into these same
        // parameters.
        UnifyAttributeRecord uar = new UnifyAttributeRecord(candidateId, clientId, unificationRole, isCandidateMSR,
                isClientMSR);
        // Single-element array used as a mutable flag that all three changeColumn calls can set.
        boolean[] changeA = new boolean[]{false};
        // From here on candidateId, clientId and unificationRole hold the values the record had
        // before, which are later written to the old-value fields.
        candidateId = changeColumn(record, bCandidateId, candidateId, changeA);
        clientId = changeColumn(record, bClientId, clientId, changeA);
        unificationRole = changeColumn(record, bUnificationRole, unificationRole, changeA);
        bRuleName.setString(record, ruleName);
        bMatchQuality.setDouble(record, matchQuality);
        // setSurvival returning true means the survival flags changed, which counts as a change.
        if (msStrat.setSurvival(record, isCandidateMSR, isClientMSR)) {
            changeA[0] = true;
        }
        boolean change = changeA[0];
        if (change) {
            inc(counters.modified);
        }
        // Writes back to the expander: status 1 inserts, 2 updates with timestamps, and 4 updates
        // with null timestamps only when something changed. Statuses 0 and 7 never touch the
        // expander.
        if (incrStat == 2 || incrStat == 1 || (change && incrStat == 4)) {
            inc(counters.updated);
            if (incrStat == 1) {
                expander.insertRecord(pk, getTs(record), oldTs, record, uar, keys);
            } else if (incrStat == 4) {
                expander.updateRecord(pk, null, null, record, uar, keys, oldKeys);
            } else {
                expander.updateRecord(pk, getTs(record), oldTs, record, uar, keys, oldKeys);
            }
        }

        // Every status except 4 counts as changed for output, so exportChangedOnly can only
        // suppress unchanged re-unified records.
        change = change || incrStat != 4;
        if (change || !exportChangedOnly) {
            inc(counters.output);
            bPk.setString(record, pk);
            bOldCandidateId.set(record, candidateId);
            bOldClientId.set(record, clientId);
            bOldUnificationRole.setString(record, unificationRole);
            bOverrideRole.setString(record, overrideRole);
            bChangedFlag.setBool(record, change);
            bCandRecordDescriptor.set(record, candRecordDescriptor);
            bRecordDescriptor.set(record, recordDescriptor);
            sender.output(record);
            // Master records are also sent through outputMaster, using the instance from
            // record.createCopy().
            if (isMaster) {
                sender.outputMaster(record.createCopy());
            }
        }
    }

    /**
     * Returns the timestamp field rounded down to 10 ms, e.g. 1234567 becomes 1234560; a null
     * field stays null.
     */
    private Date getTs(IRecord record) {
        Date d = (Date) bTimestamp.get(record);
        if (d != null) {
            long t = d.getTime();
            // truncate the timestamp to a multiple of 10 ms
            long r = t % 10;
            if (r != 0) {
                d = new Date(t - r);
            }
        }
        return d;
    }

    /**
     * Used for records the expander passes through: current ids and role are nulled, and the
     * old-value fields get the stored attributes when they exist.
     */
    private void sendPlainRecord(IRecord record, UnifyAttributeRecord attr) throws Exception {
        bClientId.setNull(record);
        bCandidateId.setNull(record);
        bUnificationRole.setString(record, null);

        if (attr != null) {
            bOldCandidateId.set(record, attr.getCandidateId());
            bOldClientId.set(record, attr.getClientId());
            bOldUnificationRole.setString(record, attr.getUniRole());
        }
        sender.output(record);
        inc(counters.output);
    }

    /**
     * Loads stored attributes into the current id, role and survival fields (all cleared when attr
     * is null) and clears the old-value fields, so createUnifyRecord later snapshots the stored
     * state.
     */
    private void initAttributes(UnifyAttributeRecord attr, IRecord dest) {
        if (attr == null) {
            bCandidateId.setNull(dest);
            bClientId.setNull(dest);
            bUnificationRole.setString(dest, null);
            msStrat.setSurvival(dest, false, false);
        } else {
            bCandidateId.set(dest, attr.getCandidateId());
            bClientId.set(dest, attr.getClientId());
            bUnificationRole.setString(dest, attr.getUniRole());
            msStrat.setSurvival(dest, attr.isCandidateSurv(), attr.isClientSurv());
        }
        bOldCandidateId.setNull(dest);
        bOldClientId.setNull(dest);
        bOldUnificationRole.setString(dest, null);
    }

    /**
     * Snapshots the current ids, role and survival flags from the record fields, so initAttributes
     * must run first.
     */
    private UnifyRecord createUnifyRecord(IRecord record, String pk, Date oldTs, String[] keyset, int incrStat,
                                          String[] oldKeys) {
        UnifyRecord ur = new UnifyRecord(record, pk, oldTs, keyset, bCandidateId.get(record), bClientId.get(record),
                bUnificationRole.getString(record), incrStat, oldKeys);
        ur.setCandidateSurvival(msStrat.isCandidateSurv(record));
        ur.setClientSurvival(msStrat.isClientSurv(record));
        return ur;
    }

    /**
     * Writes val and returns the previous value; it signals a change only when val is nonzero and
     * differs. Old 5 with val 0 writes 0 without a change, while old 5 with val 7 marks a change.
     */
    private static long changeColumn(IRecord rec, IdBinding bind, long val, boolean[] changeA) {
        long old = bind.get(rec);
        if (!changeA[0] && val != 0 && val != old) {
            changeA[0] = true;
        }
        bind.set(rec, val);
        return old;
    }

    /**
     * Same rule for strings: a null val never counts as a change, but it is still written.
     */
    private static String changeColumn(IRecord rec, StringBinding bind, String val, boolean[] changeA) {
        String old = bind.getString(rec);
        if (!changeA[0] && val != null && !val.equals(old)) {
            changeA[0] = true;
        }
        bind.setString(rec, val);
        return old;
    }

    private static void inc(IncrementalNumCounter counter) {
        counter.inc(1);
    }

    private static void setTime(NumCounter counter) {
        counter.setValue(System.currentTimeMillis());
    }

    /**
     * Shared batch lifecycle; subclasses decide how each input record enters grouping or the
     * expander.
     */
    private abstract class ProcessAdapter implements IDisposableHandler {

        protected abstract void processRecord(IRecord record) throws Exception;

        @Override
        public void dispose() throws Exception {
            // nothing to do
        }

        public void reset() throws Exception {
            moProcessor.reset();
            grouper.reset();
        }

        public void startBatch() throws Exception {
            // Continues numbering above both minId - 1 and the expander's stored maximum, and
            // never starts below 0.
            idSeed = Math.max(0, Math.max(minId - 1, expander.getMaxId()));
            expander.startBatch();
        }

        /**
         * The order matters: expand runs the expander callbacks that queue records into the
         * grouper, so it precedes unify; unify emits through outputRecord; moProcessor then
         * finishes; only after that is the final idSeed saved through setMaxId.
         */
        protected void finishBatch() throws Exception {
            log(counters.input);
            log(counters.nokey); // no key
            expander.expand();
            log(counters.news);
            log(counters.changed);
            log(counters.to_delete); // delete mark
            log(counters.deleted);
            log(counters.reunify); // re-unify
            log("process");
            ProgressMonitorUtil.initProgressMonitoring(grouper, monitor, 0L);
            grouper.unify();
            moProcessor.finish();
            log(counters.output);
            log(counters.modified);
            log(counters.updated);
            expander.setMaxId(idSeed);
            expander.finishBatch();
        }

        /**
         * Logs only nonzero counters, under the key "ue.count." followed by the counter name.
         */
        private void log(NumCounter cnt) {
            long num = cnt.getValue();
            if (num > 0) {
                log("count." + cnt.getName(), num);
            }
        }

        private void log(String key, Object... args) {
            logger.info("ue." + key, args);
        }
    }

    /**
     * Incremental mode: input is validated and handed to the expander, which decides through the
     * callbacks below whether a record is new, existing, re-unified or deleted.
     */
    private class IncrAdapter extends ProcessAdapter implements IExpandedRecordProcessor<UnifyAttributeRecord> {

        @Override
        protected void processRecord(IRecord record) throws Exception {
            String pk = bPk.getString(record);
            // Evaluated before the null check, so a null change type is simply not a delete.
            boolean delete = deleteMark.equals(bChangeType.get(record));
            if (pk == null) {
                throw new IllegalStateException("Found null primary key on input.");
            }
            // A key repeated within a batch aborts processing rather than overwriting the earlier
            // record.
            if (!pkSet.add(pk)) {
                throw new IllegalStateException("duplicate primary key on input: " + pk);
            }
            if (delete) {
                inc(counters.to_delete);
                expander.processDelete(pk, getTs(record), record);
            } else {
                // keyset is null when no rule accepts the record; the expander then receives null
                // keys.
                int ruleId = grouper.getFirstAcceptableRule(record);
                String[] keyset = grouper.constructKeys(record, ruleId);
                if (keyset == null) {
                    expander.processRecord(pk, getTs(record), record, null);
                } else {
                    expander.processRecord(pk, getTs(record), record, keyset);
                }
            }
        }

        @Override
        public void processAdditional(String pk, IRecord record, UnifyAttributeRecord attr, String[] keys) throws Exception {
            inc(counters.reunify);
            int ruleId = Grouper.getRuleIdFromKey(keys);
            initAttributes(attr, record);
            if (ruleId < 0) {
                outputNoKey(record, pk, null, 4, null);
            } else {
                grouper.putToUnify(ruleId, createUnifyRecord(record, pk, null, keys, 4, null));
            }
        }

        @Override
        public void processDeleting(IRecord record, UnifyAttributeRecord attr, String[] keys) throws Exception {
            if (record == null) {
                return;
            }
            initAttributes(attr, record);
            inc(counters.deleted);
            int ruleId = Grouper.getRuleIdFromKey(keys);
            if (ruleId >= 0) {
                grouper.putToUnify(ruleId, createUnifyRecord(record, null, null, keys, 5, null));
            }
        }

        @Override
        public void passRecord(IRecord delete, UnifyAttributeRecord attr) throws Exception {
            sendPlainRecord(delete, attr);
        }

        @Override
        public void processExisting(String pk, Date oldTs, IRecord record, String[] keys, UnifyAttributeRecord attr, String[] oldKeys)
                throws Exception {
            inc(counters.changed);
            int ruleId = Grouper.getRuleIdFromKey(keys);
            initAttributes(attr, record);
            if (ruleId < 0) {
                outputNoKey(record, pk, oldTs, 2, oldKeys);
            } else {
                grouper.putToUnify(ruleId,
                        createUnifyRecord(record, pk, oldTs, keys, 2, oldKeys));
            }
        }

        @Override
        public void processNew(String pk, Date oldTs, IRecord record, String[] keys) throws Exception {
            inc(counters.news);
            int ruleId = Grouper.getRuleIdFromKey(keys);
            initAttributes(null, record);
            if (ruleId < 0) {
                outputNoKey(record, pk, oldTs, 1, null);
            } else {
                grouper.putToUnify(ruleId, createUnifyRecord(record, pk, oldTs, keys, 1, null));
            }
        }

        @Override
        protected void finishBatch() throws Exception {
            super.finishBatch();
            pkSet.clear();
        }
    }

    /**
     * Identify-only mode: input gets status 7, so sendRecord never writes it to the expander;
     * keyed input also reports its keys to the expander. Of the callbacks, only processAdditional
     * and passRecord stay active, and the others throw.
     */
    private class IdentAdapter extends IncrAdapter {

        @Override
        protected void processRecord(IRecord record) throws Exception {
            initAttributes(null, record);
            int ruleId = grouper.getFirstAcceptableRule(record);
            String[] keyset = grouper.constructKeys(record, ruleId);
            if (keyset == null) {
                outputNoKey(record, null, null, 7, null);
            } else {
                grouper.putToUnify(ruleId, createUnifyRecord(record, null, null, keyset, 7, null));
                expander.processKeys(keyset);
            }
        }

        @Override
        public void processDeleting(IRecord record, UnifyAttributeRecord attr, String[] keys) throws Exception {
            throw new IllegalStateException("should not happen");
        }

        @Override
        public void processExisting(String pk, Date timestamp, IRecord record, String[] keys, UnifyAttributeRecord attr,
                                    String[] oldKeys) throws Exception {
            throw new IllegalStateException("should not happen");
        }

        @Override
        public void processNew(String pk, Date timestamp, IRecord record, String[] keys) throws Exception {
            throw new IllegalStateException("should not happen");
        }
    }

    /**
     * Plain mode: every record gets status 0 and no expander writes, and keyed records enter
     * grouping with zero ids and a null role.
     */
    private class NoIncrAdapter extends ProcessAdapter {

        protected void processRecord(IRecord record) throws Exception {
            initAttributes(null, record);
            int ruleId = grouper.getFirstAcceptableRule(record);
            String[] keyset = grouper.constructKeys(record, ruleId);
            if (keyset == null) {
                outputNoKey(record, bPk.getString(record), null, 0, null);
            } else {
                grouper.putToUnify(ruleId, new UnifyRecord(record, bPk.getString(record), null, keyset, 0, 0, null, 0, null));
            }
        }
    }

    /**
     * Accepts ids already present in the input. Keyless records are cached and emitted at
     * finishBatch, after idSeed has been raised past the largest external id.
     */
    private class ExtIdsAdapter extends NoIncrAdapter {

        private final int incrStat;
        private RecordCache nkRecords;
        private long maxId;

        private ExtIdsAdapter(boolean repos, ITemporaryFileProvider tfp) {
            // Status 1 when an expander was supplied, so results are inserted into it; otherwise
            // 0.
            incrStat = repos ? 1 : 0;
            // Holds the deferred keyless records and receives the temporary file provider and
            // record serializer.
            nkRecords = new RecordCache(1000, tfp, recordSerializer);
        }

        @Override
        public void dispose() throws Exception {
            nkRecords.close();
            super.dispose();
        }

        @Override
        public void startBatch() throws Exception {
            super.startBatch();
            maxId = 0L;
            // External ids require that the expander hold no data.
            if (!expander.isEmpty()) {
                throw new IllegalStateException("The repository must be empty to use external ids");
            }
        }

        @Override
        protected void finishBatch() throws Exception {
            // For example, idSeed 0 and an external maximum of 500 make the next generated id 501.
            idSeed = Math.max(idSeed, maxId);
            nkRecords.rewind();
            IRecord record;
            while ((record = nkRecords.getRecord()) != null) {
                outputNoKey(record, bPk.getString(record), null, incrStat, null);
            }
            // The cache is emptied before unification, which then emits the keyed records.
            nkRecords.reset();
            super.finishBatch();
        }

        public void reset() throws Exception {
            super.reset();
            nkRecords.reset();
        }

        @Override
        protected void processRecord(IRecord record) throws Exception {
            updateMaxId(bCandidateId.get(record));
            updateMaxId(bClientId.get(record));
            int ruleId = grouper.getFirstAcceptableRule(record);
            String[] keyset = grouper.constructKeys(record, ruleId);
            if (keyset == null) {
                // Keyless records surviving on both sides are output at once; the rest wait until
                // finishBatch, when idSeed already covers every external id.
                if (msStrat.isCandidateSurv(record) && msStrat.isClientSurv(record)) {
                    outputNoKey(record, bPk.getString(record), null, incrStat, null);
                } else {
                    nkRecords.putRecord(record);
                }
            } else {
                grouper.putToUnify(ruleId, createUnifyRecord(record, bPk.getString(record), null, keyset, incrStat, null));
            }
        }


        /**
         * Zero ids are ignored, so maxId only tracks ids that are actually present.
         */
        private void updateMaxId(long id) {
            if (id != 0 && id > maxId) {
                maxId = id;
            }
        }
    }

    /**
     * Counters registered in the monitoring group under the names given below; finishBatch logs
     * the nonzero record counts.
     */
    private static class Counters {
        private final IncrementalNumCounter input;
        private final IncrementalNumCounter news;
        private final IncrementalNumCounter changed;
        private final IncrementalNumCounter reunify;
        private final IncrementalNumCounter deleted;
        private final IncrementalNumCounter to_delete;
        private final IncrementalNumCounter output;
        private final IncrementalNumCounter nokey;
        private final IncrementalNumCounter modified;
        private final IncrementalNumCounter updated;

        private final NumCounter batchStart;
        private final NumCounter batchFinish;
        private final NumCounter batchFinished;

        private Counters(CounterGroup group) {
            input = group.createIncNumCounter("input", BaseCounter.Unit.RECORD);
            news = group.createIncNumCounter("new", BaseCounter.Unit.RECORD);
            changed = group.createIncNumCounter("changed", BaseCounter.Unit.RECORD);
            reunify = group.createIncNumCounter("reunify", BaseCounter.Unit.RECORD);
            to_delete = group.createIncNumCounter("to-delete", BaseCounter.Unit.RECORD);
            deleted = group.createIncNumCounter("deleted", BaseCounter.Unit.RECORD);
            output = group.createIncNumCounter("output", BaseCounter.Unit.RECORD);
            nokey = group.createIncNumCounter("nokey", BaseCounter.Unit.RECORD);
            modified = group.createIncNumCounter("modified", BaseCounter.Unit.RECORD);
            updated = group.createIncNumCounter("updated", BaseCounter.Unit.RECORD);
            batchStart = group.createNumCounter("batch-start", BaseCounter.Unit.DATE);
            batchFinish = group.createNumCounter("batch-finish", BaseCounter.Unit.DATE);
            batchFinished = group.createNumCounter("batch-finished", BaseCounter.Unit.DATE);
        }
    }
}
