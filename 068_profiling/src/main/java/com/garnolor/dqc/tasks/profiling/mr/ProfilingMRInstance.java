/*
 * Runs one profiling algorithm as a map-reduce step. The constructor builds a shared runtime
 * context, then one runtime for each configured input and each foreign-key analysis, all
 * registered in one element registry. The map phase drains every input endpoint into its input
 * runtime and into the foreign-key runtimes that name that input, using one reader thread per
 * endpoint when there are several. Combine and reduce are handed to the registry. The finish phase
 * gathers all results into one result root, writes it with metadata to temporary storage, and
 * saves the output file and, if configured, an export file.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.io.ciffile.CifFileMetadata;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.ciffile.MetadataType;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.TempStorage;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinishContext;
import com.garnolor.dqc.tasks.common.hadoop.MRStepInstanceBase;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.profiling.GlobalProfilingRuntimeContextFactory;
import com.garnolor.dqc.tasks.profiling.ProfilingAlgorithm;
import com.garnolor.dqc.tasks.profiling.ProfilingAlgorithmInstance;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.dqc.tasks.profiling.config.FkAnalysis;
import com.garnolor.dqc.tasks.profiling.config.MaskCfg;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;
import com.garnolor.dqc.tasks.profiling.domain.DomainAnalyseContext;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResultRoot;
import com.garnolor.profiling.api.GlobalProfilingRuntimeContext;
import com.garnolor.profiling.results.storage.CifFileResultWriter;
import com.garnolor.profiling.results.storage.ResultBeanUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Instance of profiling algorithm.
 */
public class ProfilingMRInstance extends MRStepInstanceBase {
    /**
     * Profiling algorithm configuration.
     */
    private final ProfilingAlgorithm cfg;
    /**
     * Runtime context.
     */
    private final GlobalRuntimeContext grc;
    /**
     * Input endpoints.
     */
    private final IQueueOutputEndpoint[] eps;
    /**
     * Input runtimes.
     */
    private final PMRInput[] inputs;
    /**
     * Foreign key runtimes.
     */
    private final PMRForeignKey[] fks;
    /**
     * Runtime element registry.
     */
    private final PMRElementRegistry reg;

    /**
     * Creates profiling algorithm instance with specified configuration.
     *
     * @param cfg configuration
     * @param eps input endpoints
     * @param context algorithm context
     */
    protected ProfilingMRInstance(ProfilingAlgorithm cfg, IQueueOutputEndpoint[] eps, IAlgorithmContext context) {
        this.cfg = cfg;
        // The runtime context is built first because every input and foreign-key runtime below
        // receives it.
        this.grc = createRuntimeContext(cfg, context);
        this.eps = eps;
        // Every runtime built below receives this registry, and it is locked only after all of
        // them exist.
        this.reg = new PMRElementRegistry(this, cfg.getId());
        ProfilingInput[] inps = cfg.getInputs();
        inputs = new PMRInput[inps.length];
        for (int i = 0; i < inps.length; i++) {
            // Input runtimes keep configuration order, so inputs[i] is later paired with the
            // endpoint eps[i] in runMap.
            inputs[i] = new PMRInput(inps[i], grc, reg);
        }
        FkAnalysis[] fkcfgs = cfg.getFkAnalysis();
        fks = new PMRForeignKey[fkcfgs.length];
        for (int i = 0; i < fkcfgs.length; i++) {
            // Each foreign-key runtime is also given its index in the configuration.
            fks[i] = new PMRForeignKey(i, fkcfgs[i], grc, reg);
        }
        reg.lock();
    }

    @Override
    protected void runStandard() throws Exception {
        // In the standard run no record is read; each endpoint is only closed.
        for (IQueueOutputEndpoint ep : eps) {
            ep.close();
        }
    }

