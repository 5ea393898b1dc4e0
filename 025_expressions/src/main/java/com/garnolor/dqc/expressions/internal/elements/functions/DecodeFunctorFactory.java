package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

/** 
 * CTL1 function decode (any expr,...) :
 * SQL-like <tt>decode</tt> function.
 * 
 * Syntax: <code>decode ( subjectExpression , searchExpression, resultExpression [ , searchExpression, resultExpression ]...
 *      [ , elseExpression ] )</code>
 * 
 * Every search expression is compared to <tt>subjectExpression</tt>. If equal (the equals method is used) it returns
 * corresponding result or else expression or null.
 * 
 * There must be at least 3 expressions. It must be filled in pairs ( search, result ), one last else expression can exist.
 * All <tt>resultExpression</tt> must be of compatible types.
 * <code>subjectExpression</code> must be either equally typed or generalized to searchExpression (like in coalesce function). 
 *      
 */
public class DecodeFunctorFactory extends FunctorFactoryBase {

    protected DecodeFunctorFactory() {
        super("decode");
        addSignature("any", "decodeExpr, expr, exprValue, ...");
        
    }

    public IGeneralFunctor createFunctor(IGeneralExpression[] args) {
        // At least a subject, one search expression and one result are required.
        if(args.length < 3) return null;
        DataTypeEnum[] argTypes = new DataTypeEnum[args.length];
        DataTypeEnum returnType = calcColumnType(args, argTypes);
        if(returnType == null) return null;
        return new DecodeFunctor(CastUtil.castExpressions(args, argTypes), returnType);
    }
    
    

    /**
     * Fills argTypes with target types for casting: the subject and all searches share one
     * generalized type, and all results plus the else share another, which is returned. It returns
     * null on any incompatibility.
     */
    private DataTypeEnum calcColumnType(IGeneralExpression[] args, DataTypeEnum[] argTypes) {
        DataTypeEnum refType = args[0].getType().toEnum();
        DataTypeEnum ct = null;
        // An even argument count means a trailing else expression, which seeds the result type;
        // with an odd count the type starts as null.
        if(args.length % 2 == 0) ct = args[args.length-1].getType().toEnum();
        for(int i = 1; i + 1 < args.length; i += 2) {
            DataTypeEnum t = args[i].getType().toEnum();
            if(!CastUtil.isCompatible(t, refType)) return null;
            refType = CastUtil.generalize(t, refType);
            t = args[i+1].getType().toEnum();
            if(!CastUtil.isCompatible(t, ct)) return null;
            ct = CastUtil.generalize(t, ct);
        }
        
        argTypes[0] = refType;
        // Casting every search to the subject type makes equals() compare values of the same
        // class, for example integer 1 against long 1.
        for(int i = 1; i + 1 < argTypes.length; i += 2) {
            argTypes[i] = refType;
            argTypes[i+1] = ct;
        }
        if(argTypes.length % 2 == 0) {
            argTypes[argTypes.length-1] = ct;
        }
        
        return ct;
    }


    private static class DecodeFunctor extends SimpleFunctor {

        public DecodeFunctor(IGeneralExpression[] args, DataTypeEnum returnType) {
            super(args, returnType);
        }


        /**
         * Decides at compile time when the subject folds to a literal: the first literal search
         * equal to it replaces the whole decode with its result.
         */
        public IGeneralExpression optimize() {
            IGeneralExpression refOpt = expressions[0].optimize();
            if(!(refOpt instanceof Literal)) return this;
            Object refOptValue = ((Literal)refOpt).getValue();
            for(int i = 1; i < expressions.length - 1; i += 2) {
                IGeneralExpression currOpt = expressions[i].optimize();
                if(currOpt instanceof Literal) {
                    Object currOptValue = ((Literal)currOpt).getValue();
                    // A null subject never matches here, whereas evaluate() does match null
                    // against null, so the expression is kept for runtime.
                    if(refOptValue != null && refOptValue.equals(currOptValue)) {
                        return expressions[i+1].optimize();
                    } else {
                        expressions[i] = currOpt;
                        continue;
                    }
                } else {
                    // A search that is not literal can still match at runtime, so later literal
                    // searches are not folded past it.
                    break;
                }
            }
            if(expressions.length % 2 == 0) expressions[expressions.length-1] = expressions[expressions.length-1].optimize();
            expressions[0] = refOpt;
            return this;
        }



        protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            Object refValue = args[0].evaluate(rec, evalContext);
            for(int i = 1; i < args.length - 1; i += 2) {
                Object val = args[i].evaluate(rec, evalContext);
                // Null equals null here: a null subject selects the first search that evaluates to
                // null.
                if(refValue != null && refValue.equals(val) || refValue == val)
                    return args[i+1].evaluate(rec, evalContext);
            }
            // Without an else expression, an odd argument count yields null when nothing matches.
            return args.length % 2 == 0 ? args[args.length-1].evaluate(rec, evalContext) : null;
        }


        
    }
}
