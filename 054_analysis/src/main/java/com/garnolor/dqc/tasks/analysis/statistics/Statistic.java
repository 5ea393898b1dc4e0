package com.garnolor.dqc.tasks.analysis.statistics;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.IColumnStatistic;

import java.io.PrintStream;
import java.util.Locale;

/**
 * Complex bean describes definition of one input for Statistics algorithm.
 */
public class Statistic implements IValidatedConfigElement {

    /** array of individual statistics for one column. */
    private ColumnStatistic[] columnStatistics = new ColumnStatistic[0];
    /** expression of the column on which should statistics calculate. */
    private ExpressionWrapper expression;
    /** The locale of this statistic, overrides the default locale. */
    private String locale;

    /**
     * Constructs the runtime for this statistics configuration.
     * @param defaultLocale the default locale of statistic. Must not be null.
     * @return Returns the runtime of this ComplexBean. Not null.
     */
    public StatisticRtm createRuntime(Locale defaultLocale, IAlgorithmContext ctx) {
        // A missing or uncompilable expression becomes an empty string literal, so the runtime is
        // still built and every column statistic sees that literal's type.
        IExpression expr = ExpressionWrapper.safeCompile(expression, Literal.EMPTY_STRING);
        // A null locale falls back to the default, but an empty string is still passed to
        // LocaleUtil.getLocale.
        Locale effectiveLocale = locale == null ? defaultLocale : LocaleUtil.getLocale(locale);
        IColumnStatistic[] colStat = new IColumnStatistic[columnStatistics.length];
        for (int i = 0; i < columnStatistics.length; i++) {
            // Column statistics get the same locale as StatisticRtm, including the per-statistic
            // locale override.
            colStat[i] = columnStatistics[i].createRuntime(expr.getType(), effectiveLocale);
        }
        return new StatisticRtm(expr, colStat, effectiveLocale, ctx);
    }

    /** Expression of the column on which should statistics calculate. */
    @Required
    @Expression
    @DisplayName("label.column")
    @ColumnWidth(30)
    public ExpressionWrapper getExpression() {
        return expression;
    }

    public void setExpression(ExpressionWrapper expr) {
        this.expression = expr;
    }

    /** The list of individual statistics for one column. */
    @DisplayName("label.columnStatistics")
    @Expanded(expandInTree = true)
    public ColumnStatistic[] getColumnStatistics() {
        return columnStatistics;
    }

    public void setColumnStatistics(ColumnStatistic[] columnStatistics) {
        this.columnStatistics = columnStatistics;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // With no column statistics there is nothing to type-check, so the locale is not validated
        // either.
        if (this.columnStatistics == null || this.columnStatistics.length == 0) return;
        if (this.expression == null) return;
        IExpression exp = ExpressionWrapper.safeCompile(this.expression, null);
        // Compiling with a null fallback returns null for an unusable expression; that error is
        // expected to be reported elsewhere, so validation stops here.
        if (exp == null) return;

        // A blank locale counts as unset; only a non-blank name must be an available locale.
        if (StringUtil.trimToNull(this.locale) != null && !LocaleUtil.isAvailable(this.locale))
            ctx.addMessage(Severity.ERROR, "locale.not.found", new Object[] { this.locale },
                    path.getPath());

        RuntimeDataType type = exp.getType();
        String sexp = this.expression.toString();
        // Messages for each column statistic are addressed as columnStatistics[i] under this
        // element's path.
        path = path.addProperty("columnStatistics");
        for(int i = 0; i < this.columnStatistics.length; i++) {
            this.columnStatistics[i].validateType(ctx, type, sexp, path.addIndex(i));
        }
    }

    /** Set the locale used for sorting values of this statistic. */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /** The locale used for sorting values of this statistic. */
    @DisplayName("label.sort-language")
    @ValueList(source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    public String getLocale() {
        return locale;
    }

    /**
     * Prints the configuration of the given statistics as XML.
     */
    public static void print(Statistic[] stats, PrintStream ps) {
        ps.println("<statistics>");
        for (int i = 0; i < stats.length; i++) {
            Statistic stat = stats[i];
            // Values are concatenated without escaping, so a quote in an expression or name yields
            // malformed XML.
            ps.println("\t<statistic expression='" + stat.expression + "'>");
            ps.println("\t\t<columnStatistics>");
            ColumnStatistic[] css = stat.getColumnStatistics();
            for (int j = 0; j < css.length; j++) {
                ColumnStatistic cs = css[j];
                ps.println("\t\t\t<columnStatistic name='" + cs.getName() + "' type='" +
                        cs.getType() + "' count='" + cs.getCount() + "' />");
            }
            ps.println("\t\t</columnStatistics>");
            ps.println("\t</statistic>");
        }
        ps.println("</statistics>");
    }
}
