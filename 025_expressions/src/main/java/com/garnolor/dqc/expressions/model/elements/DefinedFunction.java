/*
 * Implements functions declared in expression source. register turns a parsed declaration into a
 * typed body and stores it as a variant of a DefinedFunction registered by name in the sequence
 * scope, then returns a declaration node. A function can hold several variants that differ in
 * parameter types. createImpl picks the first variant whose parameters accept the argument types
 * by conversion, wraps the arguments in casts and builds a DefinedFunctionNode. That node's
 * instance evaluates every argument and passes the values to an instance of the variant's
 * FunctionEvaluator. The declaration node itself is an inert DefinedFunctionExpression whose
 * evaluate returns null.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.parse.LexerUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.compile.CompilerMessageHelper;
import com.garnolor.dqc.expressions.compile.IFunctionCreator;
import com.garnolor.dqc.expressions.compile.IFunctionEvaluator;
import com.garnolor.dqc.expressions.compile.IParserNode;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.compile.ISemanticProvider;
import com.garnolor.dqc.expressions.compile.SemanticContextDecorator;
import com.garnolor.dqc.expressions.model.FunctionCreatorBase;
import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.SequenceSemanticContext;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The simple project-defined function.
 */
public class DefinedFunction extends FunctionCreatorBase {
    /**
     * Defined function variants.
     */
    private final Collection<DefinedFunctionVariant> variants = new ArrayList<DefinedFunctionVariant>();

    /**
     * Create the function.
     *
     * @param name function name
     */
    public DefinedFunction(String name) {
        super(name);
    }

    @Override
    protected IGeneralExpression createImpl(IGeneralExpression[] args) throws ExpressionConfigException {
        DefinedFunctionVariant dfv = findVariant(ExpressionUtil.getExprTypes(args));
        if (dfv == null) {
            // When no variant accepts the argument types, null is returned rather than an
            // exception being thrown.
            return null;
        }
        return dfv.createNode(args);
    }

    private DefinedFunctionVariant findVariant(DataTypeEnum[] types) {
        // Variants are tried in registration order with conversion allowed; if a call's argument
        // types convert to the parameters of two variants, the earlier-registered one is used.
        for (DefinedFunctionVariant dfv : variants) {
            if (dfv.supportsInput(types)) {
                return dfv;
            }
        }
        return null;
    }

