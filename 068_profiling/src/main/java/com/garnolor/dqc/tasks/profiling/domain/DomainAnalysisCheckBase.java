/*
 * Base for analyses that test each value with checkValue and report the domain only if enough
 * cases pass. Values are split into valid and invalid counters, and up to twenty invalid samples
 * are kept. Once invalid cases exceed the allowed share of the non-null total given to setCounts,
 * further values are ignored. Partial states are merged through writeTo and appendFrom, and
 * getResult applies the threshold to the processed case count.
 */
package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.HeapRingBuffer;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.tasks.profiling.result.DomainResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class DomainAnalysisCheckBase extends DomainAnalysisBase {
    protected final int maxInvalids=20;
    protected final Collection<Example> invalids=new ArrayList<>();
    protected final Counter valid=new Counter(), invalid=new Counter();
    /**
     * Minimum percentage of valid cases, taken from the config.
     */
    private final int threshold;
    protected boolean omit=false;
    /**
     * invThreshold is the non-null count times the allowed invalid percentage, or -1 after reset,
     * which disables the cut-off. partCount sums the counts of processed values.
     */
    private long invThreshold,partCount;
    protected DomainAnalysisCheckBase(DomainAnalysisCheckConfigBase cfg, RuntimeDataType type) {
        super(cfg,type);
        this.threshold=cfg.getThreshold();
    }
    @Override
    public void setCounts(long count, long countNotNulls) {
        super.setCounts(count, countNotNulls);
        // Example: 1000 non-null cases at threshold 80 give 20000, so processing stops once more
        // than 200 cases are invalid. Because reset sets this to -1, setCounts must come after
        // reset.
        this.invThreshold=countNotNulls * (100 - threshold);
    }
    @Override
    public void processValue(Object value, long index, long count) {
        if (omit) {
            return;
        }
        if(checkValue(value,count)){
            valid.inc(count);
        } else {
            invalid.inc(count);
            if(invalids.size()<maxInvalids){
                invalids.add(new Example(value, count, index));
            }
            // Both sides are scaled by 100, which avoids a division.
            if(invThreshold>=0 && invalid.numCases*100>invThreshold){
                omit=true;
            }
        }
        partCount+=count;
    }
    protected abstract boolean checkValue(Object value, long count);
    @Override
    public void reset() {
        super.reset();
        invalids.clear();
        valid.reset();
        invalid.reset();
        invThreshold=-1;
        partCount=0;
        omit=false;
    }
    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Layout: partCount, the valid and invalid counters, then a count, index and value for
        // each invalid sample, ended by a count of -1.
        Serialize.serializeLong(partCount, out);
        valid.writeTo(out);
        invalid.writeTo(out);
        for (Iterator<Example> it = invalids.iterator(); it.hasNext();) {
            Example e = it.next();
            Serialize.serializeLong(e.count, out);
            Serialize.serializeLong(e.index, out);
            serializer.serialize(e.value, out);
        }
        Serialize.serializeLong(-1,out);
    }
    @Override
    public void appendFrom(InputStream inp) throws IOException {
        partCount+=Serialize.deserializeLong(inp);
        valid.appendFrom(inp);
        invalid.appendFrom(inp);
        // keep at most maxInvalids elements when merging inputs
        HeapRingBuffer<Example> merge=new HeapRingBuffer<>(maxInvalids, ComparableComparator.INSTANCE);
        for (Iterator<Example> it = invalids.iterator(); it.hasNext();) {
            Example e = it.next();
            merge.put(e);
        }
        long c=-1;
        // A negative count marks the end of the invalid list that writeTo wrote.
        while((c=Serialize.deserializeLong(inp))>=0){
            long i=Serialize.deserializeLong(inp);
            Object v=serializer.deserialize(inp);
            merge.put(new Example(v, c, i));
        }
        // The buffer holds samples from both sides, ranked by Example's count-first comparison,
        // and they replace the local list.
        invalids.clear();
        for (Iterator<Example> it = Arrays.asList(merge.toArray(new Example[merge.size()])).iterator(); it.hasNext();) {
            Example e = it.next();
            invalids.add(e);
        }
    }
    @Override
    public DomainResultItem getResult() {
        // With threshold 80 and partCount 1000, more than 200 invalid cases give null; an analysis
        // with no processed cases also gives null.
        if(partCount==0 || invalid.numCases*100>(100 - threshold)*partCount){
            return null;
        }
        return new DomainResultItem(suggestType(), valid.getBean(), invalid.getBean(), getExampleResults(examples), getExampleResults(invalids));
    }
    
}
