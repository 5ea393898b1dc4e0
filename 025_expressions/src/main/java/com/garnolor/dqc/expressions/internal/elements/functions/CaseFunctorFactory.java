/*
 * Builds the functor for the case function, whose arguments alternate condition and value pairs
 * with an optional trailing else value. createFunctor asks calcColumnType for a single result
 * type; as a side effect that method fills a target-type array (BOOLEAN for each condition, the
 * result type for each value), which CastUtil.castExpressions then uses to cast every argument
 * before CaseFunctor is built. A null from createFunctor means the arguments do not fit the
 * function.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

/**
 * <p>
 * Functor factory for case when function.
 */
public class CaseFunctorFactory extends FunctorFactoryBase {

    protected CaseFunctorFactory() {
        super("case");
        addSignature("any", "boolean expr, exprValue, ...");
    }

    /**
     * Create case expression functor
     */
    @Override
    public IGeneralFunctor createFunctor(IGeneralExpression[] args) {
        DataTypeEnum[] argTypes = new DataTypeEnum[args.length];
        // argTypes must be filled here before castExpressions reads it below; a null result means
        // a condition is not convertible to boolean or a value is incompatible with the others.
        DataTypeEnum returnType = calcColumnType(args, argTypes);
        if(returnType == null)
            return null;
        return new CaseFunctor(CastUtil.castExpressions(args, argTypes), returnType);
    }

    /**
     * Get return type of case expression, that satisfy conditions as follows:
     * 1. Every expression has to be implicitly convertible to returnType
     * 2. ReturnType is generalization of expressions
     */
    private DataTypeEnum calcColumnType(IGeneralExpression[] args, DataTypeEnum[] argTypes){
        DataTypeEnum ct = null;
        // An odd argument count means the last argument is the else value, so its type seeds the
        // result type; with an even count ct starts as null.
        if(args.length % 2 == 1) {
            //check else statement
            ct = args[args.length - 1].getType().toEnum();
        }
        // Steps over condition/value pairs only; with 5 arguments it visits pairs (0,1) and (2,3)
        // and leaves argument 4 as the else value already seeded above.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if(!CastUtil.isConvertable(args[i].getType(),DataTypeEnum.BOOLEAN))
                return null;
            DataTypeEnum t = args[i+1].getType().toEnum();
            if(!CastUtil.isCompatible(t,ct))
                return null;
            ct = CastUtil.generalize(t,ct);
        }
        // Runs only after ct is final, so every value is cast to the fully generalized type rather
        // than to a type from partway through the loop.
        for (int i = 0; i + 1 < argTypes.length; i += 2) {
            argTypes[i] = DataTypeEnum.BOOLEAN;
            argTypes[i+1] = ct;
        }
        if(argTypes.length % 2 == 1) {
            argTypes[argTypes.length - 1] = ct;
        }
        return ct;
    }

    /**
     * The case functor (evaluation of a case expression)
     */
    private static class CaseFunctor extends SimpleFunctor {

        public CaseFunctor(IGeneralExpression[] args, DataTypeEnum returnType) {
            super(args, returnType);
        }

        @Override
        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            // Conditions are evaluated in order and the first one equal to Boolean.TRUE wins; a
            // false or null condition is skipped, and conditions after the match are never
            // evaluated.
            for (int i = 0; i + 1 < args.length; i += 2) {
                if (Boolean.TRUE.equals(args[i].evaluate(rec, evalContext))) {
                    return args[i + 1].evaluate(rec, evalContext);
                }
            }
            // When no condition matched, the else value is returned if there is one; without an
            // else the result is null.
            return args.length % 2 == 1 ? args[args.length - 1].evaluate(rec, evalContext) : null;
        }
    }
}
