/*
 * Builds the profiling runtime that turns records into indexed key/value pairs and later collects
 * partial results and merges them. The constructor creates one processor per configured input and
 * one per foreign-key analysis. All of them share one element registry and one runtime context,
 * and the registry is locked only after the last processor exists. Calls to getValues take one
 * permit at a time because they reset and read that shared registry. Partial results carry a
 * position that puts inputs first and foreign-key analyses after them, and mergeResultData uses
 * that position to route each result back.
 */
package com.garnolor.dqc.tasks.profiling.spark;

import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.profiling.GlobalProfilingRuntimeContextFactory;
import com.garnolor.dqc.tasks.profiling.ProfilingAlgorithm;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.dqc.tasks.profiling.config.FkAnalysis;
import com.garnolor.dqc.tasks.profiling.config.MaskCfg;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;
import com.garnolor.dqc.tasks.profiling.domain.DomainAnalyseContext;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResult;
import com.garnolor.dqc.tasks.profiling.result.ProfilingResultRoot;
import com.garnolor.profiling.api.GlobalProfilingRuntimeContext;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * The processor arrays and the registry are fixed in the constructor; later calls only read these
 * fields.
 */
public class ProfSparkRuntime implements ISparkRuntime {

    private final MaskCfg[] masks;
    private final PSpElementRegistry reg;
    private final PSpInputProc[] inputRtms;
    private final PSpFKeyProc[] fkaRtms;

    public ProfSparkRuntime(ProfilingAlgorithm cfg, IAlgorithmContext ac) {
        masks = cfg.getMasks();
        GlobalRuntimeContext grc = createRuntimeContext(cfg, ac);
        reg = new PSpElementRegistry();

        ProfilingInput[] inputs = cfg.getInputs();
        inputRtms = new PSpInputProc[inputs.length];
        for (int i = 0; i < inputs.length; i++)
            inputRtms[i] = new PSpInputProc(
                    inputs[i],
                    reg,
                    grc);

        FkAnalysis[] fkas = cfg.getFkAnalysis();
        fkaRtms = new PSpFKeyProc[fkas.length];
        // Each foreign-key processor gets its position plus the full inputs array, so it can
        // relate any record index passed to it later back to an input.
        for (int i = 0; i < fkas.length; i++)
            fkaRtms[i] = new PSpFKeyProc(
                    i,
                    fkas[i],
                    inputs,
                    reg,
                    grc);

        // Runs after both loops so that every processor built with the registry exists before it
        // is locked.
        reg.lock();
    }

    /**
     * Mask names key the masker map, so when two masks share a name the later one replaces the
     * earlier one.
     */
    private static GlobalRuntimeContext createRuntimeContext(ProfilingAlgorithm cfg, IAlgorithmContext ac) {
        IProcessContext pc = ac.getProcessContext();

        MaskCfg[] masks = cfg.getMasks();
        Map<String, IStringTranslator> maskers = new HashMap<>(masks.length);
        for (int i = 0; i < masks.length; i++)
            maskers.put(masks[i].getName(), ProfilingUtil.createMasker(masks[i].getCharacterGroups(), masks[i].isCopyOther()));

        GlobalProfilingRuntimeContextFactory runtimeContextFactory = new GlobalProfilingRuntimeContextFactory();
        GlobalProfilingRuntimeContext runtimeContext = runtimeContextFactory.createContext(cfg);
        return new GlobalRuntimeContext(
                pc,
                ac.getPerformanceSettings(),
                LocaleUtil.getLocale(cfg.getDefaultLocale()),
                maskers,
                cfg.getOutputLimit(),
                new DomainAnalyseContext(cfg.getDomains(), cfg.getBusinessDomains(), pc),
                runtimeContext
        );
    }

    /**
     * With a single permit this acts as a mutex around the reset, process and read sequence on the
     * shared registry.
     */
    private final Semaphore getValSem = new Semaphore(1);

    /**
     * The input index selects one input processor, but every foreign-key processor sees the record
     * and gets that index. The values are read from the registry before the permit is released.
     */
    public Iterable<IPair<SpKey, SpValue>> getValues(int inputIdx, IRecord rec) throws Exception {
        getValSem.acquire();
        try {
            reg.resetValues();
            inputRtms[inputIdx].processRecord(rec);
            for (PSpFKeyProc fka : fkaRtms)
                fka.processRecord(inputIdx, rec);
            return reg.getValues();
        } finally {
            getValSem.release();
        }
    }

    /**
     * The value's index picks which registry combiner is created.
     */
    public SpCombiner createCombiner(SpValue val) {
        return reg.createCombiner(val.idx);
    }

    public void reset() {
        for (PSpInputProc rtm : inputRtms)
            rtm.reset();
        for (PSpFKeyProc fkr : fkaRtms)
            fkr.reset();
    }

    public void accountValue(SpKey pKey, SpCombiner pComb) {
        reg.accountValue(pKey, pComb);
    }

    /**
     * Positions are assigned in order: with 2 inputs and 3 foreign-key analyses, the inputs get 0
     * and 1 and the analyses get 2, 3 and 4.
     */
    public Iterable<SpResult> getResultData() throws IOException {
        Collection<SpResult> out = new ArrayList<>();
        for (int i = 0; i < inputRtms.length; i++)
            out.add(new SpResult(i, inputRtms[i].getResultData()));
        for (int i = 0; i < fkaRtms.length; i++)
            out.add(new SpResult(i + inputRtms.length, fkaRtms[i].getResultData()));
        return out;
    }

    /**
     * Following the numbering of getResultData: with 2 inputs, index 3 goes to fkaRtms[1].
     */
    public void mergeResultData(SpResult result) throws IOException {
        int idx = result.idx;
        if (idx < inputRtms.length)
            inputRtms[idx].mergeResultData(result.data);
        else
            fkaRtms[idx - inputRtms.length].mergeResultData(result.data);
    }

    /**
     * Each input result is written through its own sub-writer taken from the given writer;
     * foreign-key results receive no writer.
     */
    public ProfilingResult getResult(IProfilingResultWriter writer) throws IOException {
        ProfilingResultRoot rootResult = new ProfilingResultRoot(masks);
        for (PSpInputProc rtm : inputRtms)
            rootResult.addInput(rtm.getResult(writer.createSubWriter()));
        for (PSpFKeyProc fkr : fkaRtms)
            rootResult.addFkAnalysis(fkr.getResult());
        return rootResult;
    }

}