    @Override
    protected void runMap() throws Exception {
        // With a single endpoint the reader runs on the calling thread instead of a new thread,
        // and any error it captured is rethrown.
        if (eps.length == 1) {
            InputReader reader = new InputReader(eps[0], inputs[0]);
            reader.run();
            if (reader.error != null) throw reader.error;
        } else {
            // Endpoint i is paired with input runtime i, so eps must not be longer than inputs.
            InputReader[] readers = new InputReader[eps.length];
            for (int i = 0; i < readers.length; i++) {
                readers[i] = new InputReader(eps[i], inputs[i]);
            }

            // All readers start before any is joined, so the endpoints are drained in parallel. A
            // foreign-key runtime whose two sides name different inputs is therefore fed from two
            // threads.
            for (InputReader rtm : readers) {
                rtm.start();
            }
            for (InputReader rtm : readers) {
                rtm.join();
            }
            // Errors are checked only after every thread has ended. The first failed reader in
            // endpoint order is rethrown; any other failures are only reported through
            // reportError.
            for (InputReader rtm : readers) {
                if (rtm.error != null) throw rtm.error;
            }
        }
    }

    @Override
    protected void runCombine() throws Exception {
        reg.runCombine();
    }

    @Override
    protected void runReduce() throws Exception {
        reg.runReduce();
    }

    public void runFinish(IMRStepFinishContext context) throws Exception {
        // Results are first written to temporary storage, which is then saved and, for export,
        // read back.
        IRWStorage data = new TempStorage();
        data.open();

        CifFileResultWriter writer = new CifFileResultWriter(data);
        // The registry finishes before any runtime is asked for its result.
        reg.runFinish(context);
        ProfilingResultRoot rootResult = new ProfilingResultRoot(cfg.getMasks());
        for (PMRInput input : inputs) {
            // Each input gets its own sub-writer of the same CIF writer, and inputs are added in
            // configuration order.
            rootResult.addInput(input.getResult(writer.createSubWriter()));
        }
        for (PMRForeignKey fk : fks) {
            rootResult.addFkAnalysis(fk.getResult());
        }
        ResultBeanUtil.writeBean(rootResult.getBean(), writer);

        populateMetadata(writer.getMetadata());

        writer.flush();
        // The export model is loaded back from the same storage that was just flushed and saved.
        // No export is made when no export file is configured.
        ProfilingAlgorithmInstance.saveFile(data, getResource(cfg.getOutputFile()));
        String exportFile = cfg.getExportFile();
        if (exportFile != null) {
            ProfilingAlgorithmInstance.saveExport(ProfilingAlgorithmInstance.loadModel(data), getResource(exportFile));
        }

        data.close();
    }

    /**
     * Returns null for a null file name. Otherwise it resolves the path through the file system of
     * the context held by the runtime context.
     */
    private IResource getResource(String fileName) throws IOException, ResourcePathException {
        if (fileName == null) return null;
        return grc.getContext().getFileSystem().getResource(new Path(fileName));
    }

    /**
     * Populates CIF file metadata.
     *
     * @param cfm target CIF file metadata
     */
    private void populateMetadata(CifFileMetadata cfm) {
        //  apply user metadata
        Metadata usrMeta = cfg.getUserMetadata().createMetadata();
        // User-defined metadata goes to the general metadata section. The input list and each
        // input's own metadata go to the application section below.
        usrMeta.appendTo(cfm.getMetadata());

        Metadata appMetadata = cfm.getAppMetadata();
        // inputs
        StringBuffer sb = new StringBuffer();
        // Joins input names with ", " in configuration order: inputs "a" and "b" give "a, b", and
        // no inputs give an empty string.
        for (int i = 0; i < inputs.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(inputs[i].getName());
        }
        appMetadata.setMetadata("INPUTS", "Inputs", MetadataType.SSTRING, sb.toString());
        // each input
        for (int i = 0; i < inputs.length; i++) {
            inputs[i].getMetadata().appendTo(appMetadata);
        }
    }

    private void reportError(Exception e) {
        // Only prints the stack trace; the failure is raised by rethrowing the error stored on the
        // reader.
        e.printStackTrace();
    }

