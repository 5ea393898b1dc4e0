/*
 * Exposes one function argument of the expressions model through IFunctionArgumentApi. The name is
 * passed through, and the model type is mapped to the API column type enum via EnumProxy.
 */
package com.garnolor.dqc.api.internal.expressions;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.model.IFunctionArgumentApi;
import com.garnolor.dqc.expressions.model.util.IFunctionArgumentInfo;

/**
 * Api implementation
 *
 */
public class FunctionArgumentApi implements IFunctionArgumentApi {
    private final IFunctionArgumentInfo argument;

    /**
     * API Constructor
     *
     * @param argument delegate
     */
    public FunctionArgumentApi(IFunctionArgumentInfo argument) {
        this.argument = argument;
    }

    public String getName() {
        return argument.getName();
    }

    /**
     * The conversion runs on every call; no result is cached.
     */
    public IColumnTypeEnum getType() {
        return EnumProxy.getApiEnum(argument.getType());
    }
}
