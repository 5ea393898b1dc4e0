/*
 * Compiles an inline function body against a scope of named parameters, then evaluates it with
 * positional argument values. At compile time createFunctionalNode reads parameter names from the
 * parser node's first child and reports arity or duplicate-name errors. createDefineFunctionNode
 * then compiles the body, which is the second child, inside a ParameterSemanticContext, where
 * identifiers matching a parameter resolve to a ParameterSource, and checks the body type against
 * the allowed return types. At run time LambdaEvaluatorInstance binds the argument array in a
 * ParameterEvaluationContext, and each ParameterSource fetches that context and reads its own slot
 * by index. The two phases are linked only by parameter order, so the values in args must follow
 * the declared name order.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.compile.CompilerMessageHelper;
import com.garnolor.dqc.expressions.compile.IFunctionEvaluator;
import com.garnolor.dqc.expressions.compile.IParserNode;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.compile.ISemanticProvider;
import com.garnolor.dqc.expressions.compile.SemanticContextDecorator;
import com.garnolor.dqc.expressions.model.EvaluationContextDecorator;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

public class FunctionEvaluator implements IFunctionEvaluator {

    /**
     * The compiled function body; type queries and visitors are forwarded to it unchanged.
     */
    private final IGeneralExpression expression;

    public FunctionEvaluator(IGeneralExpression expression) {
        this.expression = expression;
    }

    public RuntimeDataType getType() {
        return expression.getType();
    }

    public void acceptVisitor(IExpressionTreeVisitor visitor) {
        expression.acceptVisitor(visitor);
    }

    /**
     * Each call builds a fresh body instance for the given context and wraps it so it can receive
     * argument values.
     */
    public IFunctionEvaluatorInstance createInstance(IExpressionExecutionContext ctx) {
        return new LambdaEvaluatorInstance(expression.createInstance(ctx));
    }

    public IGeneralExpression getExpression() {
        return this.expression;
    }

    public static SemanticsNode createFunctionalNode(DataTypeEnum[] types, DataTypeEnum[] retTypes, IParserNode node, ISemanticProvider provider, ISemanticContext context, ISemanticProvider.IErrorReporter reporter) {
        // Any other node type yields null rather than an error, so callers can tell that the node
        // is not a function definition.
        if (node.getType() != 29) {
            return null;
        } else {
            IParserNode paramNode = node.getChild(0);

            String[] names = new String[paramNode.getChildCount()];
            // A count mismatch is reported but compilation continues. ParameterSemanticContext
            // then keeps only the shorter count; for example, 2 types and 3 names give 2 usable
            // parameters.
            if (types != null && names.length != types.length) {
                CompilerMessageHelper.addSemanticError(reporter, paramNode, "tasks.expressions.function.arg_mismatch",
                        Integer.valueOf(types.length), Integer.valueOf(names.length));
            }
            for (int i = 0; i < names.length; ++i) {
                names[i] = paramNode.getChild(i).getText();
                // Each name is compared with every earlier one, so for names a,a,a the third is
                // reported twice (against index 0 and against index 1).
                for (int j = 0; j < i; ++j) {
                    if (names[i].equals(names[j])) {
                        CompilerMessageHelper.addSemanticError(reporter, paramNode.getChild(i),
                                "tasks.expressions.function.arg_duplicit", names[i]);
                    }
                }
            }

            // The names array is used even after errors were reported, so the body is still
            // compiled and further errors in it can surface.
            return createDefineFunctionNode(names, types, retTypes, node.getChild(1), provider, context, reporter);
        }
    }

    public static SemanticsNode createDefineFunctionNode(String[] names, DataTypeEnum[] types, DataTypeEnum[] retTypes, IParserNode node, ISemanticProvider provider, ISemanticContext context, ISemanticProvider.IErrorReporter reporter) {
        ParameterSemanticContext psc = new ParameterSemanticContext(names, types, context);
        SemanticsNode sn = provider.createNode(node, psc, reporter);

        IGeneralExpression expression = sn.getExpression();
        // A null retTypes disables the return-type check entirely.
        if (retTypes != null) {
            DataTypeEnum expType = expression.getType().toEnum();
            // When the body type has no enum form, the check is skipped and the node is accepted.
            if (expType == null) {
                return sn;
            }
            for (int i = 0; i < retTypes.length; i++) {
                if (expType == retTypes[i]) {
                    return sn;
                }
            }
            // The error is only reported; the same node is still returned below, so callers get a
            // node whether or not the type matched.
            CompilerMessageHelper.addSemanticError(reporter, sn.getParserNode(), "tasks.expressions.function.ret_type", ArrayUtil.toString(retTypes), expType);
        }

        return sn;
    }

    /**
     * Runtime form of the function, taking the argument values explicitly on every call.
     */
    private static class LambdaEvaluatorInstance implements IFunctionEvaluator.IFunctionEvaluatorInstance {
        private final IGeneralExpression.IGeneralExpressionInstance expression;

        private LambdaEvaluatorInstance(IGeneralExpression.IGeneralExpressionInstance expression) {
            this.expression = expression;
        }

        public Object evaluate(Object[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
            // A new context wraps args on every call, so each invocation sees only its own
            // argument array while the parent context still serves everything else.
            return this.expression.evaluate(rec, new ParameterEvaluationContext(args, evalContext));
        }
    }

    /**
     * Compile-time scope in which the parameter names shadow identifiers of the enclosing context.
     */
    private static class ParameterSemanticContext extends SemanticContextDecorator {
        private final ParameterSource[] sources;

        private ParameterSemanticContext(String[] names, DataTypeEnum[] types, ISemanticContext parent) {
            super(parent);
            // Without declared types, every parameter gets a null type enum, which is then passed
            // to RuntimeDataType.valueOf.
            if (types == null) {
                types = new DataTypeEnum[names.length];
            }
            // The shorter of names and types decides how many parameters exist; any extra names
            // fall through to the parent scope.
            this.sources = new ParameterSource[Math.min(names.length, types.length)];
            for (int i = 0; i < this.sources.length; i++) {
                this.sources[i] = new ParameterSource(i, names[i], types[i]);
            }
        }

        public IGeneralExpression getValueSource(String ident) throws ExpressionConfigException {
            // First match wins, so parameters take precedence over any same-named source from the
            // parent.
            for (ParameterSource source : this.sources) {
                if (source.name.equals(ident)) {
                    return source;
                }
            }
            IGeneralExpression out = super.getValueSource(ident);
            // A parameter found in an enclosing scope belongs to an outer function and is wrapped
            // in ParentScopeExpression instead of being returned as is; other sources pass through
            // unchanged.
            if (out instanceof ParameterSource) {
                return new ParentScopeExpression(out);
            } else {
                return out;
            }
        }
    }

    /**
     * Reads one positional argument, identified by its index in the parameter list.
     */
    private static class ParameterSource extends SimpleValueSource {
        private final int index;
        private String name;
        private final RuntimeDataType type;

        private ParameterSource(int index, String name, DataTypeEnum type) {
            this.index = index;
            this.name = name;
            this.type = RuntimeDataType.valueOf(type);
        }

        public RuntimeDataType getType() {
            return this.type;
        }

        public Object evaluate(IObject[] rec, IExpressionEvaluationContext context) {
            // A null result means the body is being evaluated without a LambdaEvaluatorInstance
            // having bound any arguments.
            ParameterEvaluationContext pec = context.adapt(ParameterEvaluationContext.class);
            if (pec == null) {
                throw new IllegalStateException("Function body evaluated ouside of context");
            } else {
                // If fewer values were passed than the index requires, the array access throws
                // ArrayIndexOutOfBoundsException.
                return pec.data[this.index];
            }
        }
    }

    /**
     * Carries the argument array for one invocation, indexed in declared parameter order.
     */
    private static class ParameterEvaluationContext extends EvaluationContextDecorator {
        private final Object[] data;

        private ParameterEvaluationContext(Object[] data, IExpressionEvaluationContext parent) {
            super(parent);
            this.data = data;
        }
    }

}
