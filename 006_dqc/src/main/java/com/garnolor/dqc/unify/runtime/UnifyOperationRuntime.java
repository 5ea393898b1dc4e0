/*
 * Runs the unification step of an operation over batches of records. Each record is matched
 * against the configured grouping methods through a Grouper, and its keys are sent to a repository
 * expander so that related stored records come back into the batch. Records that yield no keys get
 * ids directly and are buffered in an object store. startBatch obtains the expander; processRecord
 * and processExpandedRecord feed the grouper or the buffer; finishBatch expands, replays the
 * buffer and unifies. This object is registered as the grouper's IUnifyClient, and its
 * outputRecord, nextId and release methods write ids, role and change flag into records through
 * bindings built once in the constructor.
 */
package com.garnolor.dqc.unify.runtime;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.BooleanBinding;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.impl.IRepoAccessor;
import com.garnolor.dqc.repository.impl.RecordMeta;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.common.components.UnionKey;
import com.garnolor.dqc.tasks.common.components.UnionKeyComponent;
import com.garnolor.dqc.tasks.identify.GroupIdStrategy;
import com.garnolor.dqc.tasks.identify.common.IUnifyClient;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.common.IdBinding;
import com.garnolor.dqc.tasks.identify.common.UnificationRole;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;
import com.garnolor.dqc.tasks.identify.grouping.HierarchicalUnion;
import com.garnolor.dqc.tasks.identify.grouping.IGroupingMethod;
import com.garnolor.dqc.tasks.identify.grouping.client.CenterMSStrategy;
import com.garnolor.dqc.tasks.identify.grouping.client.IMergeSurvivorStrategy;
import com.garnolor.dqc.tasks.identify.grouping.client.SelectingMSStrategy;
import com.garnolor.dqc.tasks.identify.grouping.strategy.Grouper;
import com.garnolor.dqc.tasks.identify.grouping.strategy.GroupingStrategy;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatchingMeasures;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherFactory;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherRuntime;
import com.garnolor.dqc.unify.common.GroupingInfo;
import com.garnolor.dqc.unify.common.IIdProvider;
import com.garnolor.dqc.unify.common.IdentRecord;
import com.garnolor.dqc.unify.common.OperationRecordProvider;
import com.garnolor.dqc.unify.common.ProcessingMode;
import com.garnolor.dqc.unify.common.UnificationConfigDelegate;
import com.garnolor.dqc.unify.config.UnifyOperation.DiscardedIdsSpecification;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Runtime for unification.
 *
 */
public class UnifyOperationRuntime extends OperationRuntimeBase implements IUnifyClient {
    /**
     * Builds the default matcher and is passed to every grouping strategy, so all strategies share
     * one factory.
     */
    private final MatcherFactory mf = new MatcherFactory();
    /**
     * Forwards released candidate and client ids to the lost-ids receiver, filtered by the
     * discarded-ids specification; finish() flushes it.
     */
    private final LostIdsWorker lostIdsWorker;
    private final IIdProvider idProvider;
    /**
     * Current group ids; setAttributes copies their previous values into the matching "old"
     * bindings before overwriting them.
     */
    private final IdBinding bCandidateId, bClientId;
    private final StringBinding bUnificationRole;
    private final IdBinding bOldCandidateId, bOldClientId;
    private final StringBinding bOldUnificationRole;
    private final StringBinding bRuleName;
    private final DoubleBinding bMatchQuality;
    private final StringBinding bMergeSurvivorRole;
    private final StringBinding bRecordDescriptor, bCandidateRecordDescriptor;
    private final BooleanBinding bChangedFlag;
    /**
     * Survival strategy used outside IDENTIFY mode; it is the same object as csStrat when the
     * pivot is used as survivor.
     */
    private final IMergeSurvivorStrategy msStrat;
    /**
     * Pivot-based survival strategy, always used in IDENTIFY mode.
     */
    private final IMergeSurvivorStrategy csStrat;
    private final Grouper grouper;
    /**
     * True when some hierarchical union needs secondary expansion; handed to the expander factory
     * in startBatch.
     */
    private final boolean nse;
    /**
     * Holds records that produced no keys until finishBatch submits them, after expansion and
     * before unification.
     */
    private final IObjectStore<OperationRecordProvider.OperationRecord> noKeyRecords;
    /**
     * Only non-null between startBatch and finishBatch; processRecord and processIdentRecord
     * dereference it, so they must run inside a batch.
     */
    private IRepoAccessor.IExpander expander = null;
    /**
     * Records received through processRecord in the current batch, logged as "input".
     */
    private int cntInput;
    /**
     * Records brought back by expansion in the current batch, logged as "expanded".
     */
    private int cntReuni;

