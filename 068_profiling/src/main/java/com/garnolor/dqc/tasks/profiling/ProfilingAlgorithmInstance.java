/*
 * Runs a data profiling step over one or more input queues. The constructor builds a shared
 * GlobalRuntimeContext (optional drill-through data source, maskers, monitors), one
 * FkAnalysisRuntime per FK analysis and one RollUpWrap per input, then starts the runtimes. run()
 * reads every input on its own thread, computes results either in those threads or afterwards in
 * order, optionally runs drill-through, and writes everything into temporary storage through a
 * CifFileResultWriter. That storage is copied to the output file and read back as a model for a
 * JSON or XML export and for an optional single JSON record on the output queue. Input threads
 * report failures through reportError, whose shared error flag makes run discard the results.
 */
package com.garnolor.dqc.tasks.profiling;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.monitoring.NullProgressMonitor;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.io.ciffile.CifFileMetadata;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.ciffile.MetadataType;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.dqc.io.json.JsonStructureWriter;
import com.garnolor.dqc.io.json.JsonWriter;
import com.garnolor.dqc.io.storage.IROStorage;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.StorageBufferAdapter;
import com.garnolor.dqc.io.storage.TempStorage;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.model.monitoring.StdProgressMonitor;
import com.garnolor.dqc.model.monitoring.SynchronizedProgressMonitor;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.common.text.CharacterGroupsRuntime;
import com.garnolor.dqc.tasks.profiling.common.DrillDownManager;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.dqc.tasks.profiling.config.FkAnalysis;
import com.garnolor.dqc.tasks.profiling.config.MaskCfg;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;
import com.garnolor.dqc.tasks.profiling.domain.DomainAnalyseContext;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResultRoot;
import com.garnolor.dqc.tasks.profiling.result.RollUpWrapResult;
import com.garnolor.dqc.tasks.profiling.runtime.FkAnalysisRuntime;
import com.garnolor.dqc.tasks.profiling.runtime.RollUpWrap;
import com.garnolor.profiling.api.GlobalProfilingRuntimeContext;
import com.garnolor.profiling.results.model.ProfileResultRoot;
import com.garnolor.profiling.results.model.export.ProfileExportUtil;
import com.garnolor.profiling.results.storage.CifFileResultWriter;
import com.garnolor.profiling.results.storage.IProfilingResultStorage;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;
import com.garnolor.profiling.results.storage.ProfilingResultFile;
import com.garnolor.profiling.results.storage.ResultBeanUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides profiling algorithm.
 */
public class ProfilingAlgorithmInstance extends ComplexStepBase implements IDisposableHandler {
    /**
     * Charset of the export stream; the same string is also handed to the XML writer so both
     * agree.
     */
    private static final String EXPORT_ENCODING = "utf-8";

    /**
     * Source of the progress monitor, the per-input counters and the drill-through write counter.
     */
    private final CounterGroup monitoring;

    private final MaskCfg[] masks;
    /**
     * Indexed in parallel with qIns, inputCounters and the configured inputs, so slot i of each
     * array belongs to the same input.
     */
    private final RollUpWrap[] runtimes;
    private final FkAnalysisRuntime[] fkAnalysis;

    private final IQueueOutputEndpoint[] qIns;
    /**
     * Optional; when non-null it receives exactly one record holding the JSON export, and is then
     * closed.
     */
    private final IQueueInputEndpoint qOut;
    private final IRecordFormat outFmt;

    private final IResource outputFile;
    private final IResource exportFile;
    /**
     * Built from the configured user metadata and copied into the result file by populateMetadata.
     */
    private final Metadata usrMeta;

    private final IncrementalNumCounter[] inputCounters;
    /**
     * When true, each input thread computes right after reading; when false, run computes all
     * inputs one after another once every thread has finished.
     */
    private final boolean threaded;

    // routines
    private final GlobalRuntimeContext grc;

    // state
    private boolean error = false;

