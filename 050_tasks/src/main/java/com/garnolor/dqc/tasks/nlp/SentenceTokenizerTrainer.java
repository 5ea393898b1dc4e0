/*
 * Configuration for a step that trains an OpenNLP sentence detector from sample text, optionally
 * with an abbreviation list taken from a second input. It declares two input endpoints, samples
 * and abbreviations, each compiled by its own expression compiler, and exposes the detector
 * options useTokenEnd and eosCharacters. At run time createComplexStep resolves the queues and
 * passes this configuration to SentenceTokenizerTrainerInstance, which copies the options when it
 * is built.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;

@Algorithm(
        largeIcon = "icons/SentenceTokenizerTrainer.large.png",
        smallIcon = "icons/SentenceTokenizerTrainer.small.png",
        category = @AlgorithmCategory("category.nlp")
)
public class SentenceTokenizerTrainer extends NlpTrainerBase {
    /**
     * Defaults to true; passed unchanged to the sentence detector factory.
     */
    private boolean useTokenEnd = true;
    /**
     * Characters that may end a sentence; defaults to period, exclamation mark and question mark.
     */
    private char[] eosCharacters = {'.', '!', '?'};
    private ExpressionWrapper abbreviations;

    /**
     * Second input endpoint, named abbrev, from which abbreviation records are read.
     */
    private final EndPoint epAbbreviations = new EndPoint(this, "abbrev", true, false, 0);
    /**
     * Declared after epAbbreviations because field initializers run in text order; swapped, the
     * compiler would be created for a null endpoint.
     */
    private final IExpressionCompiler abbreviationsCompiler = createExpressionCompiler(epAbbreviations);

    public SentenceTokenizerTrainer() {
        super(null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint qInputSamples = findOutQueue(epInputSamples, epm);
        IQueueOutputEndpoint qAbbreviations = null;
        // The abbreviations queue is looked up only when an abbreviations expression is set;
        // otherwise null is passed on and the trainer builds no dictionary.
        if (abbreviations != null) {
            qAbbreviations = findOutQueue(epAbbreviations, epm);
        }

        return new SentenceTokenizerTrainerInstance(this, qInputSamples, qAbbreviations, context);
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // Routes the abbreviations property to the compiler of the abbrev endpoint, so that
        // expression is checked against that endpoint's columns; every other property path uses
        // the inherited lookup.
        if (propertyPathMatches("/abbreviations", propertyPath)) {
            return abbreviationsCompiler;
        }

        return super.getCompilerFor(propertyPath);
    }

    @Override
    public EndPoint[] getEndpoints() {
        // Both endpoints are listed even when no abbreviations expression is set.
        return new EndPoint[] {epInputSamples, epAbbreviations};
    }

    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory(value = "propertyCategory.bindings", priority = 20)
    @DisplayPriority(priority = 110)
    public ExpressionWrapper getAbbreviations() {
        return abbreviations;
    }

    public void setAbbreviations(ExpressionWrapper abbreviations) {
        this.abbreviations = abbreviations;
    }

    @DisplayPriority(priority = 210)
    @PropertyCategory("propertyCategory.advanced")
    @Required
    public boolean isUseTokenEnd() {
        return useTokenEnd;
    }

    public void setUseTokenEnd(boolean useTokenEnd) {
        this.useTokenEnd = useTokenEnd;
    }

    @DisplayPriority(priority = 250)
    @PropertyCategory("propertyCategory.advanced")
    @Required
    public char[] getEosCharacters() {
        return eosCharacters;
    }

    public void setEosCharacters(char[] eosCharacters) {
        this.eosCharacters = eosCharacters;
    }
}
