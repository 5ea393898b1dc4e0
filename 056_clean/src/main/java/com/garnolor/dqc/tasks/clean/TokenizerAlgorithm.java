/*
 * Configures a filter step that tokenizes several input expressions with one shared tokenizer
 * configuration. Each result, the tokens rejoined by a separator, goes into its own output column.
 * Each TokenizerColumn supplies a source expression, a target column and an optional separator
 * that overrides the step-wide one. createFilter builds one TokenizingInstance per column, all
 * sharing a single tokenizer, and filterRow runs them in column order on each row. Validation only
 * warns when two columns write the same target.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * The algorithm creates output columns with tokens that were sought individually in the input column. In other words
 * the algorithm tokenizes several input columns in one go. All columns are tokenized with the same set of separators
 * and other tokenizer settings (since configurable tokenizer is used)
 */
@Algorithm(smallIcon = "icons/TokenizerAlgorithm.small.png", largeIcon = "icons/TokenizerAlgorithm.large.png", expertMode = true,
        category = @AlgorithmCategory("category.transform"))
public class TokenizerAlgorithm extends FilterStepConfigBase implements IValidatedConfigElement {

    private static final String DEFAULT_SEPARATOR = " ";

    private ConfigurableTokenizerConfig tokenizerConfig;
    private String separator = DEFAULT_SEPARATOR; // separator used to join tokens into one output

    /**
     * Required; filter creation reads its length directly, so it must be set before createFilter
     * is called.
     */
    private TokenizerColumn[] columns;

    public TokenizerAlgorithm() {
        super("ER0Qbstjoh!boe!Mpplvq");
        tokenizerConfig = new ConfigurableTokenizerConfig();
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        if (getColumns()!=null) {
            validateOutput(ctx, path, getColumns());
        }
    }

    /**
     * Duplicate targets are only warned about, not rejected. Because the instances run in order, a
     * later column writing the same target overwrites the earlier value. Example: if columns 1 and
     * 3 both target NAME, a warning names position 3, which is i+1, at path index 2.
     */
    private void validateOutput(IValidationContext ctx, PathContext path, TokenizerColumn[] columns) {
        Set<String> outNames = new HashSet<>();
        path = path.addProperty("columns");
        for (int i = 0; i < columns.length; i++) {
            String oName = columns[i].getTarget();
            // null targets are skipped
            if (oName != null) {
                // Set.add returns false for a name already seen, so the first occurrence passes
                // and each later repeat is reported.
                if (!outNames.add(oName)) {
                    // output duplicate found
                    ctx.addMessage(Severity.WARNING, "clean.tokenizer.overridenOutput", new Object[] { new Integer(i + 1), oName },
                            path.addIndex(i).getPath());
                }
            }
        }
    }

    @Override
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        return new TokenizerAlgorithmInstance(this, context);
    }

    @Required
    @Expanded
    public TokenizerColumn[] getColumns() {
        return columns;
    }

    public void setColumns(TokenizerColumn[] columns) {
        this.columns = columns;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        if (separator == null) {
            this.separator = " "; // null falls back to the default separator
        } else {
            this.separator = separator;
        }
    }

    public ConfigurableTokenizerConfig getTokenizerConfig() {
        return tokenizerConfig;
    }

    private class TokenizerAlgorithmInstance extends FilterStepBase {

        // tokenization instances
        private TokenizingInstance[] instances;

        public TokenizerAlgorithmInstance(TokenizerAlgorithm config, IAlgorithmContext context) throws Exception {
            // One tokenizer is created from the shared configuration and handed to every column
            // instance.
            ITokenizer tokenizer = config.getTokenizerConfig().createTokenizer();
            TokenizerColumn[] columns = config.getColumns();
            instances = new TokenizingInstance[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // create expression instance
                IExpression.IExpressionInstance instance = StepCreationHelper
                        .createSimpleExpressionInstance(config, columns[i].getSrc(), context);
                // create binding
                StringBinding bind = StepCreationHelper.createStringWrBinding(config.getTargetEndpoint(), columns[i].getTarget());
                // When trimToNull turns the column's separator into null, the step separator is
                // used instead, so TokenizingInstance always receives a separator.
                String localSeparator = StringUtil.trimToNull(columns[i].getSeparator());
                instances[i] = new TokenizingInstance(tokenizer, instance, bind, localSeparator != null ? localSeparator : config
                        .getSeparator());
            }
        }

        @Override
        public void filterRow(IRecord row) {
            // Order matters when targets repeat: the last column writing a target wins.
            for (int i = 0; i < instances.length; i++) {
                instances[i].process(new IRecord[]{row});
            }
        }

    }

    private class TokenizingInstance {

        private ITokenizer tokenizer;
        private IExpression.IExpressionInstance input;
        private StringBinding output;
        private String effectiveSeparator;

        public TokenizingInstance(ITokenizer tokenizer, IExpression.IExpressionInstance input, StringBinding output, String effectiveSeparator) {
            // These null checks run while the filter is built, before any row is processed.
            AssertUtil.assertNotNull(tokenizer, "no tokenizer");
            AssertUtil.assertNotNull(input, "no input");
            AssertUtil.assertNotNull(output, "no output");
            AssertUtil.assertNotNull(effectiveSeparator, "no separator");
            this.tokenizer = tokenizer;
            this.input = input;
            this.output = output;
            this.effectiveSeparator = effectiveSeparator;
        }

        public void process(IRecord[] data) {
            // The tokens are rejoined with the effective separator; for example, tokens a, b and c
            // with the default separator give "a b c".
            String[] tokens = tokenizer.tokenize((String) input.evaluate(data), false);
            // data[0] is the current row, because filterRow wraps each row in a one-element array.
            output.set(data[0], StringUtil.join(tokens, effectiveSeparator));
        }

    }

}
