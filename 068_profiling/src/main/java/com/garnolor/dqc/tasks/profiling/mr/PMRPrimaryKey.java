package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.config.PkAnalysis;
import com.garnolor.dqc.tasks.profiling.result.PkAnalysisResult;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Processing of a user defined primary key in concatenated columns. This works just like {@link PMRFrequencyBase frequency analysis} but maps to counts for distinct keys instead.
 *
 */
public class PMRPrimaryKey extends PMRFrequencyBase<PkAnalysisResult> {
    /// runtime component landing the PMR task into the {@link KeyRuntime} world
    private final KeyRuntime keyRuntime;
    /// the expression string for Primary key is not a single expression but a string of expressions separated by ';' ...
    private final String exprStr;

    /**
     * Creates {@link KeyRuntime} and the expression string. The expression is taken from {@link PkAnalysis#getComponents() components}.
     * @param ord the number of this PK analysis - just the counter
     * @param cfg the configuration of PK analysis
     * @param grc the global runtime
     */
    public PMRPrimaryKey(int ord, PkAnalysis cfg, GlobalRuntimeContext grc) {
        super(PMRUtils.makeName(cfg.getName(), "pk", ord), grc);
        final KeyComponent[] comps = cfg.getComponents();
        // The empty string is passed as the second argument; the key is built from the components
        // alone.
        this.keyRuntime = new KeyRuntime(comps, "", grc.getContext());
        this.exprStr = PMRUtils.createExpressionString(comps);
    }

    @Override
    protected Object getValue(IRecord rec) {
        // The null second argument is passed through as is; a null key returned here is counted as
        // a null PK in processCount.
        return this.keyRuntime.constructKey(rec, null);
    }
    
    @Override
    public IPMRAccount<PkAnalysisResult> createAccount() {
        return new TheAccount();
    }
    
    private class TheAccount extends TheAccountBase<PkAnalysisResult> {
        private long cntNull;
        private long cntUniq;
        private long cntDupl;
        private long cntDuplRec;
        
        @Override
        public void reset() {
            super.reset();
            this.cntNull = 0;
            this.cntUniq = 0;
            this.cntDupl = 0;
            this.cntDuplRec = 0;
        }
        
        @Override
        protected void processCount(Object key, long count) {
            // Each distinct key arrives once with its summed count, so cntUniq and cntDupl count
            // distinct keys while cntNull and cntDuplRec count records.
            if (key == null) {
                // when null is returned, the count is number of all records that produced null key. These cannot participate in the PK. 
                this.cntNull += count;
            } else
            if (count == 1) {
                // uniqueness - 1
                this.cntUniq++;
            } else {
                // duplicity
                this.cntDupl++;
                // ... all records with this value participate in non-uniqueness
                this.cntDuplRec += count;
            }
        }
        
        @Override
        public PkAnalysisResult getResult(IProfilingResultWriter writer) throws IOException {
            // The two nulls are passed as is; the name and the ';'-joined expression string
            // identify the result.
            return new PkAnalysisResult(name, exprStr, null, null,
                                                              this.cntNull, this.cntUniq, this.cntDupl, this.cntDuplRec);
        }

        @Override
        public void writeResult(OutputStream os) throws IOException {
            // The write order must match readResult exactly, since the four longs carry no tags.
            Serialize.serializeLong(this.cntNull, os);
            Serialize.serializeLong(this.cntUniq, os);
            Serialize.serializeLong(this.cntDupl, os);
            Serialize.serializeLong(this.cntDuplRec, os);
        }

        @Override
        public void readResult(InputStream is) throws IOException {
            // Values are added rather than assigned, so partial results from several nodes sum
            // into this account.
            this.cntNull += Serialize.deserializeLong(is);
            this.cntUniq += Serialize.deserializeLong(is);
            this.cntDupl += Serialize.deserializeLong(is);
            this.cntDuplRec += Serialize.deserializeLong(is);
        }
    }
}