    /**
     * Create and register new DefinedFunction or a new variant to an existing one into the table from the
     * function declaration.
     *
     * @param name the name of the function
     * @param funcNode the function declaration node
     * @param provider the semantic provider
     * @param context semantic context
     * @param reporter error reporter
     * @return the declaration node representing the new function
     * @throws ExpressionConfigException the fundamental error while creating nodes
     */
    public static SemanticsNode register(String name, IParserNode funcNode, ISemanticProvider provider, ISemanticContext context, ISemanticProvider.IErrorReporter reporter)
            throws ExpressionConfigException {
        SequenceSemanticContext ssc = context.adapt(SequenceSemanticContext.class);
        // The sequence scope is required because both the lookup and the registration of the
        // function by name happen there.
        if (ssc == null) {
            throw new ExpressionConfigException("tasks.expressions.function.scope");
        }
        // Child 0 of the declaration holds the parameter list and child 1 the body; a parameter's
        // name is its own text and its type is its single child.
        IParserNode parmsNode = funcNode.getChild(0);
        DataTypeEnum[] parmTypes = new DataTypeEnum[parmsNode.getChildCount()];
        String[] parmNames = new String[parmTypes.length];
        for (int i = 0; i < parmTypes.length; i++) {
            IParserNode parmNode = parmsNode.getChild(i);
            parmNames[i] = LexerUtil.extractIdentifier(parmNode.getText());
            if (parmNode.getChildCount() == 1) {
                String text = parmNode.getChild(0).getText();
                DataTypeEnum type = ExpressionUtil.getColumnType(text);
                // An unknown type name is reported and leaves parmTypes[i] null, and processing
                // continues so that later parameters are still checked.
                if (type == null) {
                    CompilerMessageHelper.addSemanticError(reporter, parmNode, "tasks.expressions.function.invtype_parm", text);
                } else {
                    parmTypes[i] = type;
                }
            } else {
                // A parameter with no type child, or with more than one, is reported as untyped.
                CompilerMessageHelper.addSemanticError(reporter, parmNode, "tasks.expressions.function.untyped_parm");
            }
            // Each name is compared only with earlier ones, and the loop stops at the first match,
            // so for (a, b, a) one error is reported, on the third parameter.
            for (int j = 0; j < i; j++) {
                if (parmNames[j].equals(parmNames[i])) {
                    CompilerMessageHelper.addSemanticError(reporter, parmNode, "tasks.expressions.function.arg_duplicit", parmNames[i]);
                    break;
                }
            }
        }
        // The body is analysed in a FunctionBodySemanticContext, whose getValueSource returns null
        // for every identifier, so names from the enclosing scope do not resolve as value sources
        // inside the body; parameter names and types are passed separately.
        SemanticsNode sn = FunctionEvaluator.createDefineFunctionNode(parmNames, parmTypes, null, funcNode.getChild(1),
                provider, new FunctionBodySemanticContext(context), reporter);
        IFunctionCreator fc = ssc.getFunctionCreator(name);
        DefinedFunction df = null;
        // If the name belongs to a function creator of another kind, an error is reported and df
        // stays null, so a new DefinedFunction is then registered under that name.
        if (fc != null && !(fc instanceof DefinedFunction)) {
            CompilerMessageHelper.addSemanticError(reporter, funcNode, "tasks.expressions.function.ambig", name);
        } else {
            df = (DefinedFunction) fc;
        }
        if (df == null) {
            df = new DefinedFunction(name);
            ssc.registerFunction(name, df);
        }
        IGeneralExpression body = sn.getExpression();
        // The duplicate test reuses findVariant, so it checks convertibility rather than exact
        // equality: a new variant is rejected when every one of its parameter types converts to
        // the matching parameter of an existing variant.
        if (df.findVariant(parmTypes) != null) {
            CompilerMessageHelper.addSemanticError(reporter, funcNode, "tasks.expressions.function.duplicit", name, ArrayUtil.toString(parmTypes));
        } else {
            // The stored evaluator gets the optimized body, while the declaration node returned
            // below wraps the body as produced by analysis.
            df.variants.add(new DefinedFunctionVariant(parmTypes, new FunctionEvaluator(body.optimize())));
        }
        // The returned node has kind FUNCDEF and the analysed body node as its only child.
        return provider.createNode(funcNode,
                new DefinedFunctionExpression(body),
                GeneralExpressionType.FUNCDEF,
                new SemanticsNode[]{sn}, context);
    }

    /**
     * The decorator hiding external variables relative to the function body.
     */
    private static class FunctionBodySemanticContext extends SemanticContextDecorator {
        private FunctionBodySemanticContext(ISemanticContext parent) {
            super(parent);
        }

        @Override
        public IGeneralExpression getValueSource(String ident) throws ExpressionConfigException {
            // Every identifier lookup fails here; this is the only method overridden in the
            // decorator.
            return null;
        }
    }

    /**
     * The dummy expression - the function is completely processed when declaration node is created.
     */
    private static class DefinedFunctionExpression implements IGeneralExpression, IGeneralExpression.IGeneralExpressionInstance {
        private final IGeneralExpression body;

        private DefinedFunctionExpression(IGeneralExpression body) {
            this.body = body;
        }

        @Override
        public void acceptVisitor(IExpressionTreeVisitor visitor) {
            visitor.visitPreorder(this);
            body.acceptVisitor(visitor);
            visitor.visitPostorder(this);
        }

        @Override
        public RuntimeDataType getType() {
            return body.getType();
        }

