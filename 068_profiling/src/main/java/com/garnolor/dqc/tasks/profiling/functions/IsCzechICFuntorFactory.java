/*
 * Exposes the IC number test to the expression language for string, integer, long and float
 * arguments, with a boolean result. createFunctor returns null for a wrong argument count or a
 * type that is neither string nor number; otherwise it captures the argument type once, and each
 * evaluation converts the value with toNumericString before the checksum test. A null value, any
 * non-digit character or a float with a fraction yields FALSE.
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

public class IsCzechICFuntorFactory extends FunctorFactoryBase {
    public static final IGeneralFunctorFactory INSTANCE = new IsCzechICFuntorFactory();

    public IsCzechICFuntorFactory() {
        super("isCzechICNumber");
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
                // stripChars is null, so any non-digit character, a slash or space included, makes
                // the value FALSE.
                String s = DomainFunctionUtil.toNumericString(args[0].evaluate(rec, ctx), argType, null);
                if (s == null) {
                    return Boolean.FALSE;
                }
                return DomainFunctionUtil.isCzechICNumber(s) ? Boolean.TRUE : Boolean.FALSE;
            }
        };
    }
}
