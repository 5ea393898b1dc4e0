/*
 * Holds the user settings for an approximate-quantile column statistic (source expression, allowed
 * error and requested ranks) and turns them into runtime objects. createRuntime(Locale,
 * IAlgorithmContext) compiles the expression and builds the column statistic for the expression's
 * type through the other createRuntime overload. It then wraps both in a QuantileStatisticRtm.
 * validate adds a check on the error on top of the inherited checks.
 */
package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.analysis.statistics.ColumnStatistic;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.ColumnStatisticType;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.IColumnStatistic;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.QuantilesColumnStatistic;

import java.util.Locale;

/**
 * Definition for approximate quantile computation.
 */
@SuppressWarnings("serial")
@DisplayExpression("${expression} -> ${name}")
public class QuantileStatistic extends ColumnStatistic {


    /**
     * Shared empty array that setRanks stores when given null.
     */
    private static final Quantile.QuantileRank[] NO_RANK = new Quantile.QuantileRank[0];

    private ExpressionWrapper expression;

    private double error = QuantileEstimatorUtil.DEFAULT_ERROR;

    /**
     * Stays null until setRanks is called, and after that is never null; createRuntime hands it on
     * as is.
     */
    private Quantile.QuantileRank[] ranks;

    /**
     * Constructor.
     */
    public QuantileStatistic() {
        super();
        // Every instance starts with the APPROXIMATE_QUANTILES type; the getType override below
        // only re-annotates it.
        setType(ColumnStatisticType.APPROXIMATE_QUANTILES);
    }

    public QuantileStatisticRtm createRuntime(Locale locale, IAlgorithmContext ctx) {
        IExpression expr = ExpressionWrapper.safeCompile(expression, Literal.EMPTY_STRING);
        // The column type comes from the compiled expression, not from any stored setting.
        IColumnStatistic statistic = createRuntime(expr.getType(), locale);
        return new QuantileStatisticRtm(expr, statistic, locale, ctx);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);
        // Zero or a negative error is reported against the error property, with the statistic name
        // and the bad value as message arguments; for example 0 or -0.01 fails and 0.0001 passes.
        if (error <= 0) {
            ctx.addMessage(
                Severity.ERROR,
                "quantiles.error.wrongValue",
                new Object[] { name, error },
                path.addProperty("error")
            );
        }
    }

    @Override
    public IColumnStatistic createRuntime(RuntimeDataType columnType, Locale locale) {
        // The cast throws ClassCastException if the superclass returns any other IColumnStatistic
        // implementation.
        QuantilesColumnStatistic instance = (QuantilesColumnStatistic) super.createRuntime(columnType, locale);
        instance.setRanks(ranks);
        instance.setError(error);
        // Called last, after ranks and error have been copied onto the instance.
        instance.init();
        return instance;
    }

    /**
     * @return expression which holds values for statistic computation
     */
    @Required
    @Expression
    @DisplayName(value = "label.quantiles.column")
    @ColumnWidth(30)
    public ExpressionWrapper getExpression() {
        return expression;
    }

    /**
     * @param expr expression which holds values for statistic computation
     */
    public void setExpression(ExpressionWrapper expr) {
        this.expression = expr;
    }

    /**
     * @return allowed estimation error
     */
    @Required
    public double getError() {
        return error;
    }

    /**
     * @param error allowed estimation error
     */
    public void setError(double error) {
        this.error = error;
    }

    /**
     * These overrides keep the superclass behaviour and only change annotations: type and count
     * are hidden, and name is required with its own label.
     */
    @Override
    @Invisible
    public ColumnStatisticType getType() {
        return super.getType();
    }

    @Override
    @Required
    @DisplayName(value = "label.quantiles.colStatName")
    public String getName() {
        return super.getName();
    }

    @Override
    @Invisible
    public int getCount() {
        return super.getCount();
    }

    @Required
    public Quantile.QuantileRank[] getRanks() {
        return ranks;
    }

    public void setRanks(Quantile.QuantileRank[] ranks) {
        // Null becomes the shared empty array, so once this setter has run, getRanks never returns
        // null.
        this.ranks = (ranks == null) ? NO_RANK : ranks;
    }

}