        @Override
        public IGeneralExpression optimize() {
            return this;
        }

        @Override
        public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
            // The declaration carries no runtime state, so it is its own instance.
            return this;
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            return null; //cannot be called
        }
    }

    /**
     * One variant of the defined function, distinguished by its parameter types.
     */
    private static class DefinedFunctionVariant {
        /**
         * Input types.
         */
        private final DataTypeEnum[] parmTypes;
        /**
         * The actions to be performed while evaluating.
         */
        private final FunctionEvaluator evaluator;

        private DefinedFunctionVariant(DataTypeEnum[] parmTypes, FunctionEvaluator evaluator) {
            this.parmTypes = parmTypes;
            this.evaluator = evaluator;
        }

        private boolean supportsInput(DataTypeEnum[] types) {
            // The number of arguments must match exactly; a variant has no optional parameters.
            if (types.length != parmTypes.length) {
                return false;
            }
            for (int i = 0; i < types.length; i++) {
                // Each argument type must convert to the parameter type at the same position.
                if (!CastUtil.isConvertable(types[i], parmTypes[i])) {
                    return false;
                }
            }
            return true;
        }

        private IGeneralExpression createNode(IGeneralExpression[] args) {
            // Arguments are wrapped in casts to the parameter types, so the evaluator receives
            // values of the declared types.
            return new DefinedFunctionNode(CastUtil.castExpressions(args, parmTypes), evaluator);
        }
    }

    /**
     * The node for concrete call of defined function.
     */
    private static class DefinedFunctionNode implements IGeneralExpression {
        private final IGeneralExpression[] args;
        private final FunctionEvaluator evaluator;

        private DefinedFunctionNode(IGeneralExpression[] args, FunctionEvaluator evaluator) {
            this.args = args;
            this.evaluator = evaluator;
        }

        @Override
        public void acceptVisitor(IExpressionTreeVisitor visitor) {
            visitor.visitPreorder(this);
            for (int i = 0; i < args.length; i++) {
                args[i].acceptVisitor(visitor);
            }
            // The tree visit reaches the shared function body through the evaluator at every call
            // site, after the arguments.
            evaluator.acceptVisitor(visitor);
            visitor.visitPostorder(this);
        }

        @Override
        public RuntimeDataType getType() {
            return evaluator.getType();
        }

        @Override
        public IGeneralExpression optimize() {
            // Neither the arguments nor the body are optimized here; the body was optimized once
            // at registration.
            return this;
        }

        @Override
        public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
            // The inner instance class reads args and evaluator from the enclosing call node.
            return new DefinedFunctionNodeInstance(ctx);
        }

        /**
         * The function call node instance.
         */
        private class DefinedFunctionNodeInstance implements IGeneralExpressionInstance {
            /**
             * The instances of arguments.
             */
            private final IGeneralExpressionInstance[] instances;
            /**
             * The instance of function body.
             */
            private final IFunctionEvaluator.IFunctionEvaluatorInstance evaluatorInstance;

            private DefinedFunctionNodeInstance(IExpressionExecutionContext ctx) {
                instances = new IGeneralExpressionInstance[args.length];
                for (int i = 0; i < instances.length; i++) {
                    instances[i] = args[i].createInstance(ctx);
                }
                // Each call-site instance gets its own evaluator instance, created with the same
                // execution context.
                evaluatorInstance = evaluator.createInstance(ctx);
            }

            @Override
            public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
                visitor.visitPreorder(this);
                // Only argument instances are visited, not the evaluator instance.
                for (int i = 0; i < instances.length; i++) {
                    instances[i].acceptVisitor(visitor);
                }
                visitor.visitPostorder(this);
            }

            @Override
            public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
                // Arguments are evaluated eagerly, left to right, into a new array on every call
                // before the body runs.
                Object[] args = new Object[instances.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = instances[i].evaluate(rec, evalContext);
                }
                return evaluatorInstance.evaluate(args, rec, evalContext);
            }
        }
    }
}
