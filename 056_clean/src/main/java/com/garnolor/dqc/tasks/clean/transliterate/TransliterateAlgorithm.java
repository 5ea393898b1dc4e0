/*
 * Configures a filter step that applies one shared set of substring substitution rules to several
 * source expressions and writes each result into its own output column. validateStep reports
 * duplicate rule sources and duplicate target columns. createFilter builds a TheInstance, which
 * compiles the rules once into a TransliteratorAdvanced and creates one ColumnTransliterator per
 * mapping. For every row, filterRow runs those writers in mapping order; each evaluates its
 * expression, writes the transliterated value and records null or changed flags through the
 * mapping's scorer.
 */
package com.garnolor.dqc.tasks.clean.transliterate;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.TransliteratorAdvanced;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

@Algorithm(smallIcon = "icons/TransliterateAlgorithm.small.png", largeIcon = "icons/TransliterateAlgorithm.large.png", category = @AlgorithmCategory("category.transform"))
public class TransliterateAlgorithm extends FilterStepConfigBase {

    private SubstitutionRule[] rules;
    private FromColumnToColumn[] columns;

    public TransliterateAlgorithm() {
        super("ER0Qbstjoh!boe!Mpplvq ER0Ebub!Nbtljoh");
    }

    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);
        // Pairwise check over the rules: each pair with equal from values adds an error at the
        // earlier index, so three equal entries at 0, 1 and 2 give two messages for index 0 and
        // one for index 1; null entries, and pairs whose earlier entry has a null from value, are
        // skipped.
        if (rules != null) {
            for (int i = 0; i < rules.length; ++i) {
                for (int j = i + 1; j < rules.length; ++j) {
                    if (rules[i] == null || rules[j] == null || rules[i].getFrom() == null) continue;
                    if (rules[i].getFrom().equals(rules[j].getFrom())) {
                        ctx.addMessage(Severity.ERROR, "tasks.clean.transliterate.duplicate_rule", new String[]{rules[i].getFrom()},
                                new PathContext().addProperty("rules").addIndex(i).addProperty("from").getPath());
                    }
                }
            }
        }
        // Same pairwise scheme for the target columns, so two mappings that write the same column
        // are reported.
        if (columns != null) {
            for (int i = 0; i < columns.length; ++i) {
                for (int j = i + 1; j < columns.length; ++j) {
                    if (columns[i] == null || columns[j] == null || columns[i].getTo() == null) continue;
                    if (columns[i].getTo().equals(columns[j].getTo())) {
                        ctx.addMessage(Severity.ERROR, "tasks.clean.transliterate.duplicate_to_column", new String[]{columns[i].getTo()},
                                new PathContext().addProperty("columns").addIndex(i).addProperty("to").getPath());
                    }
                }
            }
        }
    }

    private class TheInstance extends FilterStepBase {
        private final ColumnTransliterator[] writers;

        /**
         * Expects rules and columns to be non-null; the transliterator is built once and shared by
         * every writer.
         */
        public TheInstance(IAlgorithmContext ctx) throws Exception {
            TransliteratorAdvanced transliterator = createTransliterator();
            writers = new ColumnTransliterator[TransliterateAlgorithm.this.columns.length];
            for (int i = 0; i < TransliterateAlgorithm.this.columns.length; ++i) {
                writers[i] = new ColumnTransliterator(transliterator, TransliterateAlgorithm.this.columns[i].getFrom(), TransliterateAlgorithm.this.columns[i].getTo(), ctx, TransliterateAlgorithm.this.columns[i].getScorer());
            }
        }

        private TransliteratorAdvanced createTransliterator() {
            TransliteratorAdvanced.Builder builder = new TransliteratorAdvanced.Builder();
            // Rules are added in array order, and a null to value becomes the empty string.
            for (int i = 0; i < TransliterateAlgorithm.this.rules.length; ++i) {
                String to = TransliterateAlgorithm.this.rules[i].getTo() == null ? "" : TransliterateAlgorithm.this.rules[i].getTo();
                builder.addSubstition(TransliterateAlgorithm.this.rules[i].getFrom(), to);
            }
            return builder.build();
        }

        /**
         * Writers run in mapping order on the same record, so a later mapping whose expression
         * reads an earlier target column sees the new value.
         */
        public void filterRow(IRecord row) {
            for (int i = 0; i < this.writers.length; ++i) {
                this.writers[i].transliterate(row);
            }
        }
    }

    private class ColumnTransliterator {
        private final TransliteratorAdvanced transliterator;
        private final IExpression.IExpressionInstance fromExpression;
        private final StringBinding toBinding;
        private final ScorerInstance scorer;

        public ColumnTransliterator(TransliteratorAdvanced transliterator,
                String from, String to, IAlgorithmContext ctx, Scorer scorer)
                throws Exception
        {
            this.transliterator = transliterator;
            fromExpression = StepCreationHelper.createSimpleExpressionInstance(TransliterateAlgorithm.this,from, ctx);
            toBinding = TransliterateAlgorithm.this.out.getRecordFormat().createStringBinding(to, AccessMode.WRITE);
            this.scorer = scorer.createInstance(TransliterateAlgorithm.this.out.getRecordFormat());
        }

        /**
         * Score starts at 0: a null source sets FLAG_NULL (1) and leaves the target column
         * unwritten; otherwise the result is written, and FLAG_CHANGED (2) is set when it is null
         * or differs, so an unchanged value scores 0. The scorer is called in every case.
         */
        public void transliterate(IRecord rec) {
            int score = 0;
            String orig = (String) fromExpression.evaluate(new IRecord[]{rec});

            if (orig == null) {
                score = score | FromColumnToColumn.FLAG_NULL;
            } else {
                String newValue = this.transliterator.transliterate(orig);
                if (newValue == null || !newValue.equals(orig)) {
                    score = score | FromColumnToColumn.FLAG_CHANGED;
                }

                toBinding.set(rec, newValue);
            }

            this.scorer.score(rec, score);
        }
    }

    /**
     * A new instance is built on each call from the current rules and columns; the end point
     * mappings are not used.
     */
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        return new TheInstance(context);
    }

    @Required
    @Expanded(expandInTree = false)
    @DisplayPriority(priority = 10)
    public SubstitutionRule[] getRules() {
        return rules;
    }

    public void setRules(SubstitutionRule[] rules) {
        this.rules = rules;
    }

    @Required
    @DisplayPriority(priority = 20)
    @Expanded(expandInTree = false)
    public FromColumnToColumn[] getColumns() {
        return columns;
    }

    public void setColumns(FromColumnToColumn[] columns) {
        this.columns = columns;
    }
}
