/*
 * Writes a running number into one integer or long column of every record that passes through.
 * Values begin at start and grow by step, which default to 0 and 1. The strategy decides which
 * instances share a counter. GLOBAL shares a process context attribute among instances with the
 * same name, start and step. LOCAL shares one among instances built from the same configuration
 * object. REQUEST takes it from the request's shared data when a name is set, and otherwise gives
 * each run its own. Counters are atomic, so instances sharing one on different threads get
 * distinct values.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.IRequestAttributes;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@Algorithm(largeIcon = "icons/SequenceGenerator.large.png", category = @AlgorithmCategory("category.flow_control"))
public class SequenceGenerator extends CommonComplexStepConfigBase implements IMRStepPoint {

    /**
     * Name of the output column; only int and long bindings for it receive a value.
     */
    private String column;
    private BigInteger start;
    private BigInteger step;
    private String name;

    private enum Stg { GLOBAL, LOCAL, REQUEST }
    
    private Stg strategy = Stg.LOCAL;

    private TheCounter modelSharedCounter = null;

    public SequenceGenerator() {
        super(null);
    }

    @Required
    @Column(expectedColumnTypes = {DataTypeEnum.INTEGER, DataTypeEnum.LONG})
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public BigInteger getStart() {
        return start;
    }

    public void setStart(BigInteger start) {
        this.start = start;
    }

    public BigInteger getStep() {
        return step;
    }

    public void setStep(BigInteger step) {
        this.step = step;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Required
    public Stg getStrategy() {
        return strategy;
    }

    public void setStrategy(Stg strategy) {
        this.strategy = strategy;
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        return new TheInstance(getInputQueue(epm), getOutputQueue(epm), getRecordFormat(), context);
    }

    private class TheInstance extends ComplexStepBase {

        final private IQueueOutputEndpoint qIn;
        final private IQueueInputEndpoint qOut;
        final private Binding bColumn;
        final private long lStart;
        final private long lStep;
        final private TheCounter sharedCounter;
        final private IProcessContext pc;
        final private String key;

        private TheInstance(IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IRecordFormat fmt, IAlgorithmContext ac) {
            this.qIn = qIn;
            this.qOut = qOut;
            bColumn = fmt.createBinding(getColumn(), AccessMode.WRITE);
            // BigInteger.longValue keeps only the low 64 bits, so larger configured values wrap.
            lStart = start == null ? 0 : start.longValue();
            lStep = step == null ? 1 : step.longValue();

            pc = ac.getProcessContext();
            
            // The key joins name, start and step with colons. Name "ord", start 100 and step 5
            // give "ord:100:5"; with no name, start or step the key is "0:1". Generators with
            // equal keys under GLOBAL, or named ones under REQUEST, use the same counter.
            StringBuilder sb = new StringBuilder();
            if (name != null) sb.append(name).append(':');
            sb.append(lStart).append(':').append(lStep);
            key = sb.toString();
            
            // LOCAL keys the attribute by the enclosing configuration object, so every instance
            // built from it shares one counter whatever the key. REQUEST leaves the field null and
            // defers to getCounter.
            if (strategy == Stg.GLOBAL) sharedCounter = findCounter(pc, key);
            else if (strategy == Stg.LOCAL) sharedCounter = findCounter(pc, SequenceGenerator.this);
            else sharedCounter = null;
        }
        
        /**
         * Looks up the counter stored under TheCounter.class and the given key. When none exists
         * yet, it creates one from this instance's start and step and stores it.
         */
        private TheCounter findCounter(IProcessContext pc, Object key) {
            TheCounter c = pc.getAttribute(TheCounter.class, key);
            if (c == null) {
                c = createCounter();
                pc.setAttribute(TheCounter.class, key, c);
            }
            return c;
        }

        @Override
        public void run() throws Exception {
            // The counter is obtained once per run. Each batch is numbered record by record in
            // batch order and then passed on. Both endpoints are closed once getBatch returns
            // null.
            TheCounter used = getCounter();
            for (IRecord[] records; (records=qIn.getBatch())!=null;) {
                for (IRecord rec : records) setValue(rec, used.nextValue());
                qOut.putBatch(records);
            }
            qIn.close();
            qOut.close();
        }

        private TheCounter createCounter() {
            return new TheCounter(lStart, lStep);
        }

        private void setValue(IRecord rec, long val) {
            // Int columns get the value cast to int, which keeps the low 32 bits; a binding of any
            // other type leaves the record unchanged.
            if (bColumn instanceof IntBinding) ((IntBinding)bColumn).setInteger(rec, (int)val);
            else if (bColumn instanceof LongBinding) ((LongBinding)bColumn).setLong(rec, BigInteger.valueOf(val));
        }

        /**
         * A GLOBAL or LOCAL counter is used first. Without one and without a name, this run gets a
         * fresh counter that restarts at start. With a name, the request context's shared data
         * under the same key string is used, and createData builds a counter from this instance's
         * start and step for that entry.
         */
        private TheCounter getCounter() throws Exception {
            if (sharedCounter != null) return sharedCounter;
            if (SequenceGenerator.this.name == null) return createCounter();

            IDataHandle dh = pc.getRequestContext().getSharedData(new ISharedDataCreator() {
                public Map getParameters() {
                    return Collections.emptyMap();
                }
                public Object getId() {
                    return key;
                }
                public void dispose(ISharedDataCreatorObject data) throws Exception {
                }
                public ISharedDataCreatorObject createData() throws Exception {
                    return new ISharedDataCreatorObject() {
                        private final TheCounter data = createCounter();
                        public Object getData() {
                            return data;
                        }
                    };
                }
            });
            return (TheCounter)dh.getData();
        }

    }

    /**
     * Atomic sequence: getAndAdd returns the value before the addition, so start 100 and step 5
     * yield 100, 105, 110 on the first calls. Long overflow wraps around.
     */
    private static class TheCounter {


        private final AtomicLong current;
        private final long step;

        private TheCounter(long start, long step) {
            this.current = new AtomicLong(start);
            this.step = step;
        }

        private long nextValue() {
            return current.getAndAdd(step);
        }
    }

    private static class RequestKey {

        final private String key;
        final private IRequestAttributes ra;

        private RequestKey(String key, IRequestAttributes ra) {
            this.key = key;
            this.ra = ra;
        }

        @Override
        public int hashCode() {
            return (key.hashCode() * 31) + (int)(ra.getCorrelationId() * 17);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof RequestKey) {
                RequestKey rk = (RequestKey)obj;
                return key.equals(rk.key) && (ra.getCorrelationId() == rk.ra.getCorrelationId());
            }
            return false;
        }
    }
}
