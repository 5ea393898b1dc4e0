/*
 * Stems the text of one input expression per row and writes the result to an output string column.
 * Each row's value is split by an optional configurable tokenizer, each token is stemmed by the
 * stemming strategy with an optional lookup table, its original letter case is restored, and the
 * tokens are joined again. The strategy is not chosen in this class; a subclass must assign
 * stemmingStrategy before any row is filtered.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizer;
import com.garnolor.dqc.tasks.nlp.stemmers.StemmingStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class WordStemmerInstance extends FilterStepBase {
    protected IAlgorithmContext context;

    /**
     * Not assigned in this class; filterRow uses it without a null check.
     */
    protected StemmingStrategy stemmingStrategy;
    /**
     * Null when no lookup file is configured; passed to the strategy as is.
     */
    protected TableLookup tableLookup;
    protected ITokenizer tokenizer;

    protected final IExpression.IExpressionInstance inputExpression;
    protected final StringBinding stringBindingOut;

    public WordStemmerInstance(WordStemmerBase cfg, IAlgorithmContext context) throws Exception {
        this.context = context;
        this.inputExpression = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getInputColumn(), context);
        // Binding that writes the result into the output column of the target endpoint.
        this.stringBindingOut = StepCreationHelper.createStringWrBinding(cfg.getTargetEndpoint(), cfg.getOutputColumn());

        // trimToNull treats an all-whitespace file name like an absent one, so no lookup is
        // created for it.
        if (StringUtil.trimToNull(cfg.getlookupFile()) != null) {
            IProcessContext pctx = context.getProcessContext();
            this.tableLookup = LookupFactory.createTableLookup(pctx.getFileSystem().getFile(cfg.getlookupFile()), pctx);
        } else {
            this.tableLookup = null;
        }

        if (cfg.getTokenizerConfig() != null) {
            this.tokenizer = new ConfigurableTokenizer(cfg.getTokenizerConfig());
        } else {
            this.tokenizer = null;
        }
    }

    @Override
    public void filterRow(IRecord row) {
        String inputWord = (String) inputExpression.evaluate(row);
        List<String> inputTokens = tokenize(inputWord);

        List<String> outputTokens = new ArrayList<>();
        for (String token : inputTokens) {
            // Null tokens are dropped rather than passed to the strategy.
            if (token != null) {
                String stemmedToken = stemmingStrategy.stemWord(token, tableLookup);
                // The stem is re-cased from the original token, so token "Walking" stemmed to
                // "walk" gives "Walk".
                String stemmed = preserveLetterCase(token.toCharArray(), stemmedToken.toCharArray());
                outputTokens.add(stemmed);
            }
        }

        // Tokens are joined with no separator, so spacing survives only if the tokenizer returns
        // it among the tokens.
        stringBindingOut.set(row, detokenize(outputTokens));
    }

    // Applies the letter case of the original token to the stemmed token.
    private static String preserveLetterCase(char[] originalToken, char[] stemmedToken) {
        // Copies case position by position over the shared length, and lower-case positions keep
        // the stem's character as it is rather than lower-casing it. Extra stem characters are
        // upper-cased only if every compared original character was upper case: "GO" with "going"
        // gives "GOING", while "Go" with "going" gives "Going"; a digit or other non-letter counts
        // as not upper case.
        char[] builder = new char[stemmedToken.length];

        int i = 0;
        boolean allUpperCase = true;
        for(i = 0; i < Math.min(stemmedToken.length, originalToken.length); i++) {
            if (Character.isUpperCase(originalToken[i])) {
                builder[i] = Character.toUpperCase(stemmedToken[i]);
            } else {
                allUpperCase = false;
                builder[i] = stemmedToken[i];
            }
        }

        // Continues from where the first loop stopped, covering stem characters beyond the
        // original's length; this loop does nothing when the stem is not longer.
        for (; i < stemmedToken.length; i++) {
            if (allUpperCase) {
                builder[i] = Character.toUpperCase(stemmedToken[i]);
            } else {
                builder[i] = stemmedToken[i];
            }
        }

        return new String(builder);
    }

    // Tokenize an input string.
    List<String> tokenize(String string) {
        if (tokenizer != null) {
            // With a tokenizer each returned token is stemmed on its own.
            return Arrays.asList(tokenizer.tokenize(string, true));
        } else {
            // Without a tokenizer the whole value is a single token.
            return Arrays.asList(string);
        }
    }

    // Detokenize a list of tokens.
    String detokenize(List<String> tokens) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String token : tokens) {
            stringBuilder.append(token);
        }
        return stringBuilder.toString();
    }
}