    /**
     * Constructor.
     *
     * @param op                  logical operation ID
     * @param cfg                 configuration of operation
     * @param operationContext    context of operation
     * @param lostIdsReceiver     receiver for lost IDs
     * @param discardedIds        which kinds of lost IDs are sent to the receiver
     * @throws IOException when something wrong
     */
    public UnifyOperationRuntime(int op, UnificationConfigDelegate cfg, OperationContext operationContext, IRecordReceiver lostIdsReceiver, DiscardedIdsSpecification discardedIds) throws IOException {
        // Columns left blank in the configuration get NO_BINDING placeholders instead of real
        // bindings. Every grouping method gets its own strategy, and all of them share the default
        // matcher, pivot rule, merge-survivor rule, locale and survival strategy.
        super(op, operationContext);
        this.lostIdsWorker = new LostIdsWorker(lostIdsReceiver, discardedIds);
        idProvider = operationContext.getIdProvider();
        IRecordFormat fmt = operationContext.getRecordFormat();
        bCandidateId = IdBinding.create(fmt, cfg.getCandidateIdColumn(), AccessMode.RW);
        bClientId = IdBinding.create(fmt, cfg.getMatchingIdColumn(), AccessMode.RW);
        this.bUnificationRole = createStringBinding(fmt, cfg.getUnificationRoleColumn());
        bOldCandidateId = IdBinding.create(fmt, cfg.getOldCandidateIdColumn(), AccessMode.RW);
        bOldClientId = IdBinding.create(fmt, cfg.getOldMatchingIdColumn(), AccessMode.RW);
        this.bOldUnificationRole = createStringBinding(fmt, cfg.getOldUnificationRoleColumn());
        this.bRuleName = createStringBinding(fmt, cfg.getRuleNameColumn());
        this.bMatchQuality = (DoubleBinding)createBinding(fmt, cfg.getMatchQualityColumn(), DoubleBinding.NO_BINDING);
        this.bRecordDescriptor = createStringBinding(fmt, cfg.getClientRecordDescriptorColumn());
        this.bCandidateRecordDescriptor = createStringBinding(fmt, cfg.getCandidateRecordDescriptorColumn());
        this.bChangedFlag = (BooleanBinding)createBinding(fmt, cfg.getChangedFlagColumn(), BooleanBinding.NO_BINDING);
        IProcessContext pc = operationContext.getProcessContext();
        Locale defLocale = LocaleUtil.getLocale(cfg.getDefaultLocale());
        IMatchingMeasures mmr = cfg._getMatchingMeasures().createRuntime(pc);
        MatcherRuntime defaultMatcher = mf.createMatcher(cfg.getDefaultMatchingRules(), mmr, pc);
        OrderByRuntime defaultCSR = new OrderByRuntime(cfg.getDefaultPivotSelectionRule(), defLocale, pc);
        OrderByRuntime defaultMSSR;
        OrderBy[] dmssr = cfg.getDefaultMergeSurvivorSelectionRule();
        // An empty merge-survivor rule leaves defaultMSSR null rather than building a runtime with
        // no ordering.
        if (dmssr.length == 0) {
            defaultMSSR = null;
        } else {
            defaultMSSR = new OrderByRuntime(dmssr, defLocale, pc);
        }
        // A missing group-id strategy in the configuration falls back to a default
        // GroupIdStrategy.
        final GroupIdStrategy giStrat = cfg.getGroupIdStrategy()==null ? new GroupIdStrategy() : cfg.getGroupIdStrategy();
        csStrat = new CenterMSStrategy(giStrat, bUnificationRole);
        // With the pivot as survivor, msStrat and csStrat are the same object, so survival no
        // longer depends on the processing mode and the survivor-role column stays unbound.
        if (cfg.isUsePivotAsSurvivor()) {
            bMergeSurvivorRole = createStringBinding(fmt, null); // no binding
            msStrat = csStrat;
        } else {
            this.bMergeSurvivorRole = createStringBinding(fmt, cfg.getMergeSurvivorRoleColumn());
            msStrat = new SelectingMSStrategy(giStrat, bMergeSurvivorRole);
        }
        this.nse = needSecExpand(cfg);
        // The store is built with the operation's serializer and the file system's temporary file
        // provider.
        this.noKeyRecords = (IObjectStore)(new ObjectStore(10000, operationContext.getSerializer(),
                pc.getFileSystem().getTemporaryFileProvider()));
        IPerformanceSettings ps = operationContext.getPerformanceSettings();
        ISerializer<IUnifyRecord> urSerializer = UnifyRecord.serializer(operationContext.getSerializer());
        IGroupingMethod[] mths = cfg.getGroups();
        GroupingStrategy[] stgs = new GroupingStrategy[mths.length];
        // The loop index is passed to createStrategy, so each strategy knows its position, which
        // is also the rule id the grouper reports.
        for (int i = 0; i < mths.length; i++) {
            stgs[i] = mths[i].createStrategy(operationContext.getName(), i, urSerializer, mf, cfg.getDefaultMaxIterations(),
                    defaultCSR, defaultMatcher, mmr, msStrat, defaultMSSR, defLocale, ps, pc, operationContext.getExecutor());
        }
        grouper = new Grouper(stgs, ps.getRuntimeProperties());
        grouper.setClient(this);
        // The grouper only gets the logger at verbosity 4 or higher.
        if (operationContext.getVerbose()>=4) {
            grouper.setLogger(logger);
        }
    }

