/*
 * Configures a filter step that removes titles, found through a translation lookup file, from a
 * string. It writes the stripped string and, optionally, the removed titles joined by a separator.
 * Validation checks that ignoredSeparators parses as a CharacterSet. createFilter builds an
 * instance that opens the lookup file through the model's file system and builds one
 * StringTranslator from the tokenizer settings, minimum word count, ignored separators and the
 * preserve flag. For each row the instance evaluates the input, passes it to translator.remove,
 * writes whichever output columns are bound and scores a flag only when the text changed.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.ContentAssistInsert;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.data.translation.StringTranslator;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

/**
 * Algorithm for stripping titles from names.
 * Algorithm uses DQ Platform's Lookup translator to find titles.
 */
@Algorithm(largeIcon = "icons/StripTitlesAlgorithm.large.png", category = @AlgorithmCategory("category.business_clients"))
public class StripTitlesAlgorithm extends FilterStepConfigBase {

    private static final int FLAG_REPLACEMENT_APPLIED = 0x01;

    /**
     * Explanation for the single flag; rows whose text did not change score 0.
     */
    public static final ScoreExplanation SE_REPLACEMENT_APPLIED = new ScoreExplanation("ST_CHANGED", FLAG_REPLACEMENT_APPLIED);

    private String in;
    private String out;
    private String titlesOut;

    private String titleLookupFileName;
    /**
     * Joins the removed titles written to titlesOut; the empty default puts them side by side with
     * nothing between. The setter maps null back to empty, so join always receives a non-null
     * separator.
     */
    private String separator = "";
    /**
     * Null means no ignored separators; otherwise it is a CharacterSet definition, checked during
     * validation and parsed again when the instance is built.
     */
    private String ignoredSeparators;
    private ConfigurableTokenizerConfig tokenizer = new ConfigurableTokenizerConfig();

    private final Scorer scorer = new Scorer(getClass());
    /**
     * Passed unchanged to the StringTranslator.
     */
    private int minWordCount = 0;
    private boolean preserveUnsupportedChars = true;

    public StripTitlesAlgorithm() {
        super("ER0Qbsuz ER0Ebub!Nbtljoh");
    }

    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);
        // A fresh path context is used, so the message path starts at this step's
        // ignoredSeparators property.
        PathContext path = new PathContext();
        if (ignoredSeparators != null) {
            validateIgnoredSeparators(ctx, path);
        }
    }

    private void validateIgnoredSeparators(IValidationContext ctx, PathContext path) {
        try {
            // The set is built only to see whether the text parses, and the result is discarded.
            // Any Throwable from the constructor becomes an error message that quotes the
            // offending text.
            new CharacterSet(ignoredSeparators);
        } catch (Throwable t) {
            ctx.addMessage(Severity.ERROR, "clean.invalidIgnoredSeparators", new Object[] { ignoredSeparators }, path
                    .addProperty("ignoredSeparators").getPath());
        }
    }

    @Override
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext ctx) throws Exception {
        return new TheInstance(ctx);
    }

    public Scorer getScorer() {
        return scorer;
    }

    private class TheInstance extends FilterStepBase {

        private final IExpression.IExpressionInstance inputExpr;
        /**
         * filterRow checks each of the two output bindings for null before writing, so either
         * output may be left unset.
         */
        private final StringBinding bOut = StepCreationHelper.createStringWrBinding(StripTitlesAlgorithm.this.getSourceEndpoint(), out);
        private final StringBinding bTitlesOut = StepCreationHelper.createStringWrBinding(StripTitlesAlgorithm.this.getSourceEndpoint(), titlesOut);
        private final StringTranslator translator;

        private final ScorerInstance si = scorer.createInstance(StripTitlesAlgorithm.this.getSourceEndpoint().getRecordFormat());

        public TheInstance(IAlgorithmContext ctx) throws Exception {

            inputExpr = StepCreationHelper.createSimpleExpressionInstance(StripTitlesAlgorithm.this, StripTitlesAlgorithm.this.in, ctx);

            // The lookup file is resolved through the model's file system; a PathException from
            // resolving it is rethrown as an IllegalStateException that carries only its message.
            IFileSystem fs = StripTitlesAlgorithm.this.getModel().getModelContext().getFileSystem();
            try {
                // A missing ignoredSeparators value yields CharacterSet.EMPTYSET, so the
                // translator always receives a non-null set.
                translator = new StringTranslator(fs.getFile(getTitleLookupFileName()), tokenizer, minWordCount, false,
                        ignoredSeparators == null ? CharacterSet.EMPTYSET : new CharacterSet(ignoredSeparators),
                        preserveUnsupportedChars, ctx.getProcessContext());
            } catch (PathException e) {
                throw new IllegalStateException(e.getMessage());
            }
        }

        @Override
        public void filterRow(IRecord row) {
            // Starts at zero and is reported in finally, so a row is scored even when evaluation
            // or translation throws. In that case the score stays 0 and the exception still
            // propagates.
            int score = 0;
            try {
                String inV = (String) inputExpr.evaluate(new IRecord[]{row});

                IStringTranslator.Result r = translator.remove(inV);

                // The removed titles go to titlesOut, and the remaining text (r.result) goes to
                // out.
                String out = StringUtil.join(r.translations, separator);
                String outV = r.result;

                // Any difference between the input and the result string sets the flag; a null
                // input never does, whatever the translator returns.
                if ((inV != null) && !inV.equals(outV)) {
                    score |= FLAG_REPLACEMENT_APPLIED;
                }

                if (bOut != null) {
                    bOut.set(row, outV);
                }

                if (bTitlesOut != null) {
                    bTitlesOut.set(row, out);
                }
            } finally {
                si.score(row, score);
            }
        }

    }

    @FileName(extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = DataTypeEnum.STRING)
    @Required
    public String getTitleLookupFileName() {
        return titleLookupFileName;
    }

    public void setTitleLookupFileName(String titleLookupFileName) {
        this.titleLookupFileName = titleLookupFileName;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        // Null is stored as the empty string.
        if (separator == null) {
            separator = "";
        }
        this.separator = separator;
    }

    public int getMinWordCount() {
        return minWordCount;
    }

    public void setMinWordCount(int minWordCount) {
        this.minWordCount = minWordCount;
    }

    public ConfigurableTokenizerConfig getTokenizer() {
        return tokenizer;
    }

    public void setIgnoredSeparators(String ignoredSeparators) {
        this.ignoredSeparators = ignoredSeparators;
    }

    @DoNotValidate
    @ContentAssistInsert(ignoredContent = ".*:]")
    @ValueList(source = "com.garnolor.dqc.tasks.common.text.characters.CharacterSet.listClasses")
    public String getIgnoredSeparators() {
        return ignoredSeparators;
    }

    @Required
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getIn() {
        return in;
    }

    public void setIn(String in) {
        this.in = in;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getTitlesOut() {
        return titlesOut;
    }

    public void setTitlesOut(String titlesOut) {
        this.titlesOut = titlesOut;
    }

    public boolean isPreserveUnsupportedChars() {
        return preserveUnsupportedChars;
    }

    public void setPreserveUnsupportedChars(boolean preserveUnsupportedChars) {
        this.preserveUnsupportedChars = preserveUnsupportedChars;
    }

}
