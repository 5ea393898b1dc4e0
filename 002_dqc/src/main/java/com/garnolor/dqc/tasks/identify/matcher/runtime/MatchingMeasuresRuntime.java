/*
 * Computes matching measures for a pivot and candidate pair as a virtual record whose columns
 * follow the configured measure format. Each measure expression is compiled once in the
 * constructor and stored at the index of its column. Records created per pair evaluate a column
 * only when it is first read and then cache the value. The evaluation sources are pivot, candidate
 * and the measure record itself, so one measure expression can read another measure.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingMeasure;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingMeasures;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Runtime part of matching measures.
 */
public class MatchingMeasuresRuntime implements IMatchingMeasures {

    private final IRecordFormat format;
    private final MeasureEval[] evals;

    /**
     * Creates runtime version of matching measures.
     *
     * @param mms configuration of the measures
     * @param ctx process context
     */
    public MatchingMeasuresRuntime(MatchingMeasures mms, IProcessContext ctx) {
        this.format = mms.getMeasureFormat();

        // If two measures share a name, the later one replaces the earlier one in this map.
        Map<String, MeasureEval> mmap = new HashMap<String, MeasureEval>();
        MatchingMeasure[] ms = mms.getMeasures();
        for (int i = 0; i < ms.length; i++) {
            mmap.put(ms[i].getName(), new MeasureEval(ms[i], ctx));
        }

        // Evals are aligned with the format's column positions so internalGet can index by
        // position; a column with no measure of the same name gets a null entry.
        ColumnInfo[] cs = format.getColumns();
        this.evals = new MeasureEval[cs.length];
        for (int i = 0; i < cs.length; i++) {
            this.evals[i] = mmap.get(cs[i].getName());
        }
    }

    public void collectUsedColumns(Set<ColumnValue> cvs) {
        for (MeasureEval me : evals) {
            DqcExpressionHelper.collectUsedColumns(me.instance, cvs);
        }
    }

    @Override
    public IRecord createMeasuresRecord(IRecord pivot, IRecord candidate) {
        return new MeasureRecord(pivot, candidate);
    }

    private static class MeasureEval {
        private final IExpression.IExpressionInstance instance;

        private MeasureEval(MatchingMeasure mm, IProcessContext ctx) {
            IExpression exp = mm.getExpression().compile();
            AssertUtil.assertNotNull(exp, "Unable to compile measure expression");
            instance = exp.createInstance(ctx);
        }

        private Object process(IRecord[] srcs) {
            return instance.evaluate(srcs);
        }
    }

    /**
     * Record whose values are measures evaluated lazily on first access.
     */
    private class MeasureRecord implements IRecord {

        private final IRecord[] source;
        private final boolean[] assigned;
        private final Object[] data;

        private MeasureRecord(IRecord pivot, IRecord slave) {
            // Putting this record third lets measure expressions reference other measures through
            // it, which triggers their lazy evaluation.
            this.source = new IRecord[]{pivot, slave, this};
            this.assigned = new boolean[evals.length];
            this.data = new Object[evals.length];
        }

        @Override
        public IRecord createCopy() {
            // The copy starts with empty caches and recomputes measures on demand from the same
            // pivot and candidate.
            return new MeasureRecord(source[0], source[1]);
        }

        public IRecordFormat getRecordFormat() {
            return format;
        }

        @Override
        public long getRecordId() {
            return 0;
        }

        public long getRecordMemorySize() {
            return 0;
        }

        @Override
        public Object internalGet(int pos) {
            // The assigned flag, not a null check, marks cached slots, so a measure that evaluates
            // to null is not recomputed.
            if (!this.assigned[pos]) {
                this.data[pos] = evals[pos].process(this.source);
                this.assigned[pos] = true;
            }
            return this.data[pos];
        }

        @Override
        public void internalSet(int pos, Object value) {
            // not settable
        }

        @Override
        public void setRecordId(long recId) {
        }

    }

}
