/*
 * Wraps one IGeneralExpressionContext as IExpressionContextApi. Keywords and the id pass through,
 * input sources are wrapped in GeneralDotSourceApi, and function descriptions are wrapped in
 * GeneralFunctionApi. Every array is rebuilt on each call, and getAllFunctions joins the three
 * function groups into one array.
 */
package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.model.IDotSourceApi;
import com.garnolor.dqc.api.model.IExpressionContextApi;
import com.garnolor.dqc.api.model.IFunctionApi;
import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.util.IFunctionInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralExpressionContext;

/**
 * api implementation
 *
 */
public final class GeneralExpressionContextApi implements IExpressionContextApi {

    private final IGeneralExpressionContext context;

    /**
     * api constructor
     * @param context delegate
     */
    GeneralExpressionContextApi(IGeneralExpressionContext context) {
        this.context = context;
    }

    @Override
    public String[] getKeyWords() {
        return context.getKeyWords();
    }

    /**
     * Builds one GeneralDotSourceApi per model source, keeping the context's order.
     */
    @Override
    public IDotSourceApi[] getInputSources() {
        IObjectSource[] delegates = context.getInputSources();
        IDotSourceApi[] out = new IDotSourceApi[delegates.length];
        for (int i = 0; i < delegates.length; i++) {
            out[i] = new GeneralDotSourceApi(delegates[i]);
        }
        return out;
    }

    @Override
    public String getId() {
        return context.getId();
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

    /**
     * Output order is functions, then functors, then aggregate functions. For example, lengths 3,
     * 2 and 1 place the functors at indexes 3 to 4 and the aggregate function at 5. Each group is
     * converted anew, so the result holds fresh wrappers.
     */
    @Override
    public IFunctionApi[] getAllFunctions() {
        IFunctionApi[] fa1 = getFunctions();
        IFunctionApi[] fa2 = getFunctors();
        IFunctionApi[] fa3 = getAggregateFunctions();

        IFunctionApi[] out = new IFunctionApi[fa1.length + fa2.length + fa3.length];
        System.arraycopy(fa1, 0, out, 0, fa1.length);
        System.arraycopy(fa2, 0, out, fa1.length, fa2.length);
        System.arraycopy(fa3, 0, out, fa1.length + fa2.length, fa3.length);

        return out;
    }

    /**
     * Shared by the three function getters. It keeps the input order and returns an empty array
     * for empty input.
     */
    private static IFunctionApi[] convertToApi(IFunctionInfo[] fis) {
        IFunctionApi[] out = new IFunctionApi[fis.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new GeneralFunctionApi(fis[i]);
        }
        return out;
    }


}
