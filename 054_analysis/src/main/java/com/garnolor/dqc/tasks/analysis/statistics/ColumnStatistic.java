package com.garnolor.dqc.tasks.analysis.statistics;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.ColumnStatisticType;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.IColumnStatistic;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.IMultiResultColumnStatistic;

import java.util.Locale;

/**
 * Represents typical column statistic type.
 */
@DisplayExpression("${name} (${type})")
public class ColumnStatistic implements IValidatedConfigElement {

    /** Name of statistic, can be used to construct label. */
    protected String name;
    /** Type of the statistic, see {@link ColumnStatisticType}. */
    protected ColumnStatisticType type;
    /** Number of topN results, etc. */
    protected int count = 5;

    /**
     * Checks that the statistic type supports the type of the expression it is calculated on.
     * @param ctx the validation context receiving the error message
     * @param ct the type of the expression
     * @param exp the expression as text, used in the message
     * @param path the path of this element
     */
    public void validateType(IValidationContext ctx, RuntimeDataType ct, String exp, PathContext path) {
        // An unset type has nothing to check against, so it is skipped here and left to the
        // required-property check on getType.
        if (type == null) return;
        // Only one message is added per statistic; the arguments are the statistic name, its type,
        // the expression text and the expression type, in that order.
        if (!type.supports(ct)) {
            ctx.addMessage(Severity.ERROR, "stat.wrong_stat_type", new Object[] { name, type, exp, ct }, path.getPath());
        }
    }

    /**
     * Creates the run-time for column statistic.
     * <p> The created IColumnStatistic must be already initialized, i.e. {@link IColumnStatistic#init()} must be called
     * to ensure correct run-time run.
     * @param ct the type of expression, column statistics are calculated on. Must not be null.
     * @param locale the locale for statistics, used eg when sorting a name of object (statistic). Must not be null.
     * @return runtime of this statistic
     */
    public IColumnStatistic createRuntime(RuntimeDataType ct, Locale locale) {
        // Fails with a NullPointerException when no type is set, so this must only be called on a
        // configuration that has a type.
        IColumnStatistic stat = type.createInstance(name, ct, locale);
        // The count is applied only to multi-result statistics and is ignored for all others; it
        // must be set before init so that init sees it.
        if (stat instanceof IMultiResultColumnStatistic) { //set the count number
            ((IMultiResultColumnStatistic) stat).setCount(count);
        }
        // Runs after setCount, which is the reason the returned statistic is already initialized
        // and callers must not call init again.
        stat.init();
        return stat;
    }

    /** @return statistic name used in results */
    @DisplayName("label.colStatName")
    @Required
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** @return statistic type */
    @DisplayName("label.colStatType")
    @Required
    public ColumnStatisticType getType() {
        return type;
    }

    public void setType(ColumnStatisticType type) {
        this.type = type;
    }

    /**
     * Sets the count of results, if the statistic returns results depending on this count (i.e. top ten or something like that).
     * @param count count of top results (top ten, top 5)
     */
    public void setCount(int count) {
        this.count = count;
    }

    /** Count of results (for some types of statistics). */
    @DisplayName("label.colsStatCount")
    public int getCount() {
        return count;
    }

    /**
     * Type checks need the expression type, which only Statistic knows, so they run from
     * Statistic.validate through validateType instead of here.
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
    }
}
