package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IFunctionArgumentInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;

/**
 * Base class for aggregate function variants. A null argument type accepts an argument of any
 * type.
 */
public abstract class AggregateFunctionVariant implements IGeneralAggregateFunctionVariant {

    private final DataTypeEnum[] types;
    private final DataTypeEnum returnType;
    private final IFunctionArgumentInfo[] arguments;

    /**
     * @param types      argument types
     * @param returnType type of the aggregated value
     * @param argNames   comma separated argument names, may be null
     */
    public AggregateFunctionVariant(DataTypeEnum[] types, DataTypeEnum returnType, String argNames) {
        this.types = types;
        this.returnType = returnType;
        // argNames may be null; the argument infos are then built from the types alone.
        this.arguments = ExpressionUtil.createSignatureArguments(types, argNames);
    }

    /**
     * Variant with one argument.
     */
    public AggregateFunctionVariant(DataTypeEnum type, DataTypeEnum returnType) {
        this(new DataTypeEnum[] {type}, returnType, null);
    }

    /**
     * Variant with one argument whose type is also the result type.
     */
    public AggregateFunctionVariant(DataTypeEnum type) {
        this(type, type);
    }

    @Override
    public DataTypeEnum[] getArgTypes(RuntimeDataType[] theTypes) {
        // The runtime types are ignored; the declared types are returned as they are, null entries
        // included.
        return types;
    }

    @Override
    public IFunctionArgumentInfo[] getArguments() {
        return arguments;
    }

    @Override
    public boolean hasEllipsis() {
        // Arity is fixed, and supportsInput requires exactly as many arguments as declared types.
        return false;
    }

    @Override
    public DataTypeEnum getReturnType() {
        return returnType;
    }

    /**
     * Aggregate arguments are not cast, so every argument type must equal the declared one.
     */
    boolean supportsInput(DataTypeEnum[] actual) {
        // No optional or repeated arguments, so a count mismatch never matches.
        if (actual.length != types.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null declared type skips the check at that position.
            if (types[i] != null && types[i] != actual[i]) {
                return false;
            }
        }
        return true;
    }
}
