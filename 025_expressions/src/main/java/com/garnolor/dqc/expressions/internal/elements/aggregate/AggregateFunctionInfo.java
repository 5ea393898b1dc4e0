package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Base of aggregate functions. A function is either described by a signature text, and its
 * subclass builds the variant for the argument types, or it is given a fixed list of variants and
 * the first one accepting the argument types is used.
 */
public class AggregateFunctionInfo implements IGeneralAggregateFunction {
    private final String name;
    private final IFunctionVariantInfo[] variants;
    private final AggregateFunctionVariant[] fixedVariants;

    /**
     * Function described by its return type name and no arguments text.
     */
    public AggregateFunctionInfo(String name, String retTypeName) {
        this(name, retTypeName, null);
    }

    /**
     * Function described by its return type name and arguments text, f.e. "string expression".
     */
    public AggregateFunctionInfo(String name, String retTypeName, String argsSpec) {
        this.name = name;
        this.variants = new IFunctionVariantInfo[] {ExpressionUtil.createSignature(retTypeName, argsSpec)};
        // There are no fixed variants here, so the lookup below finds nothing and throws unless a
        // subclass overrides getVariant.
        this.fixedVariants = new AggregateFunctionVariant[0];
    }

    /**
     * Function with a fixed list of variants, tried in the given order.
     */
    public AggregateFunctionInfo(String name, AggregateFunctionVariant... variants) {
        this.name = name;
        // The same array is both the published variant list and the list searched by getVariant.
        this.variants = variants;
        this.fixedVariants = variants;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IFunctionVariantInfo[] getVariants() {
        return variants;
    }

    @Override
    public IGeneralAggregateFunctionVariant getVariant(IGeneralExpression[] args) throws ExpressionConfigException {
        return getVariant(ExpressionUtil.getExprTypes(args));
    }

    /**
     * Chooses the variant for the argument types.
     */
    public IGeneralAggregateFunctionVariant getVariant(DataTypeEnum[] types) throws ExpressionConfigException {
        // The first match wins, so a variant with null (any type) arguments placed before a
        // specific one hides it.
        for (AggregateFunctionVariant variant : fixedVariants) {
            if (variant.supportsInput(types)) {
                return variant;
            }
        }
        // Reached for signature-described functions and when no variant accepts the types; the
        // message names the function and the actual argument types.
        throw new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant", name, ArrayUtil.toString(types));
    }
}
