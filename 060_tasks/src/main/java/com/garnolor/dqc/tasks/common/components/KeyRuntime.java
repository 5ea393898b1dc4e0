/*
 * Builds string keys from a fixed prefix and a list of component runtimes, joining component texts
 * with ':' and escaping that separator inside values. CondKeyRuntime extends it and uses
 * createConditon for its no-key condition.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;

public class KeyRuntime {
    public static final char SEPARATOR = ':';

    private final KeyComponentRuntime[] comps;
    private final String prefix;

    public KeyRuntime(Key key, String prefix, IProcessContext ctx) {
        this(key.getComponents(), prefix, ctx);
    }

    public KeyRuntime(KeyComponent[] cc, String prefix, IProcessContext ctx) {
        this.prefix = prefix;
        this.comps = new KeyComponentRuntime[cc.length];
        for (int i = 0; i < cc.length; i++) {
            comps[i] = new KeyComponentRuntime(cc[i], ctx);
        }
    }

    public KeyRuntime(KeyComponentRuntime[] comps, String prefix) {
        this.prefix = prefix;
        // The caller's array itself is stored, not a copy.
        this.comps = comps;
    }

    public String constructKey(IRecord record, String emptyValue) {
        // Example with prefix "P" and components "a", null, "c": the result is "Pa::c"; the
        // separator is still written for a null component, so positions stay fixed.
        StringBuilder sb = new StringBuilder(prefix);
        boolean valid = false;
        for (int i = 0; i < comps.length; i++) {
            String kc = comps[i].getStringKey(record);
            if (kc != null) {
                valid = true;
            }
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            appendValue(sb, kc);
        }
        // If every component is null, or there are no components, emptyValue is returned without
        // the prefix.
        return valid ? sb.toString() : emptyValue;
    }

    static void appendValue(StringBuilder sb, String s) {
        if (s == null) {
            return;
        }
        // Values without a separator are appended as is; otherwise every ':' and '\' gets a
        // preceding backslash, e.g. "a:b\c" becomes "a\:b\\c".
        if (s.indexOf(SEPARATOR) < 0) {
            sb.append(s);
            return;
        }
        char[] cc = s.toCharArray();
        for (int i = 0; i < cc.length; i++) {
            char c = cc[i];
            if (c == SEPARATOR || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
    }

    /**
     * Creates condition from ExpressionWrapper
     * @param cond wrapped condition
     * @param ctx process context
     * @return instance of condition interpreter
     */
    static IExpression.IExpressionInstance createConditon(ExpressionWrapper cond, IProcessContext ctx) {
        // FALSE is the fallback expression passed to safeCompile.
        return ExpressionWrapper.safeCompile(cond, Literal.FALSE).createInstance(ctx);
    }
}
