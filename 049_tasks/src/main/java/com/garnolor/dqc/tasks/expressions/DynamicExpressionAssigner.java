/*
 * A transform step in which each assignment's expression yields, per row, a piece of expression
 * code. That code is compiled for the target column's type, evaluated, and its result written to
 * the column. TheStep keeps one small array cache of compiled code, shared by all its assignments
 * and sized by cacheSize. Lookups scan the array from the front; a hit moves one slot forward, and
 * when the cache is full a miss replaces the last slot. AssignmentRuntime.execute scores a row as
 * empty, invalid or changed. An unchanged value is neither written nor scored.
 */
package com.garnolor.dqc.tasks.expressions;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

@Algorithm(smallIcon = "icons/DynamicExpressionAssigner.small.png", largeIcon = "icons/DynamicExpressionAssigner.large.png", category = @AlgorithmCategory("category.transform"))
public class DynamicExpressionAssigner extends FilterStepConfigBase {

    /**
     * Never null: the setter replaces null with an empty array.
     */
    private Assignment[] assignments = new Assignment[0];

    /**
     * Cache size for parsed expressions.
     */
    private int cacheSize = 10;

    public DynamicExpressionAssigner() {
        super(null);
    }

    @Override
    public IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext context) {
        // The step keeps no reference to this object; it copies the assignments' runtimes, the
        // compiler and the cache size during construction.
        return new TheStep(this, context.getProcessContext());
    }

    @PropertyCategory("propertyCategory.general")
    @Expanded(expandInTree = true)
    public Assignment[] getAssignments() {
        return assignments;
    }

    public void setAssignments(Assignment[] assignments) {
        this.assignments = assignments == null ? new Assignment[0] : assignments;
    }

    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    // ----------------------------------------------------- Assignment Class
    @DisplayExpression("${column}")
    public static class Assignment {
        /**
         * Distinct bit values, so several flags could be combined into one score value.
         */
        public static final int FLAG_CHANGED = 1;
        public static final int FLAG_EMPTY = 2;
        public static final int FLAG_INVALID = 4;
        public static final int FLAG_TYPEMISM = 8;

        public static final ScoreExplanation SE_EMPTY = new ScoreExplanation("EE_EMPTY", FLAG_EMPTY);
        public static final ScoreExplanation SE_INVALID = new ScoreExplanation("EE_INVALID", FLAG_INVALID);
        public static final ScoreExplanation SE_CHANGED = new ScoreExplanation("EE_CHANGED", FLAG_CHANGED);
        private String column;

        private ExpressionWrapper expression;

        private final Scorer scorer = new Scorer(getClass(), false);

        @Column
        @Required
        public String getColumn() {
            return column;
        }

        public void setColumn(String columnName) {
            column = columnName;
        }

        @Required
        @Expression(returnType = DataTypeEnum.STRING)
        public ExpressionWrapper getExpression() {
            return expression;
        }

        public void setExpression(ExpressionWrapper expression) {
            this.expression = expression;
        }

        public Scorer getScorer() {
            return scorer;
        }
    }

    // ------------------------------------------------ TheStep class
    private static class TheStep extends FilterStepBase {

        private final IProcessContext ctx;
        private final IExpressionCompiler compiler;

        private final AssignmentRuntime[] runtimes;
        private final CacheEntry[] cache;

        private TheStep(DynamicExpressionAssigner cfg, IProcessContext ctx) {
            this.ctx = ctx;
            // A single compiler instance compiles every piece of per-row code for all assignments
            // of this step.
            compiler = cfg.getCompilerFor("/");

            IRecordFormat fmt = cfg.in.getRecordFormat();
            Assignment[] assignments = cfg.getAssignments();
            runtimes = new AssignmentRuntime[assignments.length];
            for (int i = 0; i < runtimes.length; i++) {
                runtimes[i] = new AssignmentRuntime(assignments[i], fmt, ctx);
            }
            // Every slot starts null. Entries are filled from the front, so the first null slot
            // marks the end of the used part.
            cache = new CacheEntry[cfg.getCacheSize()];
        }

        @Override
        public void filterRow(IRecord rec) {
            IRecord[] recA = {rec};

            for (int j = 0; j < runtimes.length; j++) {
                runtimes[j].execute(recA);
            }
        }

        /**
         * Example with cache size 3 holding [A,B,C]: a lookup of C swaps it with B, giving
         * [A,C,B]. A miss for D scans to i=3, steps back to 2 and overwrites B, giving [A,C,D].
         * Entries that are hit often drift forward, while each new entry lands in the last slot.
         */
        private IExpression.IExpressionInstance getExpression(String code, RuntimeDataType type) {
            int i;
            for (i = 0; i < cache.length; i++) {
                CacheEntry ce = cache[i];
                if (ce == null) {
                    // No entries lie past a null slot, so the search stops here and this slot
                    // receives the new entry.
                    break;
                }
                // Comparing hashes first skips most string compares. The code is compiled for the
                // column type, so the type is part of the key.
                if (code.hashCode() == ce.code.hashCode() && code.equals(ce.code) && type.equals(ce.type)) {
                    // move the hit one slot towards the front
                    if (i > 0) {
                        cache[i] = cache[i - 1];
                        cache[i - 1] = ce;
                    }
                    return ce.inst;
                }
            }
            // cache full: the last entry gets replaced
            if (i >= cache.length) {
                // Points i at the last slot, the only one replaced once the cache is full.
                i--;
            }
            IExpression.IExpressionInstance out = null;
            try {
                // The code is compiled with the target column's type as the return type, and the
                // instance is bound to the process context.
                out = compiler.compile(code, type.toEnum()).createInstance(ctx);
            } catch (ExpressionConfigException e) {
                // invalid code is cached as null
            }
            // Storing a null instance means the same bad code, for the same type, is looked up in
            // the cache instead of being compiled again on later rows.
            cache[i] = new CacheEntry(code, type, out);

            return out;
        }

        private static class CacheEntry {
            private final String code;
            private final RuntimeDataType type;
            private final IExpression.IExpressionInstance inst;

            private CacheEntry(String code, RuntimeDataType type, IExpression.IExpressionInstance inst) {
                this.code = code;
                this.type = type;
                this.inst = inst;
            }
        }

        /**
         * A non-static inner class, so that all assignments share the enclosing step's compiler,
         * cache and context.
         */
        private class AssignmentRuntime {
            private final RuntimeDataType type;

            private final Binding bind;
            private final IExpression.IExpressionInstance expr;
            private final ScorerInstance si;

            public AssignmentRuntime(Assignment ass, IRecordFormat fmt, IProcessContext ctx) {
                ColumnInfo ci = fmt.getColumnByName(ass.getColumn());
                // The column's type is part of the cache key and the compile return type, so the
                // same code text can compile differently for different columns.
                type = ci.getType();
                bind = fmt.createBinding(ass.getColumn(), AccessMode.RW);
                // The code-producing expression is compiled once per step as a STRING expression,
                // with Literal.EMPTY_STRING passed as the fallback.
                expr = ExpressionWrapper.safeCompile(ass.getExpression(), DataTypeEnum.STRING, Literal.EMPTY_STRING).createInstance(ctx);
                si = ass.getScorer().createInstance(fmt);
            }

            public void execute(IRecord[] recA) {
                IRecord rec = recA[0];
                // Trimming to null makes blank and whitespace-only code count as empty. The row
                // then scores FLAG_EMPTY and the column is left untouched.
                String code = StringUtil.trimToNull((String) expr.evaluate(recA));
                if (code == null) {
                    si.score(rec, Assignment.FLAG_EMPTY);
                    return;
                }
                IExpression.IExpressionInstance inst = getExpression(code, type);
                if (inst == null) {
                    // Code that failed to compile leaves the column unchanged and scores
                    // FLAG_INVALID.
                    si.score(rec, Assignment.FLAG_INVALID);
                } else {
                    Object val = inst.evaluate(recA);
                    // The old value is read first so the row is written and scored only on a real
                    // change. For example, old "A" with new "A" gives no write and no score.
                    Object old = bind.get(rec);
                    // A null result clears the column only if it held a value; null over null does
                    // nothing.
                    if (val == null) {
                        if (old != null) {
                            bind.set(rec, null);
                            si.score(rec, Assignment.FLAG_CHANGED);
                        }
                    } else if (!val.equals(old)) {
                        bind.set(rec, val);
                        si.score(rec, Assignment.FLAG_CHANGED);
                    }
                }
            }
        }
    }
}