    /**
     * Create a new instance.
     * 
     * @param cfg
     *            algorithm config
     * @param qIns
     *            array of input queues
     * @param qOut
     *            output queue (optional)
     * @param fmts
     *            formats of inputs
     * @param outFmt
     *            format of output
     * @param algContext
     *            algorithm context
     * @throws Exception
     *             initialisation failed
     */
    public ProfilingAlgorithmInstance(final ProfilingAlgorithm cfg, final IQueueOutputEndpoint[] qIns, final IQueueInputEndpoint qOut, final IRecordFormat[] fmts, final IRecordFormat outFmt, final IAlgorithmContext algContext) throws Exception {
        final IProcessContext pc = algContext.getProcessContext();
        this.usrMeta = cfg.getUserMetadata().createMetadata();
        this.threaded = cfg.isThreaded();

        // Which data source will be used?
        final ProfilingInput[] inputs = cfg.getInputs();
        // The data source name survives only if at least one input is drill-through; the loop
        // stops at the first such input, so k reaching inputs.length means none. Example: three
        // inputs, none drill-through, gives k = 3 and dsName = null, so no data source is looked
        // up.
        String dsName = cfg.getDataSource();
        if (dsName != null) {
            int k = 0;
            for (; k < inputs.length; k++) {
                if (inputs[k].isDrillThrough()) {
                    break;
                }
            }
            if (k >= inputs.length) {
                dsName = null; // not used
            }
        }
        IDataSource ds = null;
        if (dsName != null) {
            ds = pc.getDatabaseSupport().getDataSourceByName(dsName);
        }

        // prepare maskers
        this.masks = cfg.getMasks();
        // Maskers are keyed by mask name; if two masks share a name, the later one replaces the
        // earlier.
        final Map<String, IStringTranslator> maskers = new HashMap<String, IStringTranslator>(masks.length);
        for (int i = 0; i < masks.length; i++) {
            maskers.put(masks[i].getName(), ProfilingUtil.createMasker(masks[i].getCharacterGroups(), masks[i].isCopyOther()));
        }

        // Setup monitoring.
        this.monitoring = algContext.getMonitoringSupport();
        
        // One standard monitor is shared by all inputs and goes into the global runtime context.
        IProgressMonitor monitor = ProgressMonitorUtil.createStdMonitor(monitoring);
        if (inputs.length > 1) {
            // With a single input the monitor stays unwrapped.
            monitor = SynchronizedProgressMonitor.wrap(monitor); // inputs are processed in the same monitor, it must be thread-safe
        }
        
        // Stays a no-op monitor unless some input is drill-through; in that case one
        // "drillThruWrite" record counter is created, however many drill-through inputs there are.
        IProgressMonitor drillMonitor = new NullProgressMonitor();
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i].isDrillThrough()) {
                drillMonitor = new StdProgressMonitor(this.monitoring.createIncNumCounter("drillThruWrite", BaseCounter.Unit.RECORD));
                break;
            }
        }

        // find resources
        final IFileSystem fs = pc.getFileSystem();
        // A null output file means saveFile later writes nothing.
        final String outFile = cfg.getOutputFile();
        if (outFile == null) {
            this.outputFile = null;
        } else {
            this.outputFile = fs.getResource(new Path(outFile));
        }
        // A null export file means only the output queue, if present, receives the export.
        if (cfg.getExportFile() != null) {
            this.exportFile = fs.getResource(new Path(cfg.getExportFile()));
        } else {
            this.exportFile = null;
        }
        
        GlobalProfilingRuntimeContextFactory runtimeContextFactory = new GlobalProfilingRuntimeContextFactory();
        // The profiling runtime context built here becomes part of the GlobalRuntimeContext below.
        // The output file's canonical path is passed only when a drill-through data source was
        // resolved.
        GlobalProfilingRuntimeContext runtimeContext = runtimeContextFactory.createContext(cfg);

        // build global runtime context
        this.grc = new GlobalRuntimeContext(pc, algContext.getPerformanceSettings(), ds, dsName, ds == null ? null : outputFile.getCanonicalPath(), cfg.getTableNamePrefix(), 
                                LocaleUtil.getLocale(cfg.getDefaultLocale()), maskers, cfg.getOutputLimit(),
                                new DomainAnalyseContext(cfg.getDomains(), cfg.getBusinessDomains(), pc), algContext.getMemoryManager(), monitor, drillMonitor, runtimeContext);

        // Load FK analysis
        final FkAnalysis[] fkas = cfg.getFkAnalysis();
        // FK analyses are built before the input runtimes because every RollUpWrap receives the
        // whole fkAnalysis array.
        this.fkAnalysis = new FkAnalysisRuntime[fkas.length];
        for (int i = 0; i < fkAnalysis.length; i++) {
            fkAnalysis[i] = new FkAnalysisRuntime(i, fkas[i], inputs, grc);
        }

        // Prepare runtimes.
        this.runtimes = new RollUpWrap[inputs.length];
        // Each input gets a record counter named "input_" plus its input name.
        this.inputCounters = new IncrementalNumCounter[inputs.length];
        for (int i = 0; i < runtimes.length; i++) {
            // fmts must have at least one format per configured input, since fmts[i] describes
            // input i.
            runtimes[i] = new RollUpWrap(i, inputs[i], fmts[i], fkAnalysis, grc);
            this.inputCounters[i] = this.monitoring.createIncNumCounter("input_" + inputs[i].getName(), BaseCounter.Unit.RECORD);
        }
        // Registering makes the process context call dispose, which stops every runtime started
        // below.
        pc.addDisposableHandler(this); // we need to dispose handlers

        // assign
        this.qIns = qIns;
        this.qOut = qOut;
        this.outFmt = outFmt;

        // Runtimes are started only after all fields are assigned and the dispose handler is
        // registered.
        for (int i = 0; i < runtimes.length; i++) {
            // start runtimes intermediate data
            this.runtimes[i].start();
        }
    }

    @Override
    public void run() throws Exception {
        final IProcessContext pc = grc.getContext();
        final ILocLogger logger = pc.getLocalizedLogger();

        // Cleared so an error from an earlier run does not suppress this run's results.
        this.error = false;
        // Storage for results.
        final IRWStorage storage = new TempStorage(pc.getFileSystem().getTemporaryFileProvider());
        storage.open();
        // Each input writes through its own sub-writer; FK results and the root bean go through
        // this main writer.
        final CifFileResultWriter writer = new CifFileResultWriter(storage);

        final InputRunnable[] runnables = new InputRunnable[runtimes.length];
        for (int i = 0; i < runtimes.length; i++) {
            // qIns must hold at least one queue per runtime; runnable i pairs runtimes[i], qIns[i]
            // and inputCounters[i].
            runnables[i] = new InputRunnable(runtimes[i], qIns[i], inputCounters[i], writer.createSubWriter(), pc);
        }

        // startBatch runs in the calling thread before any thread exists, so an exception here
        // leaves run before any reading starts.
        for (int i = 0; i < runnables.length; i++) {
            runnables[i].start();
        }

        logger.debug("profile.runtime.creating");
        final Thread[] threads = new Thread[runnables.length];
        for (int i = 0; i < runnables.length; i++) {
            // One thread is created per input whatever the threaded flag says; reading is always
            // concurrent, and the flag only decides where compute runs.
            threads[i] = new Thread(runnables[i]);
        }

        logger.debug("profile.runtime.starting");
        for (int i = 0; i < threads.length; i++) {
            threads[i].start();
        }

        logger.debug("profile.runtime.waiting");
        for (int i = 0; i < threads.length; i++) {
            // Waiting for every thread ensures all reads (and threaded computes) are done; thread
            // failures do not surface here but only through the error flag.
            threads[i].join();
        }

        // Non-threaded mode computes here in input order, and is skipped entirely when any input
        // failed.
        if (!error && !threaded) {
            for (int i = 0; i < runnables.length; i++) {
                runnables[i].compute();
            }
        }

        // On error nothing is written: no output file, no export and no queue record.
        if (error) {
            // Dispose resources.
            storage.close();
        } else {
            // Save results.
            final ProfilingResultRoot rootResult = new ProfilingResultRoot(masks);

            // Drill down.
            final DrillDownManager ddm = grc.getDrillDownManager();
            // Drill-through problems are reported as warnings, which do not set the error flag, so
            // the profile is still saved without drill-down data.
            if (ddm != null) {
                boolean fail;
                try {
                    ddm.start(); // first try to start, if start fails than ignore this with a warning
                    fail = false;
                } catch (Exception e) {
                    fail = true;
                    ddm.dispose();
                    reportError(RuntimeErrorSeverity.WARNING, e, "runtime.error.profiling.unable_to_start_drill_through");
                }

                // Each drillDown uses the result of that input's compute, so it must follow the
                // compute phase.
                if (!fail) {
                    try {
                        for (int i = 0; i < runnables.length; i++) {
                            runnables[i].drillDown();
                        }
                        ddm.commit();
                        // The drill-down is attached to the result only after commit succeeds.
                        rootResult.setDrillDown(ddm);
                    } catch (Exception e) {
                        reportError(RuntimeErrorSeverity.WARNING, e, "runtime.error.profiling.failed_drill_through");
                        // ddm is still passed to populateMetadata below even after this dispose.
                        ddm.dispose();
                    }
                }
            }

            for (int i = 0; i < runnables.length; i++) {
                // Input results are added in the same order as the configured inputs.
                rootResult.addInput(runnables[i].result);
            }
            for (int i = 0; i < fkAnalysis.length; i++) {
                // FK results are collected only after every input has computed, and they are
                // written through the main writer.
                rootResult.addFkAnalysis(fkAnalysis[i].getResult(writer));
            }

            // finish processing
            for (int i = 0; i < runnables.length; i++) {
                // finishBatch is the counterpart of the startBatch call made before the threads
                // were created.
                runnables[i].finish();
            }

            logger.debug("profile.runtime.writing");
            // The root bean is written after all sub-writer output and FK results exist.
            ResultBeanUtil.writeBean(rootResult.getBean(), writer);

            // write results
            populateMetadata(writer.getMetadata(), ddm);
            // Flushing before the copy lets the storage hold the whole result file when saveFile
            // and loadModel read it.
            writer.flush();
            saveFile(storage, outputFile);

            // The export reads the model back from the same storage, so it must come after the
            // flush.
            saveExport(storage);

            // dispose
            storage.close();
        }
    }
    
    /**
     * Copies the storage to the resource in chunks of up to 1 MiB; a null resource writes nothing.
     */
    public static void saveFile(final IROStorage storage, final IResource res) throws IOException {
        if (res == null) {
            return;
        }

        res.getParentResource().mkdirs(); // we must be sure that the path to file exists
        final OutputStream os = res.getOutputStream();
        final byte[] buf = new byte[1024 * 1024];
        final long size = storage.getSize();
        // Example: a 2.5 MiB storage is copied as 1 MiB, 1 MiB and 0.5 MiB; the cast is in range
        // because count never exceeds buf.length.
        for (long pos = 0; pos < size;) {
            final int count = (int) Math.min(size - pos, buf.length);
            storage.read(pos, buf, 0, count);
            os.write(buf, 0, count);
            pos += count;
        }
        os.close();
    }

    private void saveExport(final IROStorage storage) throws UnsupportedEncodingException, IOException, Exception {
        // With neither an export file nor an output queue, the model is not even loaded.
        if (exportFile == null && qOut == null) {
            return;
        }

        // The model is parsed back from the stored result file rather than built from the
        // in-memory results.
        final ProfileResultRoot model = loadModel(storage);

        saveExport(model, exportFile); // can handle null file

        if (qOut != null) {
            final IRecord rec = outFmt.createNewRecord();
            rec.internalSet(0, getJson(model));
            qOut.putBatch(new IRecord[] { rec });
            // Closing the queue after its only record ends the output stream.
            qOut.close();
        }
    }

    /**
     * Writes the model to the resource in the export encoding; the format is chosen by file
     * extension.
     */
    public static void saveExport(final ProfileResultRoot model, final IResource res) throws UnsupportedEncodingException, IOException, Exception {
        if (res == null) {
            return;
        }

        res.getParentResource().mkdirs(); // we must be sure that the path to file exists
        final Writer writer = new OutputStreamWriter(res.getOutputStream(), EXPORT_ENCODING);

        final String extension = FilesystemUtils.readFileExtension(res.getName());
        // The comparison ignores case, so "JSON" also selects JSON; a name without that extension
        // falls through to XML.
        if ("json".equalsIgnoreCase(extension)) {
            writeJson(model, writer);
        } else {
            // all other extensions are written as XML
            writeXml(model, writer, EXPORT_ENCODING);
        }
    }

    public static String getJson(final ProfileResultRoot model) throws Exception {
        // 64 K is only the starting capacity; the buffer grows for larger exports.
        final StringWriter writer = new StringWriter(64 * 1024);

        writeJson(model, writer);

        return writer.toString();
    }

    private static void writeJson(final ProfileResultRoot model, final Writer writer) throws Exception {
        // JSON output is indented with tabs; closing the structure writer ends the document.
        final IStructureWriter w = new JsonStructureWriter(new JsonWriter(writer, "\t"));
        ProfileExportUtil.export(model, w, true);
        w.close();
    }

    private static void writeXml(final ProfileResultRoot model, final Writer writer, final String xmlEncoding) throws Exception {
        // XML output is likewise tab-indented, and gets the encoding string the caller used for
        // its writer.
        final IStructureWriter w = new MarkupStructureWriter(new IndentingXmlWriter(writer, xmlEncoding, "\t"));
        ProfileExportUtil.export(model, w, true);
        w.close();
    }

    public static ProfileResultRoot loadModel(final IROStorage storage) throws Exception {
        // Wraps the read-only storage as a buffer so the result file format can be parsed from it.
        final IProfilingResultStorage prs = ProfilingResultFile.getProfilingResultStorage(new StorageBufferAdapter(storage));
        return prs.getModel();
    }

    /**
     * Report error. Note that in multi-threaded mode all errors must be synchronized on grc.
     * 
     * @param severity
     *            severity
     * @param e
     *            exception
     * @param key
     *            message key
     */
    private void reportError(final RuntimeErrorSeverity severity, final Throwable e, final String key, final Object... params) {
        // Input threads may report at the same time, so the flag update and the report happen
        // under the grc lock. Only ERROR sets the flag; WARNING reports such as the drill-through
        // ones leave results saved.
        synchronized (grc) {
            if (severity == RuntimeErrorSeverity.ERROR) {
                error = true;
            }
            grc.getContext().getErrorProcessingSupport().reportError(severity, e, key, params);
        }
    }

    private void populateMetadata(final CifFileMetadata cfm, final DrillDownManager ddm) {
        // User metadata goes into the general section, application data into the app section.
        usrMeta.appendTo(cfm.getMetadata());

        final Metadata appMetadata = cfm.getAppMetadata();

        // inputs
        final StringBuffer sb = new StringBuffer();
        // Input names are joined with ", ", e.g. inputs a, b and c give "a, b, c".
        for (int i = 0; i < runtimes.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(runtimes[i].getName());
        }
        appMetadata.setMetadata("INPUTS", "Inputs", MetadataType.SSTRING, sb.toString());

        // metadata of each input
        for (int i = 0; i < runtimes.length; i++) {
            // Each runtime appends its own metadata after the INPUTS entry, in input order.
            runtimes[i].getMetadata().appendTo(appMetadata);
        }

        // drill down
        if (ddm != null) {
            // Drill-through entries record the data source URL, profile id and stamp whenever a
            // manager exists.
            appMetadata.setMetadata("DDDB", "Drill-through DB", MetadataType.SSTRING, ddm.getDataSource().getConfiguration().getUrl());
            appMetadata.setMetadata("DDID", "Drill-through Id", MetadataType.SSTRING, ddm.getProfileId());
            appMetadata.setMetadata("DDST", "Drill-through Stamp", MetadataType.SSTRING, String.valueOf(ddm.getStamp()));
        }
    }

    @Override
    public void dispose() throws Exception {
        // Stops every runtime started in the constructor; called through the handler registered
        // with the process context.
        for (int i = 0; i < runtimes.length; i++) {
            runtimes[i].stop();
        }
    }

    /**
     * Performs computing of input. We must define it as separated class in order to run it separately, or in separate thread.
     */
    private class InputRunnable implements Runnable {
        private final String name;
        private final IQueueOutputEndpoint qIn;
        private final IncrementalNumCounter inputCounter;
        private final RollUpWrap runtime;
        private final IProfilingResultWriter writer;
        private final ILocLogger logger;

        /**
         * Null until compute runs; drillDown and the result root read it afterwards.
         */
        private RollUpWrapResult result = null;

        private InputRunnable(final RollUpWrap runtime, final IQueueOutputEndpoint qIn, final IncrementalNumCounter inputCounter, final IProfilingResultWriter writer, final IProcessContext pc) {
            super();
            this.name = runtime.getName();

            this.runtime = runtime;
            this.qIn = qIn;
            this.inputCounter = inputCounter;
            this.writer = writer;
            // Log messages of this input go to a sub-logger named after it.
            this.logger = pc.getLocalizedLogger().createSubLogger(this.name);

            // Counter starts at zero for each run, since a new runnable is created per run.
            this.inputCounter.setValue(0);
        }

        public void run() {
            try {
                // Any Throwable, including from compute in threaded mode, is reported as ERROR,
                // which sets the shared error flag; the input queue is then closed and the runtime
                // reset.
                read();
                if (threaded) {
                    compute();
                }
            } catch (Throwable e) {
                reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.profiling.error", name);
                qIn.close();
                // reset everything, so when we run it later, the things will work
                try {
                    runtime.reset();
                } catch (Exception e1) {
                    // ignored, the runtime is stopped later by dispose
                }
            }
        }

        private void start() throws Exception {
            runtime.startBatch();
        }

        private void read() throws Exception {
            logger.debug("profile.runtime.reading");
            try {
                IRecord[] batch;
                // getBatch returns null at the end of input, which ends the loop.
                while ((batch = qIn.getBatch()) != null) {
                    for (int i = 0; i < batch.length; i++) {
                        runtime.processRecord(batch[i]);
                    }
                    // The counter advances once per batch by its size, e.g. a batch of 500 records
                    // adds 500.
                    inputCounter.inc(batch.length);
                }
                logger.debug("profile.runtime.reading_done");

                // finishReading is called only after the last batch has been processed.
                runtime.finishReading();
            } catch (final Exception e) {
                logger.debug("profile.runtime.reading_failed");
                // Rethrown after logging so run reports it and sets the error flag.
                throw e;
            }
        }

        private void compute() throws IOException {
            // Sub-writer output from compute belongs to this input; the returned result is kept
            // for drillDown and the result root.
            result = runtime.compute(writer);
        }

        private void drillDown() throws IOException {
            // Needs result from compute, so it runs only after the compute phase.
            runtime.processDrillDown(result);
        }

        private void finish() throws IOException {
            // Called by run after all results and FK results are collected.
            runtime.finishBatch();
        }
    }

    /**
     * Masker is a wrapper of masker which implements IStringTranslator interface. Masker generates a mask of a specific string and can be used basically as an image filter but it is applied to strings.
     */
    protected static class Masker implements IStringTranslator {
        /**
         * The character groups that decide the mask, plus whether characters outside them are
         * copied unchanged.
         */
        private final CharacterGroupsRuntime cgr;
        private final boolean copyOther;

        protected Masker(final CharacterGroupsRuntime cgr, final boolean copyOther) {
            super();
            this.cgr = cgr;
            this.copyOther = copyOther;
        }

        /**
         * The whole value is masked in one call, and copyOther is passed on to createMask.
         */
        @Override
        public Result translate(final String value) {
            return new Result(cgr.createMask(value, copyOther));
        }
    }
}
