/*
 * Adapts an IFunctionInfo from the expressions model to the public IFunctionApi by delegation. The
 * name is passed through, and each variant is wrapped in a new FunctionVariantApi on every call.
 */
package com.garnolor.dqc.api.internal.expressions;

import com.garnolor.dqc.api.model.IFunctionApi;
import com.garnolor.dqc.api.model.IFunctionVariantApi;
import com.garnolor.dqc.expressions.model.util.IFunctionInfo;
import com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo;

/**
 * Api Implementation
 *
 */
public class FunctionApi implements IFunctionApi {
    private final IFunctionInfo function;

    /**
     * API Constructor
     *
     * @param function delegate
     */
    public FunctionApi(IFunctionInfo function) {
        this.function = function;
    }

    /**
     * Builds a fresh array on each call with one FunctionVariantApi per model variant, in the same
     * order. No variants give an empty array.
     */
    public IFunctionVariantApi[] getFunctionVariants() {
        IFunctionVariantInfo[] vars = function.getVariants();
        IFunctionVariantApi[] out = new IFunctionVariantApi[vars.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new FunctionVariantApi(vars[i]);
        }
        return out;
    }

    public String getName() {
        return function.getName();
    }

}
