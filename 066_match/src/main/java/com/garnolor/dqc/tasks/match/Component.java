/*
 * Configures one clustering component: a string expression, how its value is tokenized (exact,
 * n-gram size, word separator), and the thresholds and weights used for its score. validate only
 * reports messages into the context and changes nothing. Exact matching combined with tokenization
 * settings gives warnings. A non-exact component with neither an n-gram size nor a separator gives
 * errors, and there are further range checks on the numeric settings.
 */
package com.garnolor.dqc.tasks.match;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

/**
 * Configuration of a single clustering component.
 *
 */
public class Component implements IValidatedConfigElement {

    /**
     * An n-gram size equal to this counts as unset in validate's tokenization checks.
     */
    public static final int NO_SIZE = 0;

    private ExpressionWrapper expression;
    /**
     * Default size 4 together with the default separator " " means both are set, which validate
     * accepts for a non-exact component.
     */
    private int ngramSize = 4;
    private String wordSeparator = " ";
    /**
     * Switching this on while ngramSize is still 4 triggers the tokenization warnings unless
     * ngramSize is set to NO_SIZE and the separator is cleared.
     */
    private boolean exact = false;
    /**
     * validate accepts values from 0.0 to 1.0 inclusive.
     */
    private double minimalThreshold = 0.0;
    /**
     * Name of a FLOAT column, shown under the distance column label.
     */
    private String indexValue;

    /**
     * Must lie in 0.0 to 1.0 per validate; weight and nullWeight only need to be non-negative.
     */
    private double resultForNullArgument = 0.0;
    private double weight = 1.0;
    private double nullWeight = 0.5;

    @Required
    @Expression(returnType = DataTypeEnum.STRING)
    @DisplayPriority(priority = 10)
    public ExpressionWrapper getExpression() {
        return expression;
    }

    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }

    @DisplayPriority(priority = 20)
    public boolean isExact() {
        return exact;
    }

    public void setExact(boolean exact) {
        this.exact = exact;
    }

    @DisplayPriority(priority = 60)
    @PropertyTab(value = "propertyTab.distanceParameters", priority = 200)
    public String getWordSeparator() {
        return wordSeparator;
    }

    public void setWordSeparator(String wordSeparator) {
        this.wordSeparator = wordSeparator;
    }

    @DisplayPriority(priority = 50)
    @PropertyTab(value = "propertyTab.distanceParameters", priority = 200)
    public int getNgramSize() {
        return ngramSize;
    }

    public void setNgramSize(int ngramSize) {
        this.ngramSize = ngramSize;
    }

    @DisplayPriority(priority = 40)
    @PropertyTab(value = "propertyTab.distanceParameters", priority = 200)
    public double getMinimalThreshold() {
        return minimalThreshold;
    }

    public void setMinimalThreshold(double minimalThreshold) {
        this.minimalThreshold = minimalThreshold;
    }

    @Column(expectedColumnTypes = DataTypeEnum.FLOAT)
    @DisplayPriority(priority = 30)
    @DisplayName("label.distanceColumn")
    @PropertyTab(value = "propertyTab.distanceParameters", priority = 200)
    public String getIndexValue() {
        return indexValue;
    }

    public void setIndexValue(String indexValue) {
        this.indexValue = indexValue;
    }

    @DisplayPriority(priority = 80)
    @PropertyTab(value = "propertyTab.distanceParameters", priority = 200)
    @PropertyCategory(value = "propertyCategory.weights", priority = 10)
    public double getResultForNullArgument() {
        return resultForNullArgument;
    }

    public void setResultForNullArgument(double resultForNullArgument) {
        this.resultForNullArgument = resultForNullArgument;
    }

    @DisplayPriority(priority = 70)
    @PropertyTab(value = "propertyTab.distanceParameters", priority = 200)
    @PropertyCategory(value = "propertyCategory.weights", priority = 10)
    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    @DisplayPriority(priority = 90)
    @PropertyTab(value = "propertyTab.distanceParameters", priority = 200)
    @PropertyCategory(value = "propertyCategory.weights", priority = 10)
    public double getNullWeight() {
        return nullWeight;
    }

    public void setNullWeight(double nullWeight) {
        this.nullWeight = nullWeight;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // The separator counts as set when StringUtil.nullify does not return null for it. Exact
        // with the default ngramSize 4 is enough to produce these warnings.
        if (isExact() && (getNgramSize() != NO_SIZE || StringUtil.nullify(getWordSeparator()) != null)) {
            ctx.addMessage(Severity.WARNING, "match.canopyClustering.error.component.invalidTokenizationConfig", null, path.addProperty("exact"));
            ctx.addMessage(Severity.WARNING, "match.canopyClustering.error.component.invalidTokenizationConfig", null, path.addProperty("ngramSize"));
            ctx.addMessage(Severity.WARNING, "match.canopyClustering.error.component.invalidTokenizationConfig", null, path.addProperty("wordSeparator"));
        }

        // Errors only when all three are off: not exact, size NO_SIZE and no separator. A size of
        // -1 skips this check and instead fails the negative-size check below.
        if (!isExact() && getNgramSize() == NO_SIZE && StringUtil.nullify(getWordSeparator()) == null) {
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.component.ngramSizeOrWordSeparatorRequired", null, path.addProperty("exact"));
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.component.ngramSizeOrWordSeparatorRequired", null, path.addProperty("ngramSize"));
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.component.ngramSizeOrWordSeparatorRequired", null, path.addProperty("wordSeparator"));
        }

        if (getNgramSize() < 0) {
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.component.negativeNgramSize", null, path.addProperty("ngramSize"));
        }

        // Bounds are inclusive, so 0.0 and 1.0 both pass.
        if (getMinimalThreshold() < 0.0 || getMinimalThreshold() > 1.0) {
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.component.badMinimalThreshold", null, path.addProperty("minimalThreshold"));
        }

        if (getResultForNullArgument() < 0.0 || getResultForNullArgument() > 1.0) {
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.component.badResultForNullArgument", null, path.addProperty("resultForNullArgument"));
        }

        // Zero passes, so a component can be given no weight without an error.
        if (getWeight() < 0.0) {
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.component.negativeWeight", null, path.addProperty("weight"));
        }

        if (getNullWeight() < 0.0) {
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.component.negativeNullWeight", null, path.addProperty("nullWeight"));
        }
    }
}
