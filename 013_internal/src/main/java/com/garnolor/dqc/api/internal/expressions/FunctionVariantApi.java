/*
 * Wraps one function variant of the expressions model as IFunctionVariantApi. Each argument is
 * wrapped in a FunctionArgumentApi, the return type is mapped to the API enum through EnumProxy,
 * and the ellipsis flag is passed through unchanged.
 */
package com.garnolor.dqc.api.internal.expressions;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.model.IFunctionArgumentApi;
import com.garnolor.dqc.api.model.IFunctionVariantApi;
import com.garnolor.dqc.expressions.model.util.IFunctionArgumentInfo;
import com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo;

/**
 * Api implementation
 *
 */
public class FunctionVariantApi implements IFunctionVariantApi {
    private final IFunctionVariantInfo variant;

    /**
     * API Constructor
     *
     * @param variant delegate
     */
    public FunctionVariantApi(IFunctionVariantInfo variant) {
        this.variant = variant;
    }

    /**
     * Returns a new array on each call, with index i holding a wrapper of model argument i, so
     * argument order is kept.
     */
    public IFunctionArgumentApi[] getArguments() {
        IFunctionArgumentInfo[] args = variant.getArguments();
        IFunctionArgumentApi[] out = new IFunctionArgumentApi[args.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new FunctionArgumentApi(args[i]);
        }
        return out;
    }

    /**
     * Mapped through EnumProxy on every call, the same way as argument types.
     */
    public IColumnTypeEnum getReturnType() {
        return EnumProxy.getApiEnum(variant.getReturnType());
    }

    public boolean hasEllipsis() {
        return variant.hasEllipsis();
    }
}