    /**
     * Creates MR runtime context from specified algorithm's configuration
     * and algorithm's context.
     *
     * @param cfg configuration
     * @param ac algorithm context
     * @return created context
     */
    private static GlobalRuntimeContext createRuntimeContext(ProfilingAlgorithm cfg, IAlgorithmContext ac) {
        IProcessContext pc = ac.getProcessContext();

        // masks translators
        MaskCfg[] masks = cfg.getMasks();
        // Builds one string translator per configured mask, keyed by mask name. A later mask with
        // the same name replaces the earlier one.
        Map<String, IStringTranslator> maskers = new HashMap<>(masks.length);
        for (int i = 0; i < masks.length; i++) {
            maskers.put(masks[i].getName(), ProfilingUtil.createMasker(masks[i].getCharacterGroups(), masks[i].isCopyOther()));
        }

        // runtime context
        GlobalProfilingRuntimeContextFactory runtimeContextFactory = new GlobalProfilingRuntimeContextFactory();
        // The profiling runtime context is created from the whole algorithm configuration and then
        // wrapped together with the maskers, locale, output limit and domain context.
        GlobalProfilingRuntimeContext runtimeContext = runtimeContextFactory.createContext(cfg);

        // global runtime context
        return new GlobalRuntimeContext(pc, ac.getPerformanceSettings(), LocaleUtil.getLocale(cfg.getDefaultLocale()),
                maskers, cfg.getOutputLimit(),
                new DomainAnalyseContext(cfg.getDomains(), cfg.getBusinessDomains(), pc), runtimeContext);
    }

    /**
     * Input reader thread.
     */
    private class InputReader extends Thread {
        /**
         * Input endpoint.
         */
        private final IQueueOutputEndpoint qIn;
        /**
         * Input runtime.
         */
        private final PMRInput runtime;
        /**
         * Foreign keys runtimes - first parts.
         */
        private final PMRForeignKey[] fkrs0;
        /**
         * Foreign keys runtimes - second parts.
         */
        private final PMRForeignKey[] fkrs1;
        /**
         * Exception raised while reading, or null.
         */
        private volatile Exception error;

        /**
         * Creates input reader with specified endpoint and runtime.
         *
         * @param qIn input endpoint
         * @param runtime input runtime
         */
        public InputReader(IQueueOutputEndpoint qIn, PMRInput runtime) {
            this.qIn = qIn;
            this.runtime = runtime;
            // Foreign keys are matched by input name. A key whose first side names this input
            // receives its records as side 0, and a key whose second side names it receives them
            // as side 1. A key that names this input on both sides gets each record twice.
            String name = runtime.getName();
            Collection<PMRForeignKey> fkc0 = new ArrayList<>();
            Collection<PMRForeignKey> fkc1 = new ArrayList<>();
            for (PMRForeignKey fk : fks) {
                if (name.equals(fk.getName(0))) {
                    fkc0.add(fk);
                }
                if (name.equals(fk.getName(1))) {
                    fkc1.add(fk);
                }
            }
            fkrs0 = fkc0.toArray(new PMRForeignKey[fkc0.size()]);
            fkrs1 = fkc1.toArray(new PMRForeignKey[fkc1.size()]);
        }

        @Override
        public void run() {
            try {
                IRecord[] batch;
                // Reads batches until the endpoint returns null, and feeds each record to the
                // input runtime and then to every matched foreign-key side.
                while ((batch = qIn.getBatch()) != null) {
                    for (IRecord rec : batch) {
                        runtime.map(rec);
                        for (PMRForeignKey fk : fkrs0) {
                            fk.map(0, rec);
                        }
                        for (PMRForeignKey fk : fkrs1) {
                            fk.map(1, rec);
                        }
                    }
                }
                // Map finishing runs only after the endpoint is exhausted. If reading throws,
                // neither the input nor its foreign keys are finished.
                runtime.finishMap();
                for (PMRForeignKey fk : fkrs0) {
                    fk.finishMap(0);
                }
                for (PMRForeignKey fk : fkrs1) {
                    fk.finishMap(1);
                }
            } catch (Exception e) {
                // The exception is kept so the owning thread can rethrow it after join, and it is
                // also printed here.
                error = e;
                ProfilingMRInstance.this.reportError(e);
            }
            // The endpoint is closed whether reading succeeded or failed.
            qIn.close();
        }
    }
}
