/*
 * Configures and runs the enum domain check, which accepts a column only while the number of
 * processed values stays within valueCountLimit. Each processValue call counts as one value and is
 * kept as a sample while fewer than twenty are held. The first call after the limit is reached
 * marks the analysis omitted; after that, input is ignored and getResult gives null. Merging
 * replays the serialized samples through processValue, so partitions count toward the same limit.
 */
package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.profiling.result.DomainResultItem;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class EnumDomainAnalysis extends DomainAnalysisConfigBase {
    /**
     * Default limit of 20 values.
     */
    private int valueCountLimit=20;
    public EnumDomainAnalysis() {
        super("enum");
    }
    @Required
    public int getValueCountLimit() {
        return valueCountLimit;
    }
    public void setValueCountLimit(int maxValues) {
        this.valueCountLimit=maxValues;
    }
    
    @Override
    public IDomainAnalysis createRuntime(RuntimeDataType type, IProcessContext ctx) {
        return new TheRuntime(this,type);
    }
    
    private static class TheRuntime extends DomainAnalysisBase {
        private final int maxValues;
        private int num=0;
        private boolean omit=false;
        private TheRuntime(EnumDomainAnalysis cfg, RuntimeDataType type) {
            super(cfg,type);
            maxValues=cfg.getValueCountLimit();
        }
        @Override
        public void processValue(Object value, long index, long count) {
            if(omit){
                return;
            }
            // Exactly maxValues calls are accepted, and the next one sets omit; addExample still
            // caps stored samples at maxExamples.
            if(num<maxValues){
                addExample(new Example(value, count, index));
                num++;
            } else {
                omit=true;
            }
        }
        @Override
        public void reset() {
            super.reset();
            num=0;
            omit=false;
        }
        /** dumps only list of values and info if omitted */
        @Override
        public void writeTo(OutputStream out) throws IOException {
            // Byte 1 means omitted, and nothing follows it. Byte 0 is followed by count, index and
            // value records, ended by a count of -1.
            if(omit){
                out.write(1);
            } else {
                out.write(0);
                for (Iterator<Example> it = examples.iterator(); it.hasNext();) {
                    Example e = it.next();
                    Serialize.serializeLong(e.count, out);
                    Serialize.serializeLong(e.index, out);
                    serializer.serialize(e.value, out);
                }
                Serialize.serializeLong(-1,out);
            }
        }
        @Override
        public void appendFrom(InputStream inp) throws IOException {
            // read returns -1 at the end of the stream, which falls into the exception branch
            // together with any other unexpected byte.
            int om=inp.read();
            if(om==1){
                omit=true;
            } else if(om==0){
                long c=-1;
                while((c=Serialize.deserializeLong(inp))>=0){
                    long i=Serialize.deserializeLong(inp);
                    Object v=serializer.deserialize(inp);
                    processValue(v, i, c);
                }
            } else {
                throw new EOFException("unexpected input byte or EOF");
            }
        }
        @Override
        public DomainResultItem getResult() {
            if(omit || num<1){
                return null;
            }
            // A single value suggests the type name oneval instead of the config name.
            return new DomainResultItem(num==1 ? "oneval" : name, getExampleResults(examples));
        }
    }
}
