/*
 * Wraps one function variant for the general model. Arguments become GeneralFunctionArgumentApi
 * objects, the return type is converted by GeneralEnumConvertor, and the ellipsis flag is passed
 * through.
 */
package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.model.IFunctionArgumentApi;
import com.garnolor.dqc.api.model.IFunctionVariantApi;
import com.garnolor.dqc.expressions.model.util.IFunctionArgumentInfo;
import com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo;

/**
 * Api implementation
 *
 */
public class GeneralFunctionVariantApi implements IFunctionVariantApi {
    private final IFunctionVariantInfo fv;

    /**
     * Api constructor
     * @param fv delegate
     */
    public GeneralFunctionVariantApi(IFunctionVariantInfo fv) {
        this.fv = fv;
    }

    @Override
    public IColumnTypeEnum getReturnType() {
        return GeneralEnumConvertor.convert(fv.getReturnType());
    }

    /**
     * A new array is built on each call with one wrapper per model argument, in the same order. A
     * variant with no arguments gives an empty array.
     */
    @Override
    public IFunctionArgumentApi[] getArguments() {
        IFunctionArgumentInfo[] arguments = fv.getArguments();
        IFunctionArgumentApi[] out = new IFunctionArgumentApi[arguments.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new GeneralFunctionArgumentApi(arguments[i]);
        }
        return out;
    }

    /**
     * Passed through unchanged from the model variant, with no conversion.
     */
    @Override
    public boolean hasEllipsis() {
        return fv.hasEllipsis();
    }
}