    /**
     * Returns true as soon as any HierarchicalUnion has more than one secondary key, or any
     * component of its secondary keys behaves as a set. Example: one secondary key with two
     * components, neither behaving as a set, gives false.
     */
    private static boolean needSecExpand(UnificationConfigDelegate ucd) {
        for (IGroupingMethod gm : ucd.getGroups()) {
            if (gm instanceof HierarchicalUnion) {
                UnionKey[] secs = ((HierarchicalUnion)gm).getSecondaries();
                if (secs.length > 1) {
                    return true;
                }
                for (UnionKey sec : secs) {
                    UnionKeyComponent[] comps = sec.getComponents();
                    for (UnionKeyComponent comp : comps) {
                        if (comp.isBehaveAsSet()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Trims the column name first, so a null, empty or whitespace-only name yields
     * StringBinding.NO_BINDING and never reaches the record format.
     */
    private StringBinding createStringBinding(IRecordFormat fmt, String col) {
        col = StringUtil.trimToNull(col);
        if (col == null) {
            return StringBinding.NO_BINDING;
        }
        return fmt.createStringBinding(col, AccessMode.RW);
    }

    /**
     * Same trimming rule as createStringBinding, but the caller supplies the placeholder for an
     * absent column, and the constructor casts the result to the type it expects.
     */
    private static Binding createBinding(IRecordFormat fmt, String column, Binding nobind) {
        column = StringUtil.trimToNull(column);
        if (column == null) {
            return nobind;
        }
        return fmt.createBinding(column, AccessMode.RW);
    }

    @Override
    public void mergeRecord(IRecord merged, IRecord outer) {
        mergeAttribute(bCandidateId, merged, outer);
        mergeAttribute(bClientId, merged, outer);
        mergeAttribute(bUnificationRole, merged, outer);
        mergeAttribute(bMergeSurvivorRole, merged, outer);
        mergeAttribute(bOldCandidateId, merged, outer);
        mergeAttribute(bOldClientId, merged, outer);
        mergeAttribute(bOldUnificationRole, merged, outer);
        mergeAttribute(bRecordDescriptor, merged, outer);
        mergeAttribute(bCandidateRecordDescriptor, merged, outer);
        mergeAttribute(bChangedFlag, merged, outer);
        mergeAttribute(bRuleName, merged, outer);
        mergeAttribute(bMatchQuality, merged, outer);
    }

    @Override
    public void resetOutputAttributes(IRecord record) {
        bOldCandidateId.setNull(record);
        bOldClientId.setNull(record);
        bOldUnificationRole.set(record, null);
        bRecordDescriptor.set(record, null);
        bCandidateRecordDescriptor.set(record, null);
        bChangedFlag.set(record, null);
    }

    private static void mergeAttribute(Binding bind, IRecord merged, IRecord outer) {
        // A null outer stores null in merged instead of reading from it.
        bind.set(merged, outer==null ? null : bind.get(outer));
    }

    /**
     * Id bindings hold a long, so a missing outer is expressed with setNull rather than a null
     * value.
     */
    private static void mergeAttribute(IdBinding bind, IRecord merged, IRecord outer) {
        if (outer == null) {
            bind.setNull(merged);
        } else {
            bind.set(merged, bind.get(outer));
        }
    }

    @Override
    public void startBatch() throws Exception {
        // Resets the grouper and both counters so that nothing from a previous batch leaks into
        // the log counts or the grouping.
        grouper.reset();
        cntInput = 0;
        cntReuni = 0;
        // create expander
        expander = operationContext.getExpander(op, nse, this);
        // The expander, built with the nse flag and this object, must exist before the superclass
        // starts the batch and records begin to flow.
        super.startBatch();
    }

    @Override
    public void processRecord(OperationRecordProvider.OperationRecord or) throws Exception {
        // Per the inline comment, status 5 marks a deleted record. It is submitted at once, with
        // its current ids and role copied into the source record's old columns, and then still
        // goes through key construction below.
        boolean delete = or.getIncrStat()==5;
        if (delete) { // deleted record
            copyAttributes(or.getRecord(), or.getSourceRecord());
            submitRecord(or);
        }
        cntInput++;
        // Every key the record had before is submitted, so stored records that shared an old key
        // are expanded again.
        Set<String> oldKeys = or.getOldKeys(op);
        for (String key : oldKeys) {
            expander.submit(key);
        }
        // find rule
        IRecord rec = or.getRecord();
        int ruleId = grouper.getFirstAcceptableRule(rec);
        String[] keys = grouper.constructKeys(rec, ruleId);
        // submit keys to expander
        if (keys == null) {
            processNoKeyRecord(or, delete);
        } else {
            for (int i = 0; i < keys.length; i++) {
                // Null keys and keys already submitted as old keys are skipped. Example: oldKeys
                // {A, B} and keys [A, null, C] submit only C here.
                if (keys[i] != null && !oldKeys.contains(keys[i])) {
                    expander.submit(keys[i]);
                }
            }
            grouper.putToUnify(ruleId, createUnifyRecord(or, rec, keys));
        }
    }

    @Override
    public void processIdentRecord(final IdentRecord ir) throws Exception {
        // find rule
        IRecord rec = ir.getRecord();
        int ruleId = grouper.getFirstAcceptableRule(rec);
        String[] keys = grouper.constructKeys(rec, ruleId);
        if (keys == null) {
            // Candidate and client ids each come from a separate nextId call, so they differ; both
            // survival flags are set to true.
            setAttributes(ir.getRecord(), new GroupingInfo(nextId(), 1, 0), new GroupingInfo(nextId(), 1, 0), "N", null, null, true, true);
            super.processIdentRecord(ir);
        } else {
            GroupingStrategy gs = grouper.getGroupingStrategy(ruleId);
            GroupingStrategy.IIdentExpander gsExp = new GroupingStrategy.IIdentExpander() {
                @Override
                public Collection<IUnifyRecord> expand(String[] keys, boolean centersOnly) throws Exception {
                    // Keyed by repository primary key, so a record reached through several keys is
                    // wrapped only once, the first time it appears.
                    final Map<String, IUnifyRecord> centers = new HashMap<String, IUnifyRecord>();
                    expander.expand(keys, centersOnly, new IRepoAccessor.IExpanderClient() {
                        @Override
                        public void processExpanded(IRecord repRecord, RecordMeta repMeta) throws Exception {
                            String pk = repMeta.getPk();
                            if (!centers.containsKey(pk)) {
                                // Repository records are wrapped with their stored ids and role.
                                // outputRecord skips them because they are not the input record.
                                centers.put(pk, new UnifyRecordIdent(new IdentRecord(pk, repRecord), bCandidateId.get(repRecord),
                                        bClientId.get(repRecord), bUnificationRole.getString(repRecord)));
                            }
                        }
                    });
                    return centers.values();
                }
            };
            gs.identify(keys, new UnifyRecordIdent(ir), gsExp);
        }
    }

    @Override
    public long getMaxUsedId(IRecord record) throws Exception {
        // UnifyUtil.selMaxId picks the result from the record's candidate and client ids; the
        // caller uses it to learn the highest id already in use.
        return UnifyUtil.selMaxId(bCandidateId.get(record), bClientId.get(record));
    }

    @Override
    public void populateKeys(OperationRecordProvider.OperationRecord or) throws Exception {
        IRecord rec = or.getRecord();
        int ruleId = grouper.getFirstAcceptableRule(rec);
        String[] keys = grouper.constructKeys(rec, ruleId);
        if (keys != null) {
            long canId = bCandidateId.get(rec);
            long cliId = bClientId.get(rec);
            String uniRole = bUnificationRole.getString(rec);
            if (canId == 0L || cliId == 0L || uniRole == null) {
                throw new IllegalStateException("Missing group id or unification role");
            }
            // Keys are stored with the candidate id and whether the role counts as a center.
            or.addKeys(op, keys, canId, UnificationRole.isCenter(uniRole));
        }
    }

    @Override
    public void processExpandedRecord(OperationRecordProvider.OperationRecord or) throws Exception {
        // find rule
        IRecord rec = or.getRecord();
        int ruleId = grouper.getFirstAcceptableRule(rec);
        String[] keys = grouper.constructKeys(rec, ruleId);
        cntReuni++;
        if (keys == null) {
            processNoKeyRecord(or, false);
        } else {
            grouper.putToUnify(ruleId, createUnifyRecord(or, rec, keys));
        }
    }

    private IUnifyRecord createUnifyRecord(OperationRecordProvider.OperationRecord or, IRecord rec, String[] keyset) {
        // Carries the record's current ids and role into unification, together with survival flags
        // from the mode-dependent strategy.
        IUnifyRecord ur = new UnifyRecord(or, keyset, bCandidateId.get(rec), bClientId.get(rec), bUnificationRole.getString(rec));
        ur.setCandidateSurvival(isCandidateSurv(rec));
        ur.setClientSurvival(isClientSurv(rec));
        return ur;
    }

    private boolean isCandidateSurv(IRecord rec) {
        // IDENTIFY mode always asks the pivot strategy; other modes use the merge-survivor
        // strategy.
        if (processingMode == ProcessingMode.IDENTIFY) {
            return csStrat.isCandidateSurv(rec);
        }
        return msStrat.isCandidateSurv(rec);
    }

    private boolean isClientSurv(IRecord rec) {
        if (processingMode == ProcessingMode.IDENTIFY) {
            return csStrat.isClientSurv(rec);
        }
        return msStrat.isClientSurv(rec);
    }

    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        // The grouper is initialised before the superclass so both report against the same
        // estimated total.
        grouper.initProgressMonitoring(monitor, estimatedTotal);
        super.initProgressMonitoring(monitor, estimatedTotal);
    }

    @Override
    public void finishBatch() throws Exception {
        log("input", cntInput);
        log("expanding");
        expander.expand();
        expander.dispose();
        // Setting the expander to null marks the end of the batch; processRecord may not be called
        // again until startBatch.
        expander = null;
        // Rewind before reading and reset after, so this batch's keyless records are replayed once
        // and the store starts empty next batch.
        noKeyRecords.rewind();
        OperationRecordProvider.OperationRecord or;
        while ((or = noKeyRecords.read()) != null) {
            submitRecord(or);
        }
        noKeyRecords.reset();
        log("expanded", cntReuni);
        log("unifying");
        // The total work is the grouper's queued size, set just before unify runs.
        setTotalWork(grouper.size());
        grouper.unify();
        grouper.reset();
        log("finished");
        super.finishBatch();
    }

    @Override
    public void finish() throws Exception {
        // Lost ids are flushed before the superclass finishes.
        lostIdsWorker.finish();
        super.finish();
    }

    @Override
    public void close() throws Exception {
        // Releases the grouper and the keyless-record store before the superclass closes.
        grouper.dispose();
        noKeyRecords.close();
        super.close();
    }

    // implementation of IUnifyClient

    /**
     * Get next ID.
     *
     * @return next ID
     */
    public long nextId() {
        // Fresh ids come from the shared id provider of the operation context.
        return idProvider.nextId();
    }

    /**
     * Output record.
     *
     * @param ur                unification record
     * @param isCenter          Is center record?
     * @param candidateId       output candidate identifier and descriptor
     * @param clientId          output client identifier and descriptor
     * @param unificationRole   output record role
     *
     * @throws Exception when something wrong
     */
    public void outputRecord(IUnifyRecord ur, boolean isCenter, GroupingInfo candidateId, GroupingInfo clientId, String unificationRole) throws Exception {
        // Identification records are written only when they wrap the input record, then forwarded.
        // Repository records pulled in during identification produce no output.
        if (ur instanceof UnifyRecordIdent) {
            UnifyRecordIdent uri = (UnifyRecordIdent)ur;
            if (uri.isInput()) {
                setAttributes(uri.getRecord(), candidateId, clientId, unificationRole, ur.getRuleName(), ur.getMatchQuality(),
                        ur.isCandidateSurvival(), ur.isClientSurvival());
                super.processIdentRecord(uri.getIdentRecord());
            }
        } else {
            // Any other record is treated as a UnifyRecord; its operation record gets the new ids,
            // role, keys and grouping info and is submitted.
            OperationRecordProvider.OperationRecord or = (OperationRecordProvider.OperationRecord)((UnifyRecord)ur).getIncrementalRecord();
            setAttributes(or.getRecord(), candidateId, clientId, unificationRole, ur.getRuleName(), ur.getMatchQuality(),
                    ur.isCandidateSurvival(), ur.isClientSurvival());
            // Keys are stored under the new candidate id, with the center flag derived from the
            // new role.
            or.addKeys(op, ur.getKeys(), candidateId.getId(), UnificationRole.isCenter(unificationRole));
            or.setGroupingInfo(new GroupingInfo[] {candidateId, clientId});
            submitRecord(or);
        }
    }

    /**
     * Release candidate ID.
     *
     * @param candidateId candidate identifier
     * @throws Exception when something wrong
     */
    public void releaseCandidateId(long candidateId) throws Exception {
        // The true flag marks a candidate id; releaseClientId passes false for client ids.
        lostIdsWorker.sendLostId(true, candidateId);
    }

    /**
     * Release client ID.
     *
     * @param clientId client identifier
     * @throws Exception when something wrong
     */
    public void releaseClientId(long clientId) throws Exception {
        lostIdsWorker.sendLostId(false, clientId);
    }

    /**
     * For a deletion, the ids of a surviving record are released and nothing is buffered.
     * Otherwise an id is kept only when the record survives and the id is non-zero; any other id
     * is replaced by nextId. Example: candidate survivor with id 42 and a non-surviving client
     * gives candidate 42 and a new client id.
     */
    private void processNoKeyRecord(OperationRecordProvider.OperationRecord or, boolean delete) throws Exception {
        IRecord record = or.getRecord();
        if (delete) {
            if (isCandidateSurv(record)) {
                releaseCandidateId(bCandidateId.get(record));
            }
            if (isClientSurv(record)) {
                releaseClientId(bClientId.get(record));
            }
        } else {
            long candidateId = isCandidateSurv(record) ? bCandidateId.get(record) : 0L;
            long clientId = isClientSurv(record) ? bClientId.get(record) : 0L;
            if (candidateId == 0L) {
                candidateId = nextId();
            }
            if (clientId == 0L) {
                clientId = nextId();
            }
            GroupingInfo[] gis = new GroupingInfo[] {new GroupingInfo(candidateId, 1, 0), new GroupingInfo(clientId, 1, 0)};
            // Keyless records form one-record groups with role "N", and both survival flags are
            // set true.
            setAttributes(record, gis[0], gis[1], "N", null, null, true, true);
            or.setGroupingInfo(gis);
            // Buffered rather than submitted here; finishBatch submits these after expansion.
            noKeyRecords.write(or);
        }
    }

    /**
     * The changed flag is true when the candidate id, the client id or the role differs from its
     * previous value; the previous values always go into the old columns.
     */
    private void setAttributes(IRecord record, GroupingInfo candidateId, GroupingInfo clientId, String unificationRole, String ruleName,
            BigDecimal matchQuality, boolean canMsr, boolean cliMsr) {
        boolean changed = false;
        changed |= setAttribute(record, bCandidateId, bOldCandidateId, candidateId.getId());
        changed |= setAttribute(record, bClientId, bOldClientId, clientId.getId());
        changed |= setAttribute(record, bUnificationRole, bOldUnificationRole, unificationRole);
        // The client descriptor goes to the record-descriptor column, and the candidate descriptor
        // to its own column.
        bRecordDescriptor.set(record, clientId.getRecordDescriptor());
        bCandidateRecordDescriptor.set(record, candidateId.getRecordDescriptor());
        bChangedFlag.setBool(record, changed);
        bRuleName.setString(record, ruleName);
        bMatchQuality.setDouble(record, matchQuality);
        // Survival flags are written through msStrat even in IDENTIFY mode.
        msStrat.setSurvival(record, canMsr, cliMsr);
    }

    /**
     * val must not be null, because equals is called on it. Example: old "N" and val "N" write "N"
     * to the old column and return false.
     */
    private static boolean setAttribute(IRecord record, StringBinding binding, StringBinding oldBinding, String val) {
        String old = binding.getString(record);
        oldBinding.setString(record, old);
        if (!val.equals(old)) {
            binding.setString(record, val);
            return true;
        }
        return false;
    }

    /**
     * Example: old 7 and val 9 write 7 to the old column and 9 to the current one, returning true;
     * equal values leave the current column untouched.
     */
    private static boolean setAttribute(IRecord record, IdBinding binding, IdBinding oldBinding, long val) {
        long old = binding.get(record);
        oldBinding.set(record, old);
        if (val != old) {
            binding.set(record, val);
            return true;
        }
        return false;
    }

    /**
     * Writes the source's current ids and role into the destination's old columns only; the
     * destination's current columns are not changed.
     */
    private void copyAttributes(IRecord srcRec, IRecord dstRec) {
        copyAttribute(srcRec, dstRec, bCandidateId, bOldCandidateId);
        copyAttribute(srcRec, dstRec, bClientId, bOldClientId);
        copyAttribute(srcRec, dstRec, bUnificationRole, bOldUnificationRole);
    }

    private static void copyAttribute(IRecord srcRec, IRecord dstRec, StringBinding binding, StringBinding oldBinding) {
        oldBinding.setString(dstRec, binding.getString(srcRec));
    }

    private static void copyAttribute(IRecord srcRec, IRecord dstRec, IdBinding binding, IdBinding oldBinding) {
        oldBinding.set(dstRec, binding.get(srcRec));
    }

    private void log(String key, Object... args) {
        // Every message key gets the "eu.unify." prefix, with args passed through to the logger.
        logger.info("eu.unify."+key, args);
    }
}
