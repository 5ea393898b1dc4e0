/*
 * Wraps another aggregate function so that the inner function only sees records for which a
 * leading boolean condition argument is true. The constructor builds the advertised signatures by
 * putting a boolean argument in front of each of the inner function's variants. getVariant checks
 * the condition argument and asks the inner function for a variant over the remaining arguments.
 * That variant's createInstance strips the condition again before creating the inner instance.
 * ConditionalInstance evaluates the condition once per record and forwards everything else,
 * including save, load, compute and evaluate, unchanged to the inner instance.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.internal.elements.functions.FunctionArgument;
import com.garnolor.dqc.expressions.internal.elements.functions.FunctionSignature;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IFunctionArgumentInfo;
import com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Conditional implements IGeneralAggregateFunction {
    
    /**
     * Function that does the actual aggregation; this wrapper reports its own name but takes the
     * argument checks and result type for the remaining arguments from it.
     */
    private final IGeneralAggregateFunction inner;
    private final String name;
    private final IFunctionVariantInfo[] infos;
   
    public Conditional(String name, IGeneralAggregateFunction inner) {
        this.name = name;
        this.inner = inner;
        infos = adaptVariants(inner.getVariants());
    }
    
    /**
     * Prepends one shared boolExpression argument to each inner signature and keeps the inner
     * return type. For example, an inner signature of (expression, separator) becomes
     * (boolExpression, expression, separator).
     */
    private static IFunctionVariantInfo[] adaptVariants(IFunctionVariantInfo[] inners) {
        IFunctionVariantInfo[] out = new IFunctionVariantInfo[inners.length]; 
        IFunctionArgumentInfo condInfo = new FunctionArgument("boolExpression", DataTypeEnum.BOOLEAN);
        for(int i = 0; i < out.length; i++) {
            IFunctionVariantInfo inner = inners[i];
            IFunctionArgumentInfo[] args = inner.getArguments();
            IFunctionArgumentInfo[] cargs = new IFunctionArgumentInfo[args.length + 1];
            cargs[0] = condInfo;
            System.arraycopy(args, 0, cargs, 1, args.length);
            out[i] = new FunctionSignature(inner.getReturnType(), cargs, false);
        }
        return out;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IFunctionVariantInfo[] getVariants() {
        return infos;
    }

    @Override
    public IGeneralAggregateFunctionVariant getVariant(IGeneralExpression[] args) throws ExpressionConfigException {
        // At least one argument is required, and the first must be convertible to boolean
        // according to CastUtil. Otherwise the error lists the types of all the arguments.
        if((args.length < 1) || !CastUtil.isConvertable(args[0].getType(), DataTypeEnum.BOOLEAN)) {
            throw new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant", name, ArrayUtil.toString(ExpressionUtil.getExprTypes(args)));            
        }
        // Any error about the arguments after the condition comes from the inner function's own
        // getVariant.
        return new Variant(inner.getVariant(ArrayUtil.subArray(args, 1, args.length - 1)));
    }

    private static class Variant implements IGeneralAggregateFunctionVariant {

        private final IGeneralAggregateFunctionVariant inner;

        private Variant(IGeneralAggregateFunctionVariant inner) {
            this.inner = inner;
        }
        
        @Override
        public DataTypeEnum[] getArgTypes(RuntimeDataType[] realTypes) {
            DataTypeEnum[] cts = inner.getArgTypes(ArrayUtil.subArray(realTypes, 1));
            return (DataTypeEnum[]) ArrayUtil.joinArrays(DataTypeEnum.class, 
                    new DataTypeEnum[]{DataTypeEnum.BOOLEAN}, 
                    cts);
        }

        @Override
        public DataTypeEnum getReturnType() {
            return inner.getReturnType();
        }

        @Override
        public boolean hasEllipsis() {
            return false;
        }

        @Override
        public IFunctionArgumentInfo[] getArguments() {
            return null;
        }

        @Override
        public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
            return new ConditionalInstance(inner.createInstance(ArrayUtil.subArray(args, 1, args.length -1), ctx), args[0], args);
        }
        
    }
    
    static class ConditionalInstance implements IGeneralAggregateExpression.IGeneralAggregateExpressionInstance {
        
        private final IGeneralAggregateExpression.IGeneralAggregateExpressionInstance inner;
        private final IGeneralExpression.IGeneralExpressionInstance cond;
        private final IGeneralExpression.IGeneralExpressionInstance[] childs;

        ConditionalInstance(IGeneralAggregateExpression.IGeneralAggregateExpressionInstance inner, IGeneralExpression.IGeneralExpressionInstance cond, IGeneralExpression.IGeneralExpressionInstance[] childs) {
            this.inner = inner;
            this.cond = cond;
            this.childs = childs;
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            for (int i=0; i<childs.length; i++) {
                childs[i].acceptVisitor(visitor);
            }
            visitor.visitPostorder(this);
            
        }

        @Override
        public void accumulate(IObject[] rec) {
            if(Boolean.TRUE.equals(cond.evaluate(rec, IExpressionEvaluationContext.EMPTY))) {
                inner.accumulate(rec);
            }
        }

        @Override
        public void load(InputStream is) throws IOException {
            inner.load(is);
        }

        @Override
        public void save(OutputStream os) throws IOException {
            inner.save(os);
        }

        @Override
        public void compute() {
            inner.compute();
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            return inner.evaluate(rec, evalContext);
        }

        @Override
        public boolean isOrderSensitive() {
            return inner.isOrderSensitive();
        }

        @Override
        public void reset() {
            inner.reset();
        }
        
        
        
    };
    

}
