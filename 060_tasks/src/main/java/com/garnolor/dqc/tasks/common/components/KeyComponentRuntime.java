/*
 * Evaluates one key component's expression against a record and turns the result into key text.
 * Scalars become String.valueOf text and date or day values their epoch milliseconds. Arrays
 * become a comma-joined list of their sorted elements, so element order does not change the key.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.IExpression;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.function.Function;

public class KeyComponentRuntime {
    private final IExpression.IExpressionInstance expr;
    protected final boolean arrayVal;
    protected final Function<Object, String> toStr;

    public KeyComponentRuntime(KeyComponent component, IProcessContext ctx) {
        // The component's expression is compiled with an empty-string literal passed as the
        // safeCompile fallback.
        this(ExpressionWrapper.safeCompile(component.getExpression(), Literal.EMPTY_STRING), ctx);
    }

    public KeyComponentRuntime(IExpression exp, IProcessContext ctx) {
        this.expr = exp.createInstance(ctx);
        DataTypeEnum type = exp.getType().toEnum();
        this.arrayVal = type.isArray();
        // For array results the element type chooses the converter, so an array of dates also
        // renders as milliseconds.
        DataTypeEnum ctype = (arrayVal ? type.getCompType() : type);
        if (ctype == DataTypeEnum.DATETIME || ctype == DataTypeEnum.DAY) {
            toStr = (x) -> String.valueOf(((Date)x).getTime());
        } else {
            toStr = String::valueOf;
        }
    }

    public Object getKey(IRecord record){
        return expr.evaluate(new IRecord[]{record});
    }

    public String getStringKey(IRecord record) {
        Object key = getKey(record);
        // A null result yields null, which KeyRuntime counts as a missing component.
        if (key == null) {
            return null;
        }
        if (arrayVal) {
            return convertArray((Object[])key);
        } else {
            return toStr.apply(key);
        }
    }

    public void collectUsedColumns(Collection<ColumnValue> cvs) {
        DqcExpressionHelper.collectUsedColumns(expr, cvs);
    }

    private String convertArray(Object[] key) {
        if (key.length == 0) {
            return "";
        }
        if (key.length == 1) {
            // Single-element arrays skip sorting; an empty array gives "", not null.
            return toStr(key[0]);
        }
        // Sorts the evaluated array in place with nulls first, then by compareTo; e.g. ["b", null,
        // "a"] becomes [null, "a", "b"] and renders ",a,b".
        Arrays.sort(key, (a, b) -> a == null ? (b == null ? 0 : -1) : (b == null ? 1 : ((Comparable) a).compareTo(b)));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < key.length; i++) {
            if (i > 0) {
                out.append(',');
            }
            out.append(toStr(key[i]));
        }
        return out.toString();
    }

    protected String toStr(Object val) {
        // Null array elements render as an empty string instead of "null".
        return (val == null) ? "" : toStr.apply(val);
    }
}
