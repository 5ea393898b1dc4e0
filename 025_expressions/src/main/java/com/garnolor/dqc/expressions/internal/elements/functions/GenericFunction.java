/*
 * Builds the semantic node for a call to a function with a fixed argument list. createFunctionNode
 * compiles the arguments, matches them in order against the ArgDef list, casts them, fills in
 * defaults and builds lambda arguments. The match becomes a TheFunctor expression, which folds to
 * a literal when every argument is constant. Otherwise it evaluates its argument instances per
 * record and passes the values to the IGenericEvaluator.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.compile.CompilerMessageHelper;
import com.garnolor.dqc.expressions.compile.IFunctionCreator;
import com.garnolor.dqc.expressions.compile.IFunctionEvaluator;
import com.garnolor.dqc.expressions.compile.IParserNode;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.compile.ISemanticProvider;
import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.FunctionEvaluator;
import com.garnolor.dqc.expressions.model.elements.InvalidExpression;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

/**
 * An expression "functor" class, able to reduce constant descendants. Used for defining of regular functions. Supports optional parameters.
 */
public class GenericFunction extends FunctorFactoryBase implements IFunctionCreator {

	private final RuntimeDataType type;
	private final IGenericEvaluator evaluator;
	/**
	 * Declared parameters in call order; their positions fix the slots of the value array the
	 * evaluator receives.
	 */
	private final ArgDef[] argDefs;

	/**
	 * constructor
	 * 
	 * @param name
	 *            function name
	 * @param type
	 *            return type
	 * @param evaluator
	 *            function evaluator
	 * @param argDefs
	 *            arguments
	 */
	public GenericFunction(String name, DataTypeEnum type, IGenericEvaluator evaluator, ArgDef... argDefs) {
		super(name);
		this.type = RuntimeDataType.valueOf(type);
		this.evaluator = evaluator;
		this.argDefs = argDefs;
	}

	/**
	 * @see com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory#createFunctor(IGeneralExpression[])
	 */
	@Override
	public IGeneralFunctor createFunctor(IGeneralExpression[] args) throws ExpressionConfigException {
		// Nodes for this function are built by createFunctionNode; this entry point always throws.
		throw new IllegalStateException("don't call me");// not supposed to be called
	}

	/**
	 * @see IFunctionCreator#createFunctionNode(IParserNode, IParserNode, ISemanticProvider, ISemanticContext, ISemanticProvider.IErrorReporter)
	 */
	@Override
	public SemanticsNode createFunctionNode(IParserNode parsed, IParserNode argsParsed, ISemanticProvider provider, final ISemanticContext context,
			final ISemanticProvider.IErrorReporter reporter) {
		// One slot per parsed argument. A slot stays null when the child has the skipped node
		// type, and the matching loop treats a null slot as the place for a lambda.
		SemanticsNode[] argNodes = new SemanticsNode[argsParsed.getChildCount()];
		for (int i = 0; i < argNodes.length; i++) {
			IParserNode argNode = argsParsed.getChild(i);
			if (argNode.getType() == 29)
				continue; // no node is created here for this node type
			argNodes[i] = provider.createNode(argNode, context, reporter);
		}
		// A successful match uses each actual argument for at most one def and must use all of
		// them, so on success this length equals argDefs.length.
		Object args[] = new Object[Math.max(argDefs.length, argNodes.length)];
		// populating arguments
		int realArgIdx = 0;
		// Index of the first required def left without an argument; -1 means none.
		int unmatchedArgIdx = -1;
		for (int i = 0; i < argDefs.length; i++) {
			ArgDef ad = argDefs[i];
			DataTypeEnum actualType;
			// A lambda def only takes a null slot: the functional node is compiled from the raw
			// parsed child, with the def's type as the result type and funcArgs as the parameter
			// types.
			if (realArgIdx < argNodes.length && (ad instanceof ArgLambdaDef) && argNodes[realArgIdx] == null) {
				ArgLambdaDef ald = (ArgLambdaDef) ad;
				argNodes[realArgIdx] = FunctionEvaluator.createFunctionalNode(ald.funcArgs, new DataTypeEnum[] { ad.type },
						argsParsed.getChild(realArgIdx), provider, context, reporter);
				args[i] = new FunctionEvaluator(argNodes[realArgIdx].getExpression());
				realArgIdx++;
				continue;
			} else if (realArgIdx < argNodes.length && !(ad instanceof ArgLambdaDef) && argNodes[realArgIdx] != null
					&& CastUtil.isConvertable(argNodes[realArgIdx].getExpression().getType(), actualType = ad.type)) {
				// The else-if branch accepts a compiled argument whose type converts to the def's
				// type, and it is stored wrapped in a cast to that type.
				IGeneralExpression exp = CastUtil.castExpression(argNodes[realArgIdx].getExpression(), actualType);
				args[i] = exp;
				// A constant def whose argument does not optimize to a Literal reports an error,
				// but the argument is still used and matching goes on.
				if (ad.constant && !(exp.optimize() instanceof Literal))
					CompilerMessageHelper.addSemanticError(reporter, argsParsed.getChild(realArgIdx), "tasks.expressions.functions.nonConstantArgument",
							getName(), realArgIdx + 1, type);
				realArgIdx++;
				continue;
			}
			// no argument for arg def i, use default or mark an argument error
			if (ad.optional) {
				// realArgIdx only moves on when an argument is used. Example: with defs (a, b
				// optional with default 0), the call f(x) gives x to a, and b gets 0. An optional
				// def that cannot take the current argument also gets its default, and that
				// argument is offered to the next def.
				args[i] = ad.defValue;
			} else if (unmatchedArgIdx < 0) {
				unmatchedArgIdx = i;
			}
		}
		// Fails when a required def went unmatched or when actual arguments are left over, e.g.
		// three arguments against two defs.
		if (unmatchedArgIdx >= 0 || realArgIdx < argNodes.length)
			return createArgError(parsed, argNodes, provider, context, reporter);
		return provider.createNode(parsed, new TheFunctor(args), GeneralExpressionType.FUNCTION, argNodes, context);
	}

