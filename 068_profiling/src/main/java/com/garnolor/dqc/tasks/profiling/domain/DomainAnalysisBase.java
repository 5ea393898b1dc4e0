/*
 * Shared base for domain analyses: it holds the config name, the value type, the serializers
 * derived from that type and a capped list of sample values. Subclasses record samples through
 * addExample while processing values. They use serializer to write and read raw values when
 * partial states are merged. They turn stored samples into result beans through getExampleResults,
 * which converts each value with convertor and renders it with stringSerializer. Counter and
 * Example are the small records that subclasses use to count and to sample.
 */
package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.ColumnSerializerFactory;
import com.garnolor.dqc.tasks.profiling.common.IProfilingSerializable;
import com.garnolor.dqc.tasks.profiling.result.DomainResultItem;
import com.garnolor.profiling.results.bean.DomainItemBean;
import com.garnolor.profiling.results.model.IValueConvertor;
import com.garnolor.profiling.results.model.ProfileValueConvertUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class DomainAnalysisBase implements IDomainAnalysis {
    /**
     * Cap on stored samples: addExample drops everything after the twentieth.
     */
    protected final int maxExamples=20;
    protected final String name;
    protected final RuntimeDataType valueType;
    protected final ISerializer<Object> serializer;
    protected final IStringSerializer stringSerializer;
    protected final IValueConvertor convertor;
    protected final Collection<Example> examples=new ArrayList<>();
    protected DomainAnalysisBase(DomainAnalysisConfigBase cfg, RuntimeDataType type) {
        this.name=cfg.getName();
        this.valueType = type;
        // The binary serializer handles raw values in subclasses' writeTo and appendFrom; the
        // string serializer and convertor render samples in getExampleResults.
        serializer = ColumnSerializerFactory.getLegacySerializer(type);
        stringSerializer = StringSerializerFactory.getSerializer(type.getTypeClass());
        convertor = ProfileValueConvertUtil.getValueConvertorForClass(type.getTypeClass());
    }
    @Override
    public void setCounts(long count, long countNotNulls) {}
    @Override
    public void reset() {
        examples.clear();
    }
    /** Returns true if omitted (already enough examples) */
    protected boolean addExample(Example ex) {
        if(examples.size()<maxExamples){
            examples.add(ex);
            return false;
        }
        return true;
    }
    @Override
    public String suggestType() {
        return name;
    }
    protected DomainItemBean.ExampleBean[] getExampleResults(Collection<Example> exs) {
        // An empty collection gives null rather than an empty array.
        if(exs.size()==0){
            return null;
        }
        DomainItemBean.ExampleBean[] out=new DomainItemBean.ExampleBean[exs.size()];
        int p=0;
        for (Iterator<Example> it = exs.iterator(); it.hasNext();) {
            Example ex = it.next();
            // Each value goes through convertor.toInternal before string serialization, and the
            // bean receives index and count in that order.
            out[p++] = DomainResultItem.getExampleBean(stringSerializer.serialize(convertor.toInternal(ex.value)), ex.index,
                    ex.count,false);
        }
        return out;
    }
    /**
     * A sampled value, the number of cases it stands for and the index passed along with it.
     */
    protected static class Example implements Comparable<Example> {
        protected final Object value;
        protected final long index,count;

        protected Example(Object value, long count, long index) {
            this.value = value;
            this.count = count;
            this.index = index;
        }

        /**
         * Compares examples by count only, higher counts first. If two are equal, order depends on merging order (may change result when merging multiple streams)
         */
        @Override
        public int compareTo(Example o) {
            long c=count-o.count;
            if(c==0) return 0;
            return c>0?-1:1;
        }
    }
    /**
     * numVals counts inc calls and numCases sums their counts, so inc(3) then inc(2) gives 2 and
     * 5.
     */
    protected static class Counter implements IProfilingSerializable {
        protected long numVals,numCases;

        protected void inc(long count) {
            numVals++;
            numCases+=count;
        }
        protected void reset(){
            numVals=0;
            numCases=0;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            Serialize.serializeLong(numVals, out);
            Serialize.serializeLong(numCases, out);
        }

        @Override
        public void appendFrom(InputStream inp) throws IOException {
            numVals+=Serialize.deserializeLong(inp);
            numCases+=Serialize.deserializeLong(inp);
        }
        
        protected DomainItemBean.CounterBean getBean() {
            return DomainResultItem.getCounterBean(numVals, numCases);
        }
    }
}
