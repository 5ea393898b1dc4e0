/*
 * Adapts an IFunctionInfo to IFunctionApi for the general model, as used by
 * GeneralExpressionContextApi. The name passes through, and each variant is wrapped in
 * GeneralFunctionVariantApi.
 */
package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.model.IFunctionApi;
import com.garnolor.dqc.api.model.IFunctionVariantApi;
import com.garnolor.dqc.expressions.model.util.IFunctionInfo;
import com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo;

/**
 * api implementation
 *
 */
public class GeneralFunctionApi implements IFunctionApi {
    private final IFunctionInfo function;

    /**
     * api constructor
     * @param function delegate
     */
    public GeneralFunctionApi(IFunctionInfo function) {
        this.function = function;
    }

    @Override
    public String getName() {
        return function.getName();
    }

    /**
     * Creates new wrappers on every call in the model's variant order, so results from two calls
     * are not identical objects.
     */
    @Override
    public IFunctionVariantApi[] getFunctionVariants() {
        IFunctionVariantInfo[] delegates = function.getVariants();
        IFunctionVariantApi[] out = new IFunctionVariantApi[delegates.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new GeneralFunctionVariantApi(delegates[i]);
        }
        return out;
    }
}
