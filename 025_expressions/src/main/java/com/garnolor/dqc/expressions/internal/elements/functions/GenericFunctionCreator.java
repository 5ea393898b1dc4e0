/*
 * Compiles a function call whose arguments may include lambdas into an expression that hands
 * argument evaluators, rather than argument values, to a pluggable evaluator. createFunctionNode
 * compiles the ordinary arguments first. It then lets the subclass's setupEvaluatorInfo choose a
 * variant, fill an EvaluatorInfo and build any lambda through createLambdaAt. If that fails, it
 * reports an error node. TheFunctor turns the filled EvaluatorInfo into a TheFunctorInstance per
 * execution context, wrapping each evaluator argument as an IFunctionEvaluatorInstance so the
 * evaluator can decide when, and with which arguments, each one runs.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.compile.CompilerMessageHelper;
import com.garnolor.dqc.expressions.compile.IFunctionCreator;
import com.garnolor.dqc.expressions.compile.IFunctionEvaluator;
import com.garnolor.dqc.expressions.compile.IParserNode;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.compile.ISemanticProvider;
import com.garnolor.dqc.expressions.lambda.LambdaWrapper;
import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.FunctionEvaluator;
import com.garnolor.dqc.expressions.model.elements.InvalidExpression;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.io.Serializable;

/**
 * {@link IFunctionCreator} for creating functions which can accept functions and access to its parameters except lambda.
 */
public abstract class GenericFunctionCreator extends FunctorFactoryBase implements IFunctionCreator {

    /**
     * Receives one evaluator instance per argument instead of evaluated values, so an
     * implementation can skip arguments or call a lambda argument several times with its own
     * arguments.
     */
    protected interface IGenEvaluator extends Serializable {
        public Object evaluate(IFunctionEvaluator.IFunctionEvaluatorInstance[] functionArgs, IObject[] rec, IExpressionEvaluationContext evalContext);
    }

    /**
     * Describes a lambda by its return type and the types of the arguments it accepts.
     */
    protected static class LambdaInfo {
        protected final DataTypeEnum type;
        protected final DataTypeEnum[] argTypes;

        protected LambdaInfo(DataTypeEnum type, DataTypeEnum... argTypes) {
            this.type = type;
            this.argTypes = argTypes;
        }

    }

    /**
     * Shared between createFunctionNode and setupEvaluatorInfo: realArgs arrive with null at
     * lambda positions, and the subclass must set type, evaluator and evaluatorArgs before
     * TheFunctor reads them.
     */
    protected static abstract class EvaluatorInfo {
        protected final IGeneralExpression[] realArgs;

        /**
         * Becomes the result type reported by TheFunctor.getType.
         */
        protected DataTypeEnum type;
        protected IGenEvaluator evaluator;
        /**
         * Entries may be IGeneralExpression, FunctionEvaluator or any other object;
         * TheFunctor.createInstance treats the last kind as a constant.
         */
        protected Object[] evaluatorArgs;

        protected EvaluatorInfo(IGeneralExpression[] realArgs) {
            this.realArgs = realArgs;
        }

        /**
         * Compiles the raw argument at lmbdIdx as a lambda with the given argument and return
         * types and returns its evaluator.
         */
        protected abstract FunctionEvaluator createLambdaAt(int lmbdIdx, DataTypeEnum[] retTypes, DataTypeEnum... argTypes);
    }

    protected GenericFunctionCreator(String name) {
        super(name);
    }

    @Override
    public IGeneralFunctor createFunctor(final IGeneralExpression[] args) throws ExpressionConfigException {
        return null;
    }

    /**
     * Returning false means no variant matches the arguments, and the call becomes an error node.
     */
    protected abstract boolean setupEvaluatorInfo(EvaluatorInfo ei);

    @Override
    public SemanticsNode createFunctionNode(final IParserNode funcNode, final IParserNode argsNode, final ISemanticProvider provider, final ISemanticContext context, final ISemanticProvider.IErrorReporter reporter) {
        // argNodes and exps are parallel; lambda positions stay null in both until createLambdaAt
        // fills argNodes.
        final SemanticsNode[] argNodes = new SemanticsNode[argsNode.getChildCount()];
        IGeneralExpression[] exps = new IGeneralExpression[argNodes.length];
        for (int i = 0; i < argNodes.length; i++) {
            IParserNode argNode = argsNode.getChild(i);
            if (argNode.getType() == 29) {
                // lambda argument, created later by createLambdaAt
            } else {
                argNodes[i] = provider.createNode(argNode, context, reporter);
                exps[i] = argNodes[i].getExpression();
            }
        }

        EvaluatorInfo ei = new EvaluatorInfo(exps) {
            @Override
            protected FunctionEvaluator createLambdaAt(int lmbdIdx, DataTypeEnum[] retTypes, DataTypeEnum... argTypes) {
                // Storing the compiled lambda back into argNodes lets the final node, or the error
                // message, include it.
                argNodes[lmbdIdx] = FunctionEvaluator.createFunctionalNode(argTypes, retTypes, argsNode.getChild(lmbdIdx), provider, context, reporter);
                return new FunctionEvaluator(argNodes[lmbdIdx].getExpression());
            }
        };
        // setupEvaluatorInfo runs after all non-lambda arguments are compiled, so their types are
        // available when it picks a variant.
        if (!setupEvaluatorInfo(ei)) {
            return createArgError(funcNode, argNodes, provider, context, reporter);
        }
        // Lambda argument nodes built during setup are already in argNodes here; any lambda never
        // built stays null.
        return new SemanticsNode(funcNode, new TheFunctor(ei), GeneralExpressionType.FUNCTION, argNodes, context);
    }

