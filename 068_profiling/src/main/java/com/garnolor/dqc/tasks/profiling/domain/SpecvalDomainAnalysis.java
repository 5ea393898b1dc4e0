/*
 * Tracks, for one profiled column, the values with the largest occurrence counts and reports them
 * as a domain result when those few values are far more frequent than the rest. The configuration
 * class holds only the gradient threshold. createRuntime copies that threshold into a runtime. The
 * runtime takes values through processValue, merges partial state through writeTo and appendFrom,
 * and judges the kept values in getResult.
 */
package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.profiling.result.DomainResultItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

public class SpecvalDomainAnalysis extends DomainAnalysisConfigBase {
    /**
     * Ratio used twice in getResult: as the minimum jump in count between neighbouring kept
     * values, and as the number of processed values needed for each reported example.
     */
    private int gradientThreshold = 100;

    public SpecvalDomainAnalysis() {
        super("specval");
    }

    @Required
    public int getGradientThreshold() {
        return gradientThreshold;
    }

    public void setGradientThreshold(int gradientThreshold) {
        this.gradientThreshold = gradientThreshold;
    }

    /**
     * The threshold is read once here, so calling setGradientThreshold afterwards does not change
     * runtimes already created.
     */
    @Override
    public IDomainAnalysis createRuntime(RuntimeDataType type, IProcessContext ctx) {
        return new TheRuntime(this, type);
    }


    private static class TheRuntime extends DomainAnalysisBase {
        private final int gradientThreshold;
        /**
         * Kept examples in ascending order of count, the largest last; only the first num slots
         * are meaningful.
         */
        private final Example[] values = new Example[10];
        private int num = 0;
        /**
         * Number of values offered, including those not kept.
         */
        private int totVals = 0;

        private TheRuntime(SpecvalDomainAnalysis cfg, RuntimeDataType type) {
            super(cfg, type);
            this.gradientThreshold = cfg.getGradientThreshold();
        }

        @Override
        public void processValue(Object value, long index, long count) {
            int i;
            // Finds the first slot whose count is not below the new count, so a tie goes before
            // the existing entry.
            for (i = 0; i < num && count > values[i].count; i++);
            // While there is room, the tail shifts right to open slot i.
            if (num < values.length) {
                for (int j = num; j > i; j--) {
                    values[j] = values[j - 1];
                }
                values[i] = new Example(value, count, index);
                num++;
            } else if (i > 0) {
                for (int j = 1; j < i; j++) {
                    values[j - 1] = values[j];
                }
                values[i - 1] = new Example(value, count, index);
            }
            totVals++;
        }

        @Override
        public void reset() {
            super.reset();
            // Old array slots stay in place; setting num to zero hides them.
            num = 0;
            totVals = 0;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            // Layout is the total, then count, index and value for each kept example, then -1 as
            // an end marker; appendFrom reads the same layout.
            Serialize.serializeInt(totVals, out);
            for (int i = 0; i < num; i++) {
                Example e = values[i];
                Serialize.serializeLong(e.count, out);
                Serialize.serializeLong(e.index, out);
                ((ISerializer) serializer).serialize(e.value, out);
            }
            Serialize.serializeLong(-1L, out);
        }

        @Override
        public void appendFrom(InputStream inp) throws IOException {
            totVals += Serialize.deserializeInt(inp);
            long c;
            // Any negative count ends the list, which relies on real counts never being negative.
            while ((c = Serialize.deserializeLong(inp)) >= 0) {
                final long i = Serialize.deserializeLong(inp);
                final Object v = serializer.deserialize(inp);
                // processValue re-inserts the example and adds one to totVals; the decrement
                // undoes that because the serialized total already counted it.
                processValue(v, i, c);
                totVals--;
            }
        }

        @Override
        public DomainResultItem getResult() {
            Collection<Example> exs = new ArrayList<>();
            int i;
            // Walks from the largest count down, collecting examples until one is at least
            // gradientThreshold times its smaller neighbour. With threshold 100 and counts
            // 1,2,3,500,900 it takes 900, then 500, and stops there since 500 >= 100*3.
            for (i = num - 1; i > 0; i--) {
                exs.add(values[i]);
                if (values[i].count >= gradientThreshold * values[i - 1].count)
                    break;
            }
            // i stays above 0 only when the loop broke on such a jump; fewer than two kept
            // examples also end with null. In the example above, the two examples need totVals of
            // at least 200.
            if (i > 0 && exs.size() * gradientThreshold <= totVals) {
                return new DomainResultItem(name, getExampleResults(exs));
            }
            return null;
        }
    }
}
