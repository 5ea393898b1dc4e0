/*
 * Builds the three-argument conditional: it returns the second argument when the first is TRUE,
 * and the third otherwise. The factory returns null unless the condition can convert to boolean
 * and both branches have compatible types. Both branches are then cast to a generalized common
 * type, which becomes the result type. At evaluation, only the chosen branch is computed.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

/**
 * IIF function.
 */
public class IifFunctorFactory extends FunctorFactoryBase {

    protected IifFunctorFactory() {
        super("iif");
        addSignature("any", "boolean ifExpr, trueExpr, elseExpr");
    }

    @Override
    public IGeneralFunctor createFunctor(final IGeneralExpression[] args) {
        if (args.length != 3) {
            return null;
        }
        // Rejects the call when the condition cannot convert to boolean, so the functor always
        // sees a boolean-cast condition.
        if (!CastUtil.isConvertable(args[0].getType(), DataTypeEnum.BOOLEAN)) {
            return null;
        }
        DataTypeEnum ct = args[1].getType().toEnum();
        DataTypeEnum ct2 = args[2].getType().toEnum();
        if (!CastUtil.isCompatible(ct, ct2)) {
            return null;
        }
        // Both branches are cast to the same generalized type, so either branch yields the
        // declared result type.
        ct = CastUtil.generalize(ct, ct2);
        return new IifFunctor(CastUtil.castExpressions(args, new DataTypeEnum[] { DataTypeEnum.BOOLEAN, ct, ct }), ct);
    }

    private static class IifFunctor extends SimpleFunctor {

        public IifFunctor(final IGeneralExpression[] args, final DataTypeEnum ct) {
            super(args, ct);
        }

        @Override
        public IGeneralExpression optimize() {
            // check whether the condition is constant

            for (int i = 0; i < expressions.length; i++) {
                // Optimizes the children in place first, so a condition that folds to a literal
                // can be detected below.
                expressions[i] = expressions[i].optimize();
            }
            if (expressions[0] instanceof Literal) {
                Object val = ((Literal) expressions[0]).getValue();
                // A literal that is not TRUE, including a null literal, selects the else branch.
                if (Boolean.TRUE.equals(val)) {
                    return expressions[1];
                } else {
                    return expressions[2];
                }
            }
            return this;
        }

        @Override
        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            Object cond = args[0].evaluate(rec, evalContext);
            // Only the chosen branch is evaluated; a null or non-TRUE condition takes the else
            // branch.
            return Boolean.TRUE.equals(cond) ? args[1].evaluate(rec, evalContext) : args[2].evaluate(rec, evalContext);
        }
    }
}