    /**
     * Builds an "unknown function variant" error listing the argument types, with "λ" for each
     * lambda slot that was never compiled, and returns an ERROR node.
     */
    private SemanticsNode createArgError(final IParserNode funcNode, final SemanticsNode[] argNodes, final ISemanticProvider provider, final ISemanticContext context, final ISemanticProvider.IErrorReporter reporter) {
        IGeneralExpression[] argExps = new IGeneralExpression[argNodes.length];
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < argNodes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            if (argNodes[i] == null) {
                sb.append("λ");
            } else {
                argExps[i] = argNodes[i].getExpression();
                sb.append(argNodes[i].getExpression().getType());
            }
        }
        CompilerMessageHelper.addSemanticError(reporter, funcNode, "tasks.expressions.functions.unknownFunctionVariant", getName(), sb.toString());
        // argExps keeps null at unbuilt lambda slots, matching argNodes.
        return provider.createNode(funcNode, new InvalidExpression(argExps), GeneralExpressionType.ERROR, argNodes, context);
    }

    /**
     * Compiled form of the call; all its behaviour comes from the EvaluatorInfo filled during
     * setup.
     */
    private static class TheFunctor implements IGeneralExpression {
        private final EvaluatorInfo ei;

        protected TheFunctor(EvaluatorInfo ei) {
            this.ei = ei;
        }

        @Override
        public RuntimeDataType getType() {
            return RuntimeDataType.valueOf(ei.type);
        }

        @Override
        public IGeneralExpression optimize() {
            return this;
        }

        @Override
        public void acceptVisitor(IExpressionTreeVisitor visitor) {
            visitor.visitPreorder(this);
            // Walks evaluatorArgs rather than realArgs, descending into lambda bodies through
            // their expressions and skipping constants.
            for (Object obj : ei.evaluatorArgs) {
                if (obj instanceof IGeneralExpression) {
                    ((IGeneralExpression) obj).acceptVisitor(visitor);
                } else if (obj instanceof FunctionEvaluator) {
                    ((FunctionEvaluator) obj).getExpression().acceptVisitor(visitor);
                }
            }
            visitor.visitPostorder(this);
        }

        /**
         * Builds two parallel arrays: argsInsts keeps the raw instances for instance-tree
         * visiting, and argEvals gives the evaluator a uniform callable per argument.
         */
        @Override
        public IGeneralExpression.IGeneralExpressionInstance createInstance(final IExpressionExecutionContext ctx) {
            Object[] argsInsts = new Object[ei.evaluatorArgs.length];
            IFunctionEvaluator.IFunctionEvaluatorInstance[] argEvals = new IFunctionEvaluator.IFunctionEvaluatorInstance[argsInsts.length];

            for (int i = 0; i < argsInsts.length; i++) {
                Object obj = ei.evaluatorArgs[i];
                if (obj instanceof IGeneralExpression) {
                    IGeneralExpression.IGeneralExpressionInstance gei = ((IGeneralExpression) obj).createInstance(ctx);
                    argsInsts[i] = gei;
                    // Plain expressions are adapted so the evaluator can call them like a lambda.
                    argEvals[i] = createEvaluatorInstance(gei);
                } else if (obj instanceof FunctionEvaluator) {
                    // Lambda instances already are evaluator instances, so the same object serves
                    // both arrays.
                    argsInsts[i] = argEvals[i] = ((FunctionEvaluator) obj).createInstance(ctx);
                } else {
                    argsInsts[i] = obj;
                    // Any other object is a fixed value returned on every call.
                    argEvals[i] = createEvaluatorInstance(obj);
                }
            }

            return new TheFunctorInstance(ei.evaluator, argsInsts, argEvals);
        }

    }

    /**
     * Ignores the call arguments and evaluates the wrapped expression against the current record.
     */
    private static IFunctionEvaluator.IFunctionEvaluatorInstance createEvaluatorInstance(final IGeneralExpression.IGeneralExpressionInstance expInst) {
        return new IFunctionEvaluator.IFunctionEvaluatorInstance() {
            @Override
            public Object evaluate(Object[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
                return expInst.evaluate(rec, evalContext);
            }
        };
    }

    /**
     * Returns the captured value regardless of arguments, record or context.
     */
    private static IFunctionEvaluator.IFunctionEvaluatorInstance createEvaluatorInstance(final Object value) {
        return new IFunctionEvaluator.IFunctionEvaluatorInstance() {
            @Override
            public Object evaluate(Object[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
                return value;
            }
        };
    }

    /**
     * Per-context instance; each evaluate call passes the same argEvals array to the evaluator.
     */
    private static class TheFunctorInstance implements IGeneralExpression.IGeneralExpressionInstance {
        private final LambdaWrapper<IGenEvaluator> evaluator;
        private final Object[] argsInsts;
        private final IFunctionEvaluator.IFunctionEvaluatorInstance[] argEvals;

        protected TheFunctorInstance(IGenEvaluator evaluator, Object[] argsInsts, IFunctionEvaluator.IFunctionEvaluatorInstance[] argEvals) {
            // The evaluator is held through LambdaWrapper and fetched with get() on every
            // evaluate.
            this.evaluator = LambdaWrapper.create(evaluator);
            this.argsInsts = argsInsts;
            this.argEvals = argEvals;
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
            visitor.visitPreorder(this);
            // Only expression instances are visited; other entries are not passed to the visitor.
            for (Object obj : argsInsts) {
                if (obj instanceof IGeneralExpression.IGeneralExpressionInstance) {
                    ((IGeneralExpression.IGeneralExpressionInstance) obj).acceptVisitor(visitor);
                }
            }
            visitor.visitPostorder(this);
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            return evaluator.get().evaluate(argEvals, rec, evalContext);
        }
    }
}
