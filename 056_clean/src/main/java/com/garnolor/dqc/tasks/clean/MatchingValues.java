/*
 * Builds standardised matching values. Each configured MatchingColumn evaluates a string
 * expression on the row and passes the result to a MatchingValueGenerator. The generated value
 * goes to the named output column, and any leftover text goes to an optional trash column. When
 * the generated value differs from the input, the column's scorer sets the changed flag.
 * TheInstance compiles one MatchingColumnRuntime per configured column when it is created, and
 * filterRow then runs them in configured order on the same record.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.column.ColumnRef;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

/**
 * Algorithm which computes one string as a standard for matching.
 */
@Algorithm(largeIcon = "icons/MatchingValues.large.png", smallIcon = "icons/MatchingValues.small.png", category = @AlgorithmCategory("category.transform"))
public class MatchingValues extends FilterStepConfigBase {

    /**
     * The single bit that process scores and that MV_CHANGED names.
     */
    private static final int FLAG_CHANGED = 1;

    /**
     * Shared empty array, so columns is never null; setColumns maps null to it.
     */
    private static final MatchingColumn[] NOCOLUMNS = new MatchingColumn[0];


    private MatchingColumn[] columns = NOCOLUMNS;

    public MatchingValues() {
        super("ER0Qbstjoh!boe!Mpplvq");
    }

    public IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        return new TheInstance(this, out.getRecordFormat(), context.getProcessContext());
    }

    @Expanded(expandInTree = true)
    public MatchingColumn[] getColumns() {
        return columns;
    }

    public void setColumns(MatchingColumn[] columns) {
        // Null becomes the empty array, so TheInstance's loops simply run zero times.
        this.columns = columns == null ? NOCOLUMNS : columns;
    }

    @DisplayExpression("${name}")
    public static class MatchingColumn extends ColumnRef {

        private ExpressionWrapper expression;
        /**
         * Links the explanation name MV_CHANGED to bit 1, the same bit scored by
         * MatchingColumnRuntime.process.
         */
        public final static ScoreExplanation MV_CHANGED = new ScoreExplanation("MV_CHANGED", FLAG_CHANGED);

        /**
         * Name of an optional column for the generator's leftover text; null means the leftover is
         * discarded.
         */
        private String trash;

        /**
         * Final and exposed only through its getter, so generator settings are edited in place;
         * newInstance is called once per runtime column.
         */
        private final MatchingValueGeneratorConfig generator = new MatchingValueGeneratorConfig();

        /**
         * Each column has its own scorer, built from its runtime class.
         */
        private final Scorer scorer = new Scorer(getClass());

        public MatchingValueGeneratorConfig getGenerator() {
            return generator;
        }

        @Override
        @Required
        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        @DisplayPriority(priority = 10)
        public String getName() {
            return super.getName();
        }

        @Required
        @Expression(returnType = DataTypeEnum.STRING)
        @ColumnWidth(30)
        public ExpressionWrapper getExpression() {
            return expression;
        }

        public void setExpression(ExpressionWrapper expression) {
            this.expression = expression;
        }

        @Column(expectedColumnTypes = DataTypeEnum.STRING)
        @FillColumn(false)
        public String getTrash() {
            return trash;
        }

        public void setTrash(String trash) {
            this.trash = trash;
        }

        public Scorer getScorer() {
            return scorer;
        }
    }

    private static class TheInstance extends FilterStepBase {

        private final MatchingColumnRuntime[] columns;

        /**
         * The columns array is read once here, so later changes to the configuration do not affect
         * a running instance.
         */
        private TheInstance(MatchingValues cfg, IRecordFormat fmt, IProcessContext ctx) throws Exception {
            MatchingColumn[] cols = cfg.getColumns();
            columns = new MatchingColumnRuntime[cols.length];
            for (int i = 0; i < cols.length; i++) {
                columns[i] = new MatchingColumnRuntime(cols[i], fmt, ctx);
            }
        }

        public void filterRow(IRecord row) {
            // Expression instances evaluate over an array of records, so the row is wrapped once
            // and reused for every column.
            IRecord[] recA = new IRecord[] { row };

            for (int i = 0; i < columns.length; i++) {
                columns[i].process(recA);
            }
        }

        private static class MatchingColumnRuntime {

            private final ScorerInstance si;
            private final IExpression.IExpressionInstance expr;
            private final StringBinding out;
            private final StringBinding trash;
            private final MatchingValueGenerator mvg;

            private MatchingColumnRuntime(MatchingColumn cfg, IRecordFormat fmt, IProcessContext ctx) throws Exception {
                this.si = cfg.getScorer().createInstance(fmt);
                this.out = fmt.createStringBinding(cfg.getName(), AccessMode.WRITE);

                // A null trash name maps to NO_BINDING, so process can call trash.set without a
                // null check.
                String tn = cfg.getTrash();
                if (tn == null) {
                    this.trash = StringBinding.NO_BINDING;
                } else {
                    this.trash = fmt.createStringBinding(tn, AccessMode.WRITE);
                }

                // Literal.EMPTY_STRING is the fallback expression handed to safeCompile.
                this.expr = ExpressionWrapper.safeCompile(cfg.getExpression(), Literal.EMPTY_STRING).createInstance(ctx);
                this.mvg = cfg.getGenerator().newInstance();
            }

            private void process(IRecord[] recA) {
                // A fresh one-element array per call serves as the out-parameter through which the
                // generator returns its leftover text.
                String[] trashA = new String[1];

                // The cast relies on the expression returning a string, which getExpression
                // declares as its return type.
                String val = (String) expr.evaluate(recA);
                String match = mvg.constructMatchingValue(val, trashA);

                // Both columns are written on every row, null values included.
                out.set(recA[0], match);
                trash.set(recA[0], trashA[0]);

                // Only a non-null value that differs from the input is scored. If the expression
                // yields "ab" and the generator returns "AB", the flag is set; if it returns "ab"
                // or null, it is not.
                if (match != null && !match.equals(val)) {
                    si.score(recA[0], FLAG_CHANGED);
                }
            }
        }
    }
}
