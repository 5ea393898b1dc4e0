/*
 * Wraps a core expression context. On every call, each function info is converted to a new
 * FunctionApi and each input source to a new DotSourceApi; the id and keywords pass through
 * unchanged.
 */
package com.garnolor.dqc.api.internal.expressions;

import com.garnolor.dqc.api.model.IDotSourceApi;
import com.garnolor.dqc.api.model.IExpressionContextApi;
import com.garnolor.dqc.api.model.IFunctionApi;
import com.garnolor.dqc.expressions.model.util.IFunctionInfo;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.expressions.util.IExpressionContext;

public class ExpressionContextApi implements IExpressionContextApi {

    private final IExpressionContext context;

    public ExpressionContextApi(IExpressionContext context) {
        this.context = context;
    }

    @Override
    public IFunctionApi[] getAggregateFunctions() {
        return convertToApi(context.getAggregateFunctions());
    }

    @Override
    public IFunctionApi[] getFunctions() {
        return convertToApi(context.getFunctions());
    }

    @Override
    public IFunctionApi[] getFunctors() {
        return convertToApi(context.getFunctors());
    }

    @Override
    public IFunctionApi[] getAllFunctions() {
        // Concatenates in a fixed order: functions, then functors, then aggregate functions, with
        // no duplicates removed. Example: lengths 4, 2 and 3 give 9 entries, with functors at
        // indexes 4 and 5 and aggregates at 6 to 8. Each call rebuilds every wrapper through the
        // three getters.
        final IFunctionApi[] fa1 = getFunctions();
        final IFunctionApi[] fa2 = getFunctors();
        final IFunctionApi[] fa3 = getAggregateFunctions();

        final IFunctionApi[] out = new IFunctionApi[fa1.length + fa2.length + fa3.length];
        System.arraycopy(fa1, 0, out, 0, fa1.length);
        System.arraycopy(fa2, 0, out, fa1.length, fa2.length);
        System.arraycopy(fa3, 0, out, fa1.length + fa2.length, fa3.length);

        return out;
    }

    @Override
    public String getId() {
        return context.getId();
    }

    @Override
    public IDotSourceApi[] getInputSources() {
        final IDotSource[] dss = context.getInputSources();
        final IDotSourceApi[] out = new IDotSourceApi[dss.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new DotSourceApi(dss[i]);
        }
        return out;
    }

    @Override
    public String[] getKeyWords() {
        return context.getKeyWords();
    }

    /**
     * Converts index for index, so the output length always equals the input length.
     */
    private static IFunctionApi[] convertToApi(final IFunctionInfo[] fis) {
        final IFunctionApi[] out = new IFunctionApi[fis.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new FunctionApi(fis[i]);
        }
        return out;
    }
}
