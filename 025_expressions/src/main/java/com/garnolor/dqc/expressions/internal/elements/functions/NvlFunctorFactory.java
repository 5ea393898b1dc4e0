/*
 * Implements `nvl`, which returns the first argument that evaluates to non-null. createFunctor
 * finds one common type for all arguments, casts every argument to it, and returns null if any two
 * types are incompatible. The functor also folds a call into a single literal when its leading
 * arguments are constants.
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
 * <code>nvl</code> function functor factory.
 * 
 */
public class NvlFunctorFactory extends FunctorFactoryBase {

    protected NvlFunctorFactory() {
        super("nvl");
        addSignature("any", "expr, ...");
    }

    /**
     * @see com.garnolor.dqc.expressions.model.util.IFunctionFactory#createFunctor(com.garnolor.dqc.expressions.model.util.IGeneralExpression[])
     */
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) {
        // At least one argument is required.
        if (args.length < 1) {
            return null;
        }
        // Starts as null and is widened at each step by CastUtil.generalize; the final type is
        // then passed to CastUtil.castExpressions for all arguments.
        DataTypeEnum colType = null;
        for (int i = 0; i < args.length; i++) {
            DataTypeEnum ct = args[i].getType().toEnum();
            if (!CastUtil.isCompatible(ct, colType)) {
                return null; // incompatible types
            }

            colType = CastUtil.generalize(ct, colType);
        }
        return new NvlFunctor(CastUtil.castExpressions(args, colType), colType);
    }

    private static class NvlFunctor extends SimpleFunctor {

        public NvlFunctor(IGeneralExpression[] args, DataTypeEnum returnType) {
            super(args, returnType);
        }

        /**
         * @see com.garnolor.dqc.expressions.model.util.IGeneralExpression#optimize()
         */
        public IGeneralExpression optimize() {
            // optimize 'nvl (null, null, 'a', 'b')' to just 'a'
            for (int i = 0; i < expressions.length; i++) {
                // Arguments are scanned in order. The first non-literal stops the fold, because
                // its value is only known at run time. The first literal other than NULL, UNKNOWN
                // or the empty string becomes the whole result: nvl(null, '', 'a', x) optimizes to
                // 'a'.
                IGeneralExpression e_ = expressions[i].optimize();
                if (!(e_ instanceof Literal)) {
                    return this;
                }
                if (e_ != Literal.NULL && e_ != Literal.UNKNOWN && !Literal.EMPTY_STRING.equals(e_)) {
                    return e_;
                }
            }
            // Every argument was a null, unknown or empty-string literal, so the functor is kept.
            return this;
        }

        // CHECKSTYLE:OFF
        protected Object evaluate(IGeneralExpressionInstance[] args, IObject[] rec,
                IExpressionEvaluationContext evalContext) {
            // SWITCH - we need to return 1st non-null value
            for (int i = 0; i < args.length; i++) {
                // Arguments are evaluated lazily in order, so those after the first non-null value
                // are never evaluated.
                Object val = args[i].evaluate(rec, evalContext);
                if (val != null) {
                    return val;
                }

            }
            // Null only when every argument evaluated to null.
            return null;
        }
        // CHECKSTYLE:ON
    } // end of NvlFunctor

}