	/**
	 * Reports that no variant matches, listing the actual argument types with a question mark for
	 * each null slot. It returns an ERROR node that keeps the compiled arguments.
	 */
	private SemanticsNode createArgError(IParserNode parsed, SemanticsNode[] argNodes, ISemanticProvider provider, ISemanticContext context,
			ISemanticProvider.IErrorReporter reporter) {
		IGeneralExpression[] argExps = new IGeneralExpression[argNodes.length];
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < argNodes.length; i++) {
			argExps[i] = argNodes[i] == null ? null : argNodes[i].getExpression();
			if (i > 0)
				sb.append(',');
			if (argNodes[i] == null)
				sb.append('?');
			else {
				sb.append(argNodes[i].getExpression().getType());
			}
		}
		CompilerMessageHelper.addSemanticError(reporter, parsed, "tasks.expressions.functions.unknownFunctionVariant", getName(), sb.toString());
		return provider.createNode(parsed, new InvalidExpression(argExps), GeneralExpressionType.ERROR, argNodes, context);
	}

	private class TheFunctor implements IGeneralExpression {
		private final Object[] args;

		private TheFunctor(Object[] args) {
			this.args = args;
		}

		@Override
		public IGeneralExpression optimize() {
			// Folding needs every expression argument to optimize to a Literal and no lambda
			// argument; plain default values never block it.
			boolean depend = false;
			for (int i = 0; i < args.length; i++)
				if (args[i] instanceof IGeneralExpression) {
					args[i] = ((IGeneralExpression) args[i]).optimize();
					if (!(args[i] instanceof Literal))
						depend = true;
				} else if (args[i] instanceof IFunctionEvaluator)
					depend = true;

			if (depend)
				return this;
			// With every argument constant, the functor passes itself to createLiteral so the call
			// can become a literal.
			return ExpressionUtil.createLiteral(this);
		}

		@Override
		public RuntimeDataType getType() {
			return type;
		}

		@Override
		public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
			return new TheFunctorInstance(ctx);
		}

		@Override
		public void acceptVisitor(IExpressionTreeVisitor visitor) {
			// Lambda arguments are visited too; default values are not expressions and are
			// skipped.
			visitor.visitPreorder(this);
			for (Object arg : args)
				if (arg instanceof IGeneralExpression) {
					((IGeneralExpression) arg).acceptVisitor(visitor);
				} else if (arg instanceof IFunctionEvaluator) {
					((IFunctionEvaluator) arg).acceptVisitor(visitor);
				}

			visitor.visitPostorder(this);
		}

		private class TheFunctorInstance implements IGeneralExpressionInstance {
			private final Object[] argInstances;

			private TheFunctorInstance(IExpressionExecutionContext ctx) {
				super();
				// Each execution context gets its own instances of the argument expressions and
				// lambdas, while default values are used as they are.
				argInstances = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					Object arg = args[i];
					if (arg instanceof IGeneralExpression)
						argInstances[i] = ((IGeneralExpression) arg).createInstance(ctx);
					else if (arg instanceof IFunctionEvaluator)
						argInstances[i] = ((IFunctionEvaluator) arg).createInstance(ctx);
					else
						argInstances[i] = arg;
				}
			}

			@Override
			public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
				visitor.visitPreorder(this);
				for (Object arg : argInstances)
					if (arg instanceof IGeneralExpressionInstance)
						((IGeneralExpressionInstance) arg).acceptVisitor(visitor);
				visitor.visitPostorder(this);

			}

			@Override
			public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
				Object[] values = new Object[argInstances.length];
				for (int i = 0; i < argInstances.length; i++) {
					Object arg = argInstances[i];
					if (arg instanceof IGeneralExpressionInstance)
						values[i] = ((IGeneralExpressionInstance) arg).evaluate(rec, evalContext);
					else if (arg instanceof IFunctionEvaluator.IFunctionEvaluatorInstance)
						values[i] = new IGenericEvaluator() {
							@Override
							public Object evaluate(Object... args) {
								return ((IFunctionEvaluator.IFunctionEvaluatorInstance) arg).evaluate(args, rec, evalContext);
							}
						};
					else
						values[i] = arg;
				}
				// The values come in def order, with defaults in place of omitted optional
				// arguments.
				return evaluator.evaluate(values);
			}

		}

	}

	/**
	 * Function evaluator interface
	 */
	public static interface IGenericEvaluator {
		/**
		 * method evaluates function result
		 * 
		 * @param args
		 *            function arguments
		 * @return function result
		 */
		Object evaluate(Object... args);
	}

	/**
	 * Argument description
	 */
	public static class ArgDef {
		private final String name;
		private final DataTypeEnum type;
		/**
		 * An optional def takes defValue when no argument matches; a required one makes the call
		 * fail.
		 */
		private final boolean optional;
		private final Object defValue;

		/**
		 * When set, the matched argument must optimize to a Literal, or a semantic error is
		 * reported.
		 */
		private final boolean constant;

		public ArgDef(String name, DataTypeEnum type) {
			this(name, type, false, null, false);
		}

		public ArgDef(String name, DataTypeEnum type, Object defValue) {
			this(name, type, true, defValue, false);
		}

		public ArgDef(String name, DataTypeEnum type, boolean constant) {
			this(name, type, false, null, constant);
		}

		public ArgDef(String name, DataTypeEnum type, Object defValue, boolean constant) {
			this(name, type, true, defValue, constant);
		}

		/**
		 * The general form; the shorter constructors set optional to true exactly when a default
		 * is given.
		 */
		public ArgDef(String name, DataTypeEnum type, boolean optional, Object defValue, boolean constant) {
			this.name = name;
			this.type = type;
			this.optional = optional;
			this.defValue = defValue;
			this.constant = constant;
		}

		@Override
		public String toString() {
			return name + ":" + type + (optional ? ("(" + defValue + ")") : "");
		}
	}

	/**
	 * Argument which is a lambda sub-expression with some arguments
	 */
	public static class ArgLambdaDef extends ArgDef {

		/**
		 * Parameter types of the lambda; the inherited type is the lambda's result type.
		 */
		private final DataTypeEnum[] funcArgs;

		public ArgLambdaDef(String name, DataTypeEnum type, boolean optional, DataTypeEnum... funcArgs) {
			// Lambda defs have no default and are never constant, so an omitted optional lambda
			// leaves its slot null.
			super(name, type, optional, null, false);
			this.funcArgs = funcArgs;
		}

		@Override
		public String toString() {
			return "func " + super.toString();
		}

	}
}
