/*
 * Exposes the birth-number test to the expression language for string, integer, long and float
 * arguments, with a boolean result. createFunctor returns null for a wrong argument count or a
 * type that is neither string nor number; otherwise it captures the argument type once, and each
 * evaluation converts the value with toNumericString before the test. A null value, a stray
 * non-digit or a float with a fraction yields FALSE rather than an error.
 */
package com.garnolor.dqc.tasks.profiling.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.internal.elements.functions.FunctorFactoryBase;
import com.garnolor.dqc.expressions.internal.elements.functions.SimpleFunctor;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;

public class IsCzechBNFuntorFactory extends FunctorFactoryBase {
    public static final IGeneralFunctorFactory INSTANCE = new IsCzechBNFuntorFactory();

    public IsCzechBNFuntorFactory() {
        super("isCzechBirthNumber");
        addSignature("boolean", "string val");
        addSignature("boolean", "integer val");
        addSignature("boolean", "long val");
        addSignature("boolean", "float val"); // BigDecimal is used
    }

    public IGeneralFunctor createFunctor(final IGeneralExpression[] args) throws ExpressionConfigException {
        if (args.length != 1) {
            return null;
        }
        final RuntimeDataType argType = args[0].getType();
        if (!argType.isString() && !argType.isNumber()) {
            return null;
        }

        return new SimpleFunctor(args, DataTypeEnum.BOOLEAN) {
            protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext ctx) {
                // The slash is stripped, so "780101/0230" is tested as "7801010230".
                String s = DomainFunctionUtil.toNumericString(args[0].evaluate(rec, ctx), argType, "/");
                if (s == null) {
                    return Boolean.FALSE;
                }
                return DomainFunctionUtil.isCzechBirthNumber(s) ? Boolean.TRUE : Boolean.FALSE;
            }
        };
    }
}
