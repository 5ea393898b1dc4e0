/*
 * Runs an incremental unification step: input records are checked for null or duplicate primary
 * keys, may be matched against a repository, pass through a chain of configured operations, and
 * reach an updater whose results go to an output strategy. The constructor builds the operation
 * chain back to front, so the first operation is the entry point and this instance is the final
 * receiver. Each run, initProcess resolves the processing mode, which selects the accessor, the
 * updater and the run* method that feeds records. Records handed back through
 * submitDiscardedRecord go to a restart store, and the normal run replays them in further passes
 * until none remain. Per-run state is released in run's finally block, and long-lived resources
 * are released by a disposable handler registered with the process context.
 */
package com.garnolor.dqc.unify.runtime;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.NoLocLogger;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.index.StringSet;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.DateTimeBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.repository.AbstractRepositoryServiceProvider;
import com.garnolor.dqc.repository.DummyRepositoryService;
import com.garnolor.dqc.repository.IRepositoryService;
import com.garnolor.dqc.repository.IRepositoryServiceProvider;
import com.garnolor.dqc.repository.IUpdateCoordinator;
import com.garnolor.dqc.repository.impl.IRepoAccessor;
import com.garnolor.dqc.repository.impl.RecordMeta;
import com.garnolor.dqc.repository.impl.RepoAccessorImpl;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;
import com.garnolor.dqc.unify.ExtendedUnify;
import com.garnolor.dqc.unify.common.IIdProvider;
import com.garnolor.dqc.unify.common.IOperationProcessor;
import com.garnolor.dqc.unify.common.IOperationRuntime;
import com.garnolor.dqc.unify.common.IUpdater;
import com.garnolor.dqc.unify.common.IdentRecord;
import com.garnolor.dqc.unify.common.IdentifyIdStrategy;
import com.garnolor.dqc.unify.common.IncrementalStatus;
import com.garnolor.dqc.unify.common.OperationRecordProvider;
import com.garnolor.dqc.unify.common.OutputStrategyBase;
import com.garnolor.dqc.unify.common.ProcessingMode;
import com.garnolor.dqc.unify.common.StandardIdStrategy;
import com.garnolor.dqc.unify.common.UpdateMode;
import com.garnolor.dqc.unify.config.IOperationConfig;
import com.garnolor.dqc.unify.update.DirectUpdater;
import com.garnolor.dqc.unify.update.ExclusiveGroupUpdater;
import com.garnolor.dqc.unify.update.GroupUpdater;
import com.garnolor.dqc.unify.update.NoUpdater;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExtendedUnifyInstance extends ComplexStepBase implements IRepoAccessor.IJoinerClient, IOperationProcessor, IUpdater.IUpdaterClient, IIdProvider, IProgresMonitorSupport {
    /**
     * Runtime property read as an integer, default 2. Below 1 all logging is off, below 3 the
     * operation loggers are off, and below 5 the repository logger is off.
     */
    private static final String PROP_VERBOSE = "unify.verbose";
    /**
     * Runtime property for the updater transaction size; the constructor raises it to at least 10.
     */
    private static final String PROP_MINGROUP = "repository.minTranCommitSize";

    protected final IProcessContext pc;
    protected final IPerformanceSettings ps;
    private final IQueueOutputEndpoint qIn;
    protected final IRecordFormat fmt;
    private final IRecordFormat innerFmt;

    private final StringBinding bPk;
    private final IExpression.IExpressionInstance eDelete;
    private final Binding bTimestamp;
    private final StringBinding bChangedFlag;
    private final DateTimeBinding bChangedTimestamp;

    /**
     * Wraps the real output receiver and counts every record submitted, so run can log the output
     * total.
     */
    private final OutputReceiver output;
    private final OutputStrategyBase outputStrategy;
    /**
     * At least 1. setMaxId never seeds the updater below this value minus one.
     */
    private final long minIdIdToAssign;

    protected final OperationRecordProvider oprp;
    /**
     * Operation runtimes in configuration order. Their index is also the bound used by
     * setOutputAttributes when it resets output attributes for the first getExpand() operations.
     */
    private final IOperationRuntime[] operations;
    /**
     * Head of the operation chain: the first operation, or this instance when no operations are
     * configured.
     */
    private final IOperationProcessor processor;

    private final PkChecker pkChecker;
    private final RequestProcessMode defaultRpm;
    private final ILocLogger logger;

    private final IProgressMonitor progress;

    /**
     * Both sources are inner classes because they read the enclosing qIn and inRestarts fields.
     * The restart source follows inRestarts even after runNormal swaps the stores.
     */
    private final IRecordSource inputRecordSource = this.new QueueRecordSource();
    private final IRecordSource restartRecordSource = this.new RestartRecordSource();
    private final boolean nonIncremental;
    private final IRepositoryService service;
    /**
     * Transaction size passed to the Direct, Group and ExclusiveGroup updaters, for example 1000
     * by default or 10 when the property is set to 5.
     */
    private final int tranSize;
    private final IUpdateCoordinator updateCoordinator;

    /**
     * Created per run by initProcess and disposed and nulled in run's finally block. It stays null
     * in non-incremental mode, which is why getExpander tests it.
     */
    private IRepoAccessor accessor = null;
    private IUpdater updater;

    /**
     * Effective mode for the current run: the configured default, merged with the request context
     * unless the step is non-incremental.
     */
    private RequestProcessMode rpm;
    /**
     * Two restart stores whose roles swap between passes in runNormal: discarded records are
     * written to outRestarts, and the next pass reads inRestarts. runReload also uses inRestarts
     * as a buffer.
     */
    private IObjectStore<IRecord> outRestarts;
    private IObjectStore<IRecord> inRestarts;

    /**
     * Per-pass counters, reset at the start of runit. Most are incremented by the process*
     * callbacks and logged after the join.
     */
    private long cntInput;
    private long cntNew;
    private long cntChange;
    private long cntUnchange;
    private long cntDelete;
    private long cntRedDelete;
    private long cntDiscard;
    private long cntUpdate;

    public ExtendedUnifyInstance(final ExtendedUnify cfg,
                                 final IRecordFormat fmt,
                                 final IRecordFormat innerFmt,
                                 final IQueueOutputEndpoint qIn,
                                 final IQueueInputEndpoint qOut,
                                 final IAlgorithmContext context,
                                 Map<String, IQueueInputEndpoint>[] queueMaps) throws Exception {
        this.pc = context.getProcessContext();
        this.ps = context.getPerformanceSettings();
        IRuntimeProperties rp = this.ps.getRuntimeProperties();
        int verbose = rp.getIntProperty(PROP_VERBOSE, 2);
        CounterGroup monitoring = context.getMonitoringSupport();
        final ISerializer<IRecord> rs = fmt.serializer();
        // With verbose below 1 the whole step is silent, and every sub-logger derived from this
        // logger is silent too.
        this.logger = verbose < 1 ? NoLocLogger.INSTANCE : this.pc.getLocalizedLogger().createSubLogger(cfg.getId());
        this.qIn = qIn;
        this.fmt = fmt;
        this.innerFmt = innerFmt;
        this.bPk = UnifyUtil.createPkBinding(fmt, cfg.getPrimaryKeyColumn(), innerFmt);
        // A missing delete-flag column compiles to the constant FALSE, so isDelete then never
        // reports a deletion.
        this.eDelete = ExpressionWrapper.safeCompile(cfg.getDeleteFlagColumn(), Literal.FALSE).createInstance(this.pc);
        this.bTimestamp = UnifyUtil.createBinding(fmt, cfg.getTimestampColumn(), innerFmt);
        // Processing status and timestamp columns are optional. A blank name yields NO_BINDING,
        // and a configured column must produce the binding type named in the cast.
        this.bChangedFlag = (StringBinding) createBinding(fmt, cfg.getProcessingStatusColumn(), StringBinding.NO_BINDING);
        this.bChangedTimestamp = (DateTimeBinding) createBinding(fmt, cfg.getProcessingTimestampColumn(), DateTimeBinding.NO_BINDING);
        // Without an output queue, records still go through OutputReceiver and are counted, but
        // end in the trash receiver.
        this.output = new OutputReceiver((qOut == null) ? UnifyUtil.TRASH_RECEIVER : new QueueBatcher(qOut, 25));
        this.defaultRpm = new RequestProcessMode(cfg.getProcessingMode(), cfg.updateMode(), cfg.isReadOnly());
        this.nonIncremental = this.defaultRpm.mode == ProcessingMode.NONINCREMENTAL;
        // Non-incremental steps use the dummy repository service and have no update coordinator.
        // All other modes need both a data source and a repository name after trimming, otherwise
        // construction fails.
        if (this.nonIncremental) {
            this.service = DummyRepositoryService.INSTANCE;
            this.updateCoordinator = null;
        } else {
            String dsn = StringUtil.trimToNull(cfg.getDataSource());
            String rpn = StringUtil.trimToNull(cfg.getRepositoryName());
            if (dsn == null || rpn == null) {
                throw new IllegalStateException("Datasource or repository name not set");
            }
            IRepositoryServiceProvider rsp = AbstractRepositoryServiceProvider.getInstance(this.pc);
            this.service = rsp.getService(rpn, dsn, this.pc, this.ps, verbose < 5 ? NoLocLogger.INSTANCE:
                    this.logger.createSubLogger("REPO"));
            this.updateCoordinator = this.service.getCoordinator();
        }
        this.oprp = new OperationRecordProvider(fmt, innerFmt, this.service);
        // Example: a configured minimum of 0 or -5 becomes 1.
        this.minIdIdToAssign = Math.max(1L, cfg.getMinimumIdToAssign());

        ExtendedUnify.OutputStrategy ost = cfg.getOutputStrategy();
        this.outputStrategy = ost.createRuntime(this.output, this.oprp, this.pc);
        this.tranSize = Math.max(10, rp.getIntProperty(PROP_MINGROUP, 1000));

        IOperationConfig[] ops = cfg.getOperations();
        // A single cached thread pool shared by every operation context. It is shut down only by
        // the disposable handler, not after each run.
        final ExecutorService executor = Executors.newCachedThreadPool();
        this.operations = new IOperationRuntime[ops.length];
        for (int i = 0; i < ops.length; i++) {
            final String opid = ops[i].getId();
            // Each operation gets its own sub-logger and monitoring sub-group keyed by its id, and
            // its own output receivers built from the queue map with the same index.
            OperationContext oc = new OperationContext(this, opid, executor, verbose,
                    verbose < 3 ? NoLocLogger.INSTANCE : this.logger.createSubLogger(opid),
                    monitoring.createSubGroup(opid));
            this.operations[i] = ops[i].createRuntime(i, oc, createReceiversMap(queueMaps[i]));
        }

        // Wires the chain from the last operation backwards. With three operations, op0 sends to
        // op1, op1 to op2, and op2 to this instance, whose processRecord forwards to the updater.
        IOperationProcessor next = this;
        for (int i = this.operations.length - 1; i >= 0; i--) {
            this.operations[i].setReceiver(next);
            next = this.operations[i];
        }
        this.processor = next;
        ITemporaryFileProvider tfp = this.pc.getFileSystem().getTemporaryFileProvider();
        this.pkChecker = new PkChecker(rp, this.pc);
        // Both restart stores share the record serializer and the temporary file provider.
        this.outRestarts = (IObjectStore) new ObjectStore(10000, rs, tfp);
        this.inRestarts = (IObjectStore) new ObjectStore(10000, rs, tfp);
        this.progress = ProgressMonitorUtil.createStdMonitor(monitoring);

        // Releases long-lived resources when the process context is disposed. The updater and
        // accessor are checked for null because run's finally block may already have released
        // them.
        this.pc.addDisposableHandler(new IDisposableHandler() {
            public void dispose() throws Exception {
                pkChecker.dispose();
                outRestarts.close();
                inRestarts.close();
                executor.shutdown();
                for (IOperationRuntime opr : operations) {
                    opr.close();
                }
                if (updater != null) {
                    updater.dispose();
                }
                if (accessor != null) {
                    accessor.dispose();
                }
                service.dispose();
            }
        });
    }

    /**
     * Drives one run. Empty input returns before anything is initialised; otherwise the mode
     * selects the run* method, failures are wrapped unchecked, and cleanup always happens.
     */
    public void run() throws Exception {
        // For the queue source, isEmpty fetches the first batch and keeps it, so nextRecord later
        // returns those records instead of losing them.
        if (this.inputRecordSource.isEmpty()) return;
        this.log("start");
        this.initProcess();
        // The output count is per run, so it is reset before the logged total is accumulated
        // again.
        this.output.count = 0L;
        boolean ok = false;
        try {
            try {
                switch (this.rpm.mode) {
                    case NORMAL:
                    case IDENTIFY:
                        this.runNormal();
                        break;
                    default:
                        break;
                    case QUICKIDENTIFY:
                        this.runIdentify();
                        break;
                    case RELOAD:
                        this.runReload();
                        break;
                    case WRITER:
                        this.runWriter();
                        break;
                    case NONINCREMENTAL:
                        this.runNonincremental();
                }
            } catch (Throwable e) {
                throw new WrappingRuntimeException(e);
            }
            ok = true;
        } finally {
            // The cleanup order matters: the operation chain finishes before the output strategy
            // and the updater, then the updater and accessor are released. Nulling them makes the
            // next run's initProcess create fresh ones.
            this.pkChecker.reset();
            this.processor.finish();
            this.outputStrategy.finish();
            this.updater.finish();
            this.updater.dispose();
            this.updater = null;
            if (this.accessor != null) {
                this.accessor.dispose();
                this.accessor = null;
            }
            this.logCount("output", this.output.count);
            if (ok) {
                this.log("finished");
            } else {
                this.log("failed");
            }
        }

    }

    /**
     * Runs the main pass over the queue, then replays restarted records until a pass produces
     * none.
     */
    private void runNormal() throws Exception {
        this.setMaxId(0L);
        this.inRestarts.reset();
        this.outRestarts.reset();

        this.runit(this.inputRecordSource);

        // Swaps the stores: last pass's output becomes this pass's input and is rewound for
        // reading, while the emptied former input collects new restarts. Resetting inRestarts
        // after the pass leaves it empty for the next swap.
        while (this.outRestarts.size() > 0L) {
            this.logCount("restart", this.outRestarts.size());
            IObjectStore<IRecord> t = this.outRestarts;
            this.outRestarts = this.inRestarts;
            this.inRestarts = t;
            this.inRestarts.rewind();
            this.runit(this.restartRecordSource);
            this.inRestarts.reset();
        }

    }

    /**
     * Processes one pass from the given source. In NORMAL mode records go to the repository
     * joiner, and in the other modes routed here (IDENTIFY) they go straight into the operation
     * chain.
     */
    private void runit(final IRecordSource recordSource) throws Exception {
        this.cntInput = 0L;
        this.cntNew = 0L;
        this.cntChange = 0L;
        this.cntUnchange = 0L;
        this.cntDelete = 0L;
        this.cntRedDelete = 0L;
        this.cntDiscard = 0L;
        this.cntUpdate = 0L;
        // Counts only the records accepted by the key checker; it is used as the progress
        // estimate.
        int cntProcess = 0;

        this.log("reading");
        this.updater.startBatch();
        this.processor.startBatch();
        IRecord rec;
        String pk;
        if (this.rpm.mode == ProcessingMode.NORMAL) {
            Date ts;
            // The joiner receives this instance as its client. The new/change/unchange/delete
            // counters are incremented by the process* methods below, which is why they are logged
            // only after join.
            final IRepoAccessor.IJoiner joiner = this.accessor.getJoiner(this);

            // Each pass starts with an empty key set, so a key replayed in a restart pass is not
            // treated as a duplicate of the first pass.
            this.pkChecker.reset();
            while ((rec = recordSource.nextRecord()) != null) {

                // Clears the status and processing timestamp columns so values left from earlier
                // processing do not leak into output.
                this.clearOutputAttributes(rec);
                pk = this.bPk.getString(rec);
                if (this.pkChecker.check(pk)) {
                    ts = this.getTs(rec);
                    // A missing timestamp is submitted as 0.
                    joiner.submit(pk, rec, (ts == null) ? 0L : ts.getTime());
                    ++cntProcess;
                } else {
                    // Records with a null or duplicate key skip the joiner but are still counted
                    // as input.
                    this.sendInvalidRecord(rec);
                }

                ++this.cntInput;
            }

            this.pkChecker.reset();
            this.logCount("input", this.cntInput);
            this.log("joining");
            joiner.join();
            joiner.dispose();
            this.logCount("new", this.cntNew);
            this.logCount("change", this.cntChange);
            this.logCount("unchange", this.cntUnchange);
            this.logCount("delete", this.cntDelete);
            this.logCount("red_delete", this.cntRedDelete);
            this.logCount("discard", this.cntDiscard);
        } else {
            // No key check and no repository lookup here: each record is merged by the operations
            // and enters the chain as a dirty status 7 record.
            while ((rec = recordSource.nextRecord()) != null) {
                this.mergeRecord(rec, null);
                this.processor.processRecord(this.createOperRecord(7, null, 0L, rec, null, true));
                ++this.cntInput;
            }

            this.logCount("input", this.cntInput);
        }

        this.log("processing");
        // Progress is estimated from cntProcess, which stays 0 in the non-NORMAL branch.
        ProgressMonitorUtil.initProgressMonitoring(this.processor, this.progress, cntProcess);
        this.processor.finishBatch();
        this.log("updating");
        // The updater finishes only after the whole chain has finished its batch, so every record
        // the operations emitted has reached it.
        this.updater.finishBatch();
        this.log("processed");
        this.logCount("update", this.cntUpdate);
    }

    /**
     * Pushes each merged record through the chain as an IdentRecord. There are no batch calls, and
     * processIdentRecord at the end writes straight to output.
     */
    private void runIdentify() throws Exception {
        this.cntInput = 0L;
        this.log("reading");

        this.setMaxId(0L);

        IRecord rec;
        while ((rec = this.inputRecordSource.nextRecord()) != null) {
            this.mergeRecord(rec, null);
            this.processor.processIdentRecord(new IdentRecord(rec));
            ++this.cntInput;
        }

        this.logCount("input", this.cntInput);
    }

    /**
     * Feeds every record into the chain as a dirty status 0 record, with no key check and no
     * repository lookup.
     */
    private void runNonincremental() throws Exception {
        this.cntInput = 0L;
        this.log("reading");
        this.setMaxId(0L);
        this.updater.startBatch();
        this.processor.startBatch();
        IRecord rec;
        while ((rec = this.inputRecordSource.nextRecord()) != null) {
            this.mergeRecord(rec, null);
            this.clearOutputAttributes(rec);
            this.processor.processRecord(this.createOperRecord(0, null, 0L, rec, null, true));
            ++this.cntInput;
        }

        this.logCount("input", this.cntInput);
        this.log("processing");
        ProgressMonitorUtil.initProgressMonitoring(this.processor, this.progress, this.cntInput);
        this.processor.finishBatch();
        this.updater.finishBatch();
        this.log("processed");
    }

    /**
     * Works in two passes. The first validates keys, finds the highest id the operations already
     * use and buffers the records in inRestarts. The updater's max id is then set before any
     * record reaches the chain, and the second pass replays the buffer.
     */
    private void runReload() throws Exception {
        this.cntInput = 0L;
        int cntProcess = 0;
        long maxId = 0L;
        String pk;
        Date ts;
        IRecord rec;
        this.log("reading");
        this.pkChecker.reset();
        this.inRestarts.reset();
        while ((rec = this.inputRecordSource.nextRecord()) != null) {
            this.clearOutputAttributes(rec);
            pk = this.bPk.getString(rec);
            if (this.pkChecker.check(pk)) {
                // selMaxId folds each operation's highest used id for this record into the running
                // maximum.
                for (IOperationRuntime oper : this.operations) {
                    maxId = UnifyUtil.selMaxId(maxId, oper.getMaxUsedId(rec));
                }

                this.inRestarts.write(rec);
                ++cntProcess;
            } else {
                this.sendInvalidRecord(rec);
            }

            ++this.cntInput;
        }

        this.pkChecker.reset();
        this.updater.startBatch();

        // Seeded only after the whole input is read. For example, with used ids up to 500 and a
        // minimum of 1000, the seed is 999.
        this.setMaxId(maxId);
        this.processor.startBatch();
        this.inRestarts.rewind();
        // The buffered records already passed the key check and had their output columns cleared,
        // so both steps are skipped here.
        while ((rec = this.restartRecordSource.nextRecord()) != null) {
            pk = this.bPk.getString(rec);
            ts = this.getTs(rec);
            // processWrite returns null for records flagged as deleted, which it has already
            // handled itself.
            OperationRecordProvider.OperationRecord or = this.processWrite(pk, rec, (ts == null) ? 0L : ts.getTime());
            if (or != null) {
                this.processor.processRecord(or);
            }
        }
        this.inRestarts.reset();
        this.logCount("input", this.cntInput);
        this.log("processing");
        ProgressMonitorUtil.initProgressMonitoring(this.processor, this.progress, cntProcess);
        this.processor.finishBatch();
        this.updater.finishBatch();
        this.log("processed");
    }

    /**
     * Single pass that bypasses the operation chain. Each operation only fills the keys of the
     * record before it goes directly to the updater.
     */
    private void runWriter() throws Exception {
        this.cntInput = 0L;
        this.updater.startBatch();
        long maxId = 0L;
        this.log("reading");
        this.pkChecker.reset();

        IRecord rec;
        while ((rec = this.inputRecordSource.nextRecord()) != null) {
            this.clearOutputAttributes(rec);
            final String pk = this.bPk.getString(rec);
            if (this.pkChecker.check(pk)) {
                Date ts = this.getTs(rec);
                OperationRecordProvider.OperationRecord or = this.processWrite(pk, rec, (ts == null) ? 0L : ts.getTime());
                if (or != null) {
                    for (IOperationRuntime oper : this.operations) {
                        maxId = UnifyUtil.selMaxId(maxId, oper.getMaxUsedId(rec));
                        oper.populateKeys(or);
                    }

                    this.updater.submitRecord(or);
                }
            } else {
                this.sendInvalidRecord(rec);
            }

            ++this.cntInput;
        }

        this.pkChecker.reset();
        // Calls the updater directly rather than setMaxId, so minIdIdToAssign is not applied in
        // this mode.
        this.updater.setMaxId(maxId);
        this.updater.finishBatch();
        this.logCount("input", this.cntInput);
    }

    /**
     * Resolves the mode for this run, tells every operation about it, and builds the accessor and
     * updater to match.
     */
    private void initProcess() throws Exception {
        if (this.nonIncremental) {
            this.rpm = this.defaultRpm;
        } else {
            this.rpm = RequestProcessMode.merge(this.pc.getRequestContext(), this.defaultRpm);
        }

        for (IOperationRuntime opr : this.operations) opr.setProcessingMode(this.rpm.mode);
        if (this.rpm.mode == ProcessingMode.NONINCREMENTAL) {
            this.accessor = null;
            this.updater = new NoUpdater(new StandardIdStrategy(), this);
            return;
        }

        // The boolean passed to the accessor is true only for RELOAD and WRITER.
        this.accessor = new RepoAccessorImpl(this.service, this.rpm.mode == ProcessingMode.RELOAD || this.rpm.mode == ProcessingMode.WRITER, this.innerFmt, this.fmt, this.pc);
        // NORMAL chooses among Direct, ExclusiveGroup and Group updaters. IDENTIFY and
        // QUICKIDENTIFY use a NoUpdater with the identify id strategy and then fall into the
        // default break. RELOAD and WRITER choose Direct or ExclusiveGroup only.
        switch (this.rpm.mode) {
            case NORMAL:
                if (this.rpm.updateMode == UpdateMode.DIRECT) {
                    this.updater = new DirectUpdater(this.accessor, this.updateCoordinator, this, this.tranSize);
                } else if (rpm.updateMode == UpdateMode.EXCLUSIVE) {
                    this.updater = new ExclusiveGroupUpdater(this.accessor, this.updateCoordinator, this, this.tranSize, this.oprp, this.ps, this.pc);
                } else {
                    this.updater = new GroupUpdater(this.accessor, this.updateCoordinator, this, this.tranSize, this.oprp, this.ps, this.pc);
                }
                break;
            case IDENTIFY:
            case QUICKIDENTIFY:
                this.updater = new NoUpdater(new IdentifyIdStrategy(), this);
            default:
                break;
            case RELOAD:
            case WRITER:
                if (this.rpm.updateMode == UpdateMode.DIRECT) {
                    this.updater = new DirectUpdater(this.accessor, this.updateCoordinator, this, this.tranSize);
                } else {
                    this.updater = new ExclusiveGroupUpdater(this.accessor, this.updateCoordinator, this, this.tranSize, this.oprp, this.ps, this.pc);
                }
        }

        // Applied to every updater built by the switch; the non-incremental NoUpdater returns
        // earlier and skips this.
        this.updater.setReadOnly(this.rpm.readOnly);
    }

    /**
     * Example: maxId 0 with a minimum of 1 gives 0, and maxId 0 with a minimum of 1000 gives 999.
     */
    private void setMaxId(final long maxId) {
        this.updater.setMaxId(Math.max(maxId, this.minIdIdToAssign - 1L));
    }

    public void startBatch() throws Exception {
    }

    /**
     * End of the operation chain. A record still carrying status 5 is rebuilt as a status 8 record
     * with the same key, timestamp, source record and meta, then submitted to the updater.
     */
    public void processRecord(OperationRecordProvider.OperationRecord or) throws Exception {
        if (or.getIncrStat() == 5) {
            or = this.createOperRecord(8, or.getPk(), or.getTs(), or.getSourceRecord(), or.getMeta(), true);
        }

        this.updater.submitRecord(or);
    }

    public void processIdentRecord(final IdentRecord ir) throws Exception {
        IRecord rec = ir.getRecord();
        // Writes the status flag for the record's status, then sends it straight to the counted
        // output, bypassing the output strategy.
        this.bChangedFlag.setString(rec, IncrementalStatus.getStatusFlag(false, ir.getIncrstat()));
        if (ir.isInput()) {
        }

        output.submitRecord(rec);
    }

    public void processUngroupedRecord(OperationRecordProvider.OperationRecord or) throws Exception {
    }

    public void finishBatch() throws Exception {
    }

    public void finish() throws Exception {
    }

    /**
     * As the last stage of the chain, this instance passes progress monitoring on to the updater.
     */
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        ProgressMonitorUtil.initProgressMonitoring(this.updater, monitor, estimatedTotal);
    }

    public void setTotalWork(long total) {
        this.updater.setTotalWork(total);
    }

    /**
     * The method declares no checked exception, so an updater failure is rethrown as an unchecked
     * RuntimeException.
     */
    public long nextId() {
        try {
            return this.updater.nextId();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same classification as processNew, but a non-deleted record is returned instead of being
     * merged and sent into the chain, so each caller decides where it goes.
     */
    private OperationRecordProvider.OperationRecord processWrite(final String pk, final IRecord record, final long ts) throws Exception {
        if (this.isDelete(record)) {
            ++this.cntRedDelete;
            // A deletion with a real timestamp is submitted to the updater as status 9. Without a
            // timestamp it goes directly to the output strategy with the status 8 flag.
            if (ts > 0L) {
                this.updater.submitRecord(this.createOperRecord(9, pk, ts, record, null, true));
            } else {
                this.sendRedundantDeletionRecord(record);
            }

            return null;
        } else {
            ++this.cntNew;
            return this.createOperRecord(1, pk, ts, record, null, true);
        }
    }

    /**
     * Handles a key with no repository counterpart. A delete-flagged record is redundant; any
     * other record is merged with no outer record and enters the chain as a dirty status 1 record.
     */
    public void processNew(String pk, long ts, IRecord record) throws Exception {
        if (this.isDelete(record)) {
            ++this.cntRedDelete;
            if (ts > 0L) {
                this.updater.submitRecord(this.createOperRecord(9, pk, ts, record, null, true));
            } else {
                this.sendRedundantDeletionRecord(record);
            }
        } else {
            ++this.cntNew;
            this.mergeRecord(record, null);

            this.processor.processRecord(this.createOperRecord(1, pk, ts, record, null, true));
        }
    }

    /**
     * Handles a key whose repository meta is passed in as repMeta. A delete-flagged input goes to
     * the updater as status 8 with that meta; any other input is counted as new and enters the
     * chain as status 6.
     */
    public void processDeleted(final String pk, final long ts, final IRecord record, final RecordMeta repMeta) throws Exception {
        if (this.isDelete(record)) {
            ++this.cntRedDelete;
            this.updater.submitRecord(this.createOperRecord(8, pk, ts, record, repMeta, true));
        } else {
            ++this.cntNew;
            this.mergeRecord(record, null);
            this.processor.processRecord(this.createOperRecord(6, pk, ts, record, repMeta, true));
        }
    }

    /**
     * Handles a key present in the repository. A delete request enters the chain as status 5 built
     * around the repository record; otherwise the input is merged with the repository record and
     * compared to it.
     */
    public void processExisting(final String pk,
                                final long ts,
                                final IRecord record,
                                final RecordMeta repMeta,
                                final IRecord repRecord) throws Exception {
        if (this.isDelete(record)) {
            ++this.cntDelete;
            this.processor.processRecord(this.oprp.create(5, -1, pk, ts, repRecord, repMeta, record, true));
        } else {
            this.mergeRecord(record, repRecord);
            // The comparison only decides the dirty flag and which counter is incremented: equal
            // records go on as clean status 2, different ones as dirty status 2.
            if (this.oprp.isEqual(record, repRecord)) {
                ++this.cntUnchange;
                this.processor.processRecord(this.createOperRecord(2, pk, ts, record, repMeta, false));
            } else {
                ++this.cntChange;
                this.processor.processRecord(this.createOperRecord(2, pk, ts, record, repMeta, true));
            }
        }

    }

    /**
     * The input is discarded with status 11 when delete-flagged, otherwise 10. The repository
     * record, when present, still enters the chain as a clean status 3 record under its own key
     * and timestamp from repMeta.
     */
    public void processOlder(final String pk,
                             final long ts,
                             final IRecord record,
                             final RecordMeta repMeta,
                             final IRecord repRecord) throws Exception {
        if (this.isDelete(record)) {
            this.sendOlderRecord(record, 11);
        } else {
            this.sendOlderRecord(record, 10);
        }

        if (repRecord != null) {
            this.processor.processRecord(this.createOperRecord(3, repMeta.getPk(), repMeta.getTs(), repRecord, repMeta, false));
        }

    }

    /**
     * Used for records that fail the key check. They get the literal flag "Y" and count as
     * discarded.
     */
    private void sendInvalidRecord(final IRecord record) throws Exception {
        ++this.cntDiscard;
        this.bChangedFlag.setString(record, "Y");
        this.outputStrategy.submitDiscardedRecord(record);
    }

    private void sendOlderRecord(final IRecord record, final int incrStat) throws Exception {
        ++this.cntDiscard;
        this.bChangedFlag.setString(record, IncrementalStatus.getStatusFlag(false, incrStat));
        this.outputStrategy.submitDiscardedRecord(record);
    }

    /**
     * Not counted as discarded; the caller has already incremented cntRedDelete.
     */
    private void sendRedundantDeletionRecord(final IRecord record) throws Exception {
        this.bChangedFlag.setString(record, IncrementalStatus.getStatusFlag(false, 8));
        this.outputStrategy.submitDirectRecord(record);
    }


    /**
     * Only real updates are counted; both paths stamp the status flag and timestamp before handing
     * the result record to the output strategy.
     */
    public void submitUpdatedRecord(final OperationRecordProvider.OperationRecord or, final long updateTs, boolean realUpdate) throws Exception {
        if (realUpdate) {
            ++this.cntUpdate;
        }
        this.setOutputAttributes(or, updateTs);
        this.outputStrategy.submitChangedRecord(or);
    }

    public void submitUnchangedRecord(final OperationRecordProvider.OperationRecord or, final long updateTs) throws Exception {
        this.setOutputAttributes(or, updateTs);
        this.outputStrategy.submitUnchangedRecord(or);
    }

    private void clearOutputAttributes(final IRecord record) {
        this.bChangedFlag.setString(record, null);
        this.bChangedTimestamp.setDateTime(record, null);
    }

    /**
     * Lets the first getExpand() operations reset their own output columns before the status flag
     * and the update time are written. An update time of 0 leaves the timestamp column null.
     */
    private void setOutputAttributes(final OperationRecordProvider.OperationRecord or, final long updateTs) {
        final IRecord record = or.getResultRecord();

        for (int i = 0; i < or.getExpand(); ++i) {
            this.operations[i].resetOutputAttributes(record);
        }

        this.bChangedFlag.setString(record, or.getStatusFlag());
        this.bChangedTimestamp.setDateTime(record, (updateTs == 0L) ? null : new Date(updateTs));
    }

    /**
     * Feeds the restart loop of runNormal. Status 5 records save their source record, status 4
     * records are dropped, and any other status saves its result record.
     */
    public void submitDiscardedRecord(final OperationRecordProvider.OperationRecord or) throws IOException {
        if (or.getIncrStat() == 5) {
            this.outRestarts.write(or.getSourceRecord());
        } else if (or.getIncrStat() != 4) {
            this.outRestarts.write(or.getResultRecord());
        }
    }

    // ---------------------------------------------------------------------
    // records input & output
    // ---------------------------------------------------------------------

    private static class OutputReceiver implements IRecordReceiver {
        /**
         * Receives every record the step outputs, whether from the output strategy or from
         * processIdentRecord.
         */
        private final IRecordReceiver delegate;
        private long count = 0L;

        private OutputReceiver(final IRecordReceiver delegate) {
            this.delegate = delegate;
        }

        public void submitRecord(final IRecord record) throws Exception {
            ++this.count;
            this.delegate.submitRecord(record);
        }

        public void finish() throws Exception {
            this.delegate.finish();
        }
    }

    /**
     * Pull-style record source. nextRecord returns null when the source is exhausted.
     */
    private interface IRecordSource {
        boolean isEmpty() throws Exception;

        IRecord nextRecord() throws Exception;
    }

    /**
     * Reads the input queue batch by batch. A null batch from getBatch marks the end of input.
     */
    private class QueueRecordSource implements IRecordSource {
        private IRecord[] batch;
        private int pos;

        private QueueRecordSource() {
            this.batch = null;
            this.pos = 0;
        }

        public boolean isEmpty() throws Exception {
            if (this.batch != null) {
                return false;
            } else {
                // Keeps the fetched batch, so the records seen here are the first ones nextRecord
                // returns.
                this.batch = ExtendedUnifyInstance.this.qIn.getBatch();
                this.pos = 0;
                return this.batch == null;
            }
        }

        public IRecord nextRecord() throws InterruptedException {
            if (this.batch != null && this.pos < this.batch.length) {
                return this.batch[this.pos++];
            } else {
                // Once the current batch is used up, the next one is fetched and its first record
                // returned. Position 0 is consumed immediately, so pos becomes 1.
                this.batch = ExtendedUnifyInstance.this.qIn.getBatch();
                this.pos = 0;
                return this.batch == null ? null : this.batch[this.pos++];
            }
        }
    }

    private class RestartRecordSource implements IRecordSource {

        public boolean isEmpty() throws Exception {
            // Reads through the field on every call, so after runNormal's swap it sees the store
            // currently assigned to inRestarts.
            return ExtendedUnifyInstance.this.inRestarts.size() == 0L;
        }

        public IRecord nextRecord() throws Exception {
            return ExtendedUnifyInstance.this.inRestarts.read();
        }
    }

    /**
     * Rejects null keys and, when enabled by property (on by default), keys already seen since the
     * last reset. Warnings are capped per kind until reset.
     */
    private static class PkChecker {
        private static final String PROP_ENABLED = "unify.pkChecker.enable";
        private static final String PROP_INMEMORY = "unify.pkChecker.inMemory";


        /**
         * Index 0 counts null keys and index 1 counts duplicates.
         */
        private final int[] errCount;
        private final StringSet pkSet;
        private final IProcessContext pc;

        private PkChecker(final IRuntimeProperties rp, final IProcessContext pc) {
            this.errCount = new int[2];
            this.pc = pc;
            // When disabled, pkSet is null and only the null-key check applies. The in-memory size
            // property, default 10000, is passed to StringSet.
            if (rp.getBooleanProperty(PROP_ENABLED, true)) {
                this.pkSet = new StringSet(rp.getIntProperty(PROP_INMEMORY, 10000), pc);
            } else {
                this.pkSet = null;
            }

        }

        private boolean check(final String pk) {
            if (pk == null) {
                // The post-increment caps warnings: counts 0 to 9 report, so at most 10 null-key
                // warnings per reset, and likewise at most 20 duplicate warnings below.
                if (this.errCount[0]++ < 10) {
                    this.pc.getErrorProcessingSupport().reportError(RuntimeErrorSeverity.WARNING, "", "runtime.error.incremental.null_primary_key", new Object[0]);
                }

                return false;
            } else {
                if (this.pkSet != null) {
                    // add returning false means the key was already in the set, so the second and
                    // later occurrences are rejected and only the first is kept.
                    if (!this.pkSet.add(pk)) {
                        if (this.errCount[1]++ < 20) {
                            this.pc.getErrorProcessingSupport().reportError(RuntimeErrorSeverity.WARNING, "", "runtime.error.incremental.duplicate_primary_key", new Object[]{pk});
                        }

                        return false;
                    }
                }

                return true;
            }
        }

        /**
         * Clears both warning counters and the key set, so each pass or run checks keys from
         * scratch.
         */
        private void reset() {
            int[] counts = this.errCount;
            this.errCount[1] = 0;
            counts[0] = 0;
            if (this.pkSet != null) {
                this.pkSet.clear();
            }

        }

        public void dispose() throws Exception {
            if (this.pkSet != null) {
                this.pkSet.dispose();
            }
        }
    }
//
// region -------------------- helper methods -----------------------------
//

    private static Map<String, IRecordReceiver> createReceiversMap(Map<String, IQueueInputEndpoint> queueMap) {
        // Wraps every named queue in a QueueBatcher with the same 25 used for the main output
        // queue.
        Map<String, IRecordReceiver> out = new HashMap<>(queueMap.size());

        for (Map.Entry<String, IQueueInputEndpoint> me : queueMap.entrySet()) {
            out.put(me.getKey(), new QueueBatcher(me.getValue(), 25));
        }

        return out;
    }

    /**
     * Blank or whitespace-only names yield the supplied default instead of a read-write binding.
     */
    private static Binding createBinding(final IRecordFormat fmt, String name, final Binding dft) {
        name = StringUtil.trimToNull(name);
        return name == null ? dft : fmt.createBinding(name, AccessMode.RW);
    }

    /**
     * Runs every operation's merge in chain order. outer is null for records without a repository
     * counterpart.
     */
    private void mergeRecord(final IRecord merged, final IRecord outer) {
        for (IOperationRuntime oper : this.operations) {
            oper.mergeRecord(merged, outer);
        }

    }

    /**
     * Only Boolean.TRUE counts as a deletion; null or any other result means the record is not
     * deleted.
     */
    private boolean isDelete(final IRecord record) {
        return Boolean.TRUE.equals(this.eDelete.evaluate(new IRecord[]{record}));
    }

    // rounds the timestamp down to a multiple of 10 ms
    private Date getTs(final IRecord record) {
        // Example: 1234567 ms has remainder 7 and becomes 1234560. A negative time such as -15 has
        // remainder -5 and becomes -10, rounding toward zero.
        Date d = (Date) this.bTimestamp.get(record);
        if (d != null) {
            long t = d.getTime();
            final long r = t % 10L;
            if (r != 0L) {
                d = new Date(t - r);
            }
        }

        return d;
    }

    private void logCount(String key, long cnt) {
        this.log("count." + key, cnt);
    }

    /**
     * Every message key is prefixed with "eu.", and counts become "eu.count.<key>".
     */
    private void log(String key, Object... args) {
        this.logger.info("eu." + key, args);
    }

//
// endregion
//

    private OperationRecordProvider.OperationRecord createOperRecord(final int incrStat, final String pk, final long ts, final IRecord record, final RecordMeta meta, final boolean dirty) {
        // Builds an operation record with op -1 and no second record. The 3-argument overload
        // below instead builds status 4 records for expanded repository rows.
        return this.oprp.create(incrStat, -1, pk, ts, record, meta, null, dirty);
    }

    /**
     * Without an accessor, as in non-incremental mode, expansion is a no-op. Otherwise each
     * expanded repository row is turned into an operation record and handed back to the requesting
     * operation.
     */
    protected IRepoAccessor.IExpander getExpander(final int op, final boolean secExpand, final IOperationRuntime operation) throws Exception {
        if (this.accessor == null) {
            return IRepoAccessor.ZERO_EXPANDER;
        }
        return this.accessor.getExpander(op, secExpand, new IRepoAccessor.IExpanderClient() {
            public void processExpanded(final IRecord repRecord, final RecordMeta repMeta) throws Exception {
                operation.processExpandedRecord(ExtendedUnifyInstance.this.createOperRecord(op, repRecord, repMeta));
            }
        });
    }

    /**
     * Copies the key and timestamp from the repository meta into the record itself, so key and
     * timestamp bindings read the same values later. The record is built clean with status 4 and
     * the given op.
     */
    protected OperationRecordProvider.OperationRecord createOperRecord(final int op, final IRecord repRecord, final RecordMeta repMeta) {
        final String pk = repMeta.getPk();
        final long ts = repMeta.getTs();
        this.bPk.setString(repRecord, pk);
        this.bTimestamp.set(repRecord, new Date(ts));

        return this.oprp.create(4, op, pk, ts, repRecord, repMeta, null, false);
    }
}
