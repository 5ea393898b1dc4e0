/*
 * Configures one ordering criterion: an expression, a direction, a null placement and an optional
 * locale for string collation. validate reports an unknown result type, and it warns about a
 * locale that will be ignored. createValueComparator turns the settings into a comparator for a
 * given type, and createDataSource compiles the expression for evaluation per record.
 * OrderByRuntime combines several of these into composite comparators.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.compare.NullAwareComparator;
import com.garnolor.dqc.commons.util.compare.ReverseComparator;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.Comparator;
import java.util.Locale;

@DisplayExpression("${expression}")
public class OrderBy implements IValidatedConfigElement {
    /**
     * Shared zero-length array.
     */
    public static final OrderBy[] EMPTY =  new OrderBy[0];

    private ExpressionWrapper expression;
    private boolean nullsFirst = false;
    private boolean orderDescending = false;
    /**
     * Locale name resolved through LocaleUtil; null means the default locale passed to
     * createValueComparator is used.
     */
    private String locale = null;

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // The null fallback makes x null when safeCompile yields no expression, and then no checks
        // run.
        IExpression x = ExpressionWrapper.safeCompile(expression, null);
        if (x == null) {
            return;
        }
        if (x.getType().isNull()) {
            ctx.addMessage(Severity.ERROR, "identify.unknownExpressionResultType", new Object[]{expression}, path.getPath());
        }
        // A locale affects only string ordering in createValueComparator, hence the warning for
        // other types.
        if (locale != null && !x.getType().isString()) {
            ctx.addMessage(Severity.WARNING, "identify.orderBy.ignoredLocale", new Object[]{locale, x.getType()}, path.getPath());
        }
    }

    /**
     * Creates value comparator for given data type
     * @param ct data type
     * @param defaultLocale default locale to be used when no locale specified
     * @return comparator for data type defined by ct
     */
    public Comparator<Object> createValueComparator(RuntimeDataType ct, Locale defaultLocale) {
        Comparator<Object> o;
        // Locale resolution runs in order: the configured name if LocaleUtil resolves it, else
        // defaultLocale, else natural ordering via ComparableComparator; non-string types always
        // use natural ordering.
        if (ct.isString()) {
            Locale loc = null;
            if (locale != null) {
                loc = LocaleUtil.getLocale(locale);
            }
            if (loc == null) {
                loc = defaultLocale;
            }
            if (loc == null) {
                o = ComparableComparator.INSTANCE;
            } else {
                o = LocaleUtil.createCollator(loc);
            }
        } else {
            o = ComparableComparator.INSTANCE;
        }
        if (orderDescending) {
            // Reversal wraps only the value comparator; nullsFirst goes to the outer null-aware
            // wrapper, so descending order does not pass through it.
            o = new ReverseComparator<Object>(o);
        }
        return new NullAwareComparator<Object>(o, nullsFirst);
    }

    /**
     * Creates datasource for binding values of ordering expression to table columns and rows
     * @param ctx process context needed for instantiating order by expression
     * @return data source for binding values to table records
     */
    public IComparableDataSource createDataSource(IProcessContext ctx) {
        // Compiled with a NULL literal as the fallback, unlike OrderByRuntime, which uses an empty
        // string.
        return new ExpressionDataSource(ExpressionWrapper.safeCompile(expression, Literal.NULL), ctx);
    }
	
    @Expression
    @Required
    @DisplayName("label.expression")
    @ColumnWidth(30)
    public ExpressionWrapper getExpression() {
        return expression;
    }

    public void setExpression(ExpressionWrapper expr) {
        this.expression = expr;
    }

    @DisplayName("label.nullsFirst")
    public boolean isNullsFirst() {
        return nullsFirst;
    }

    public void setNullsFirst(boolean nullsFirst) {
        this.nullsFirst = nullsFirst;
    }

    @DisplayName("label.orderDescending")
    public boolean isOrderDescending() {
        return orderDescending;
    }

    public void setOrderDescending(boolean orderDescending) {
        this.orderDescending = orderDescending;
    }
    
    @ValueList(source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
