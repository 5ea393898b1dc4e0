/*
 * Exposes a function argument as IFunctionArgumentApi, passing the name through and converting its
 * type with GeneralEnumConvertor.
 */
package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.model.IFunctionArgumentApi;
import com.garnolor.dqc.expressions.model.util.IFunctionArgumentInfo;

/**
 * Api implementation
 *
 */
public class GeneralFunctionArgumentApi implements IFunctionArgumentApi {
    private final IFunctionArgumentInfo delegate;

    /**
     * Api constructor
     * @param delegate delegate
     */
    public GeneralFunctionArgumentApi(IFunctionArgumentInfo delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    /**
     * The type goes through GeneralEnumConvertor, whereas FunctionArgumentApi maps the same model
     * value directly with EnumProxy.
     */
    @Override
    public IColumnTypeEnum getType() {
        return GeneralEnumConvertor.convert(delegate.getType());
    }
}
