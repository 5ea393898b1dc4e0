/*
 * Rewrites a string per record using a lookup file of legal forms. Setters fill the configuration,
 * and validateStep checks the ignored-separator characters. createFilter then builds TheInstance,
 * which reads that configuration once, when it is constructed, to bind columns and build a
 * StringTranslator. For each row, filterRow evaluates the input expression and translates the
 * value. It writes the rewritten string to the out column, and writes the matched translations,
 * joined with the separator, to the optional formOut column. A score flag is recorded for every
 * row.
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

@Algorithm(smallIcon = "icons/TransformLegalFormsAlgorithm.small.png", largeIcon = "icons/TransformLegalFormsAlgorithm.large.png",
        category = @AlgorithmCategory("category.business_clients"))
public class TransformLegalFormsAlgorithm extends FilterStepConfigBase {
    /**
     * Bit flags ORed into the per-row score. Because a null input returns before translation, a
     * row scores 0, FLAG_NULL or FLAG_REPLACEMENT_APPLIED, never both flags.
     */
    private static final int FLAG_NULL = 1;
    private static final int FLAG_REPLACEMENT_APPLIED = 2;

    private String in;
    private String out;
    private String formOut;

    /**
     * Pairs each flag with the explanation code the scorer reports for it.
     */
    public static final ScoreExplanation SE_REPLACEMENT_NULL = new ScoreExplanation("TLF_NULL", FLAG_NULL);
    public static final ScoreExplanation SE_REPLACEMENT_APPLIED = new ScoreExplanation("TLF_CHANGED", FLAG_REPLACEMENT_APPLIED);

    private String legalFormsLookupFileName;
    /**
     * Joins the translations written to formOut. setSeparator maps null to "", so this field never
     * holds null.
     */
    private String separator = " ";
    /**
     * Null means no ignored characters, and the translator then gets CharacterSet.EMPTYSET.
     */
    private String ignoredSeparators;

    private ConfigurableTokenizerConfig tokenizer = new ConfigurableTokenizerConfig();

    private final Scorer scorer = new Scorer(this.getClass());

    private boolean preserveUnsupportedChars = true;

    public TransformLegalFormsAlgorithm() {
        super("ER0Qbsuz");
    }

    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);
        PathContext path = new PathContext();
        // Only a configured value needs checking, because a null value is replaced by the empty
        // set at run time.
        if (ignoredSeparators != null) {
            validateIgnoredSeparators(ctx, path);
        }
    }

    private void validateIgnoredSeparators(IValidationContext ctx, PathContext path) {
        // Building a CharacterSet is the parse check. Any Throwable becomes an ERROR message
        // carrying the offending string, attached to the ignoredSeparators property, instead of
        // aborting validation.
        try {
            new CharacterSet(ignoredSeparators);
        }
        catch (Throwable t) {
            ctx.addMessage(Severity.ERROR, "clean.invalidIgnoredSeparators", new Object[]{ ignoredSeparators }, path.addProperty("ignoredSeparators").getPath());
        }
    }

    public Scorer getScorer() {
        return scorer;
    }

    /**
     * Runtime filter created by createFilter. As an inner class, it reads the outer configuration
     * fields when its fields are initialised.
     */
    private class TheInstance extends FilterStepBase {
        private final IExpression.IExpressionInstance bInExpr;
        /**
         * Field initialisers run before the constructor body. filterRow writes bFormOut only when
         * it is non-null.
         */
        private final StringBinding bOut = StepCreationHelper.createStringWrBinding(getSourceEndpoint(), out);
        private final StringBinding bFormOut = StepCreationHelper.createStringWrBinding(getSourceEndpoint(), formOut);

        private final StringTranslator translator;

        /**
         * Scores are recorded against the source endpoint's record format.
         */
        private final ScorerInstance si = scorer.createInstance(getSourceEndpoint().getRecordFormat());

        public TheInstance(IAlgorithmContext ctx) throws Exception {
            bInExpr = StepCreationHelper.createSimpleExpressionInstance(TransformLegalFormsAlgorithm.this, in, ctx);
            IFileSystem fs = getModel().getModelContext().getFileSystem();
            try {
                // The lookup file is resolved through the model's file system. A PathException is
                // rethrown as an IllegalStateException that keeps only the message.
                translator = new StringTranslator(fs.getFile(getLegalFormsLookupFileName()), tokenizer, 0, true, ignoredSeparators == null ? CharacterSet.EMPTYSET :
                        new CharacterSet(ignoredSeparators), preserveUnsupportedChars, ctx.getProcessContext());
            } catch (PathException e) {
                throw new IllegalStateException(e.getMessage());
            }
        }


        @Override
        public void filterRow(IRecord row) {

            // The finally block records the score on every path, including the early return for
            // null input and any exception during translation.
            int score = 0;
            try {
                String inName = (String) bInExpr.evaluate(row);
                // A null input sets FLAG_NULL and writes neither output column.
                if (inName == null) {
                    score |= FLAG_NULL;
                    return;
                }
                IStringTranslator.Result r = translator.translate(inName);
                // For example, translations ["A","B"] with separator " " give "A B". This local
                // variable shadows the outer out field.
                String out = StringUtil.join(r.translations, separator);
                String outName = r.result;
                // The flag is set only when the translated result differs from the input. If the
                // lookup leaves "Foo Ltd" unchanged, the score stays 0.
                if (inName != null && !inName.equals(outName)) {
                    score |= FLAG_REPLACEMENT_APPLIED;
                }
                bOut.set(row, outName);
                if (bFormOut != null) {
                    bFormOut.set(row, out);
                }
            } finally {
                si.score(row, score);
            }

        }

    }

    /**
     * Required lookup file with extension lkp, holding string keys and string columns.
     */
    @FileName(extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = DataTypeEnum.STRING)
    @Required
    public String getLegalFormsLookupFileName() {
        return legalFormsLookupFileName;
    }

    public void setLegalFormsLookupFileName(String legalFormsLookupFileName) {
        this.legalFormsLookupFileName = legalFormsLookupFileName;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        // With a null separator, translations are concatenated with no gap between them.
        if (separator == null) {
            separator = "";
        }
        this.separator = separator;
    }

    public void setIgnoredSeparators(String ignoredSeparators) {
        this.ignoredSeparators = ignoredSeparators;
    }

    /**
     * Excluded from generic validation, because validateIgnoredSeparators checks this value
     * itself.
     */
    @DoNotValidate
    @ContentAssistInsert(ignoredContent = ".*:]")
    @ValueList(source = "com.garnolor.dqc.tasks.common.text.characters.CharacterSet.listClasses")
    public String getIgnoredSeparators() {
        return ignoredSeparators;
    }

    public ConfigurableTokenizerConfig getTokenizer() {
        return tokenizer;
    }

    /**
     * Required simple expression producing the string to translate.
     */
    @Required
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getIn() {
        return in;
    }

    public void setIn(String in) {
        this.in = in;
    }

    @Required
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
    public String getFormOut() {
        return formOut;
    }

    public void setFormOut(String formOut) {
        this.formOut = formOut;
    }

    @Override
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        return new TheInstance(context);
    }

    public boolean isPreserveUnsupportedCharacters() {
        return preserveUnsupportedChars;
    }

    /**
     * Read only when TheInstance is constructed, so a change after createFilter does not affect an
     * existing filter.
     */
    public void setPreserveUnsupportedCharacters(boolean preserveUnsupportedCharacters) {
        this.preserveUnsupportedChars = preserveUnsupportedCharacters;
    }
}
