package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.compile.IParserNode;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.compile.ISemanticProvider;
import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.SequenceSemanticContext;
import com.garnolor.dqc.expressions.model.VariablesEvaluationContext;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Expression wrapping sequence of expressions.
 * Compilation of tree nodes created with the support of variables in scope of a sequence.
 * Field {@link #variables} is used for getting and setting the sequence of the variables and
 * array {@link #sequence} holding all the nodes with possibility of using the variables.
 */
public class SequenceExpression implements IGeneralExpression {

	/**
	 * Variables in the scope of this sequence.
	 */
	private final Variables variables;

	/**
	 * Sequence of expressions.
	 */
	private final IGeneralExpression[] sequence;

	/**
	 * Creates expression with given sequence of expressions.
	 */
	private SequenceExpression(Variables variables, IGeneralExpression[] sequence) {
		this.variables = variables;
		this.sequence = sequence;
	}

	/**
	 * Compiles expressions sequence node from parser data.
	 */
	public static SemanticsNode createNode(IParserNode listNode, ISemanticProvider provider, ISemanticContext context, ISemanticProvider.IErrorReporter reporter) {
		// A non-null adapter means this sequence is nested inside another one, and its variables
		// must chain to the outer scope.
		SequenceSemanticContext ssc = context.adapt(SequenceSemanticContext.class);

		// create variables scope, chained to the enclosing sequence if any
		final Variables variables;
		if (ssc == null) {
			// Top-level sequence: the scope starts with index 0.
			variables = new Variables(null);
		} else {
			variables = new Variables(ssc.getVariables());
		}
		// create semantic context with variables
		ssc = new SequenceSemanticContext(variables, context);

		SemanticsNode[] nodes = new SemanticsNode[listNode.getChildCount()];
		IGeneralExpression[] exprs = new IGeneralExpression[nodes.length];
		// branch out and create subnodes with semantic context
		for (int i = 0; i < nodes.length; ++i) {
			// Children are compiled in order, so a child can reference only variables registered
			// by earlier children.
			nodes[i] = provider.createNode(listNode.getChild(i), ssc, reporter);
			exprs[i] = nodes[i].getExpression();
		}

		// create final sequence expression wrapper
		return provider.createNode(listNode,
				new SequenceExpression(variables, exprs),
				GeneralExpressionType.SEQUENCE, nodes, context);
	}

	@Override
	public void acceptVisitor(IExpressionTreeVisitor visitor) {
		visitor.visitPreorder(this);
		for (IGeneralExpression elem : sequence) {
			elem.acceptVisitor(visitor);
		}
		visitor.visitPostorder(this);
	}

	@Override
	public RuntimeDataType getType() {
		// The sequence yields its last element's value, so it takes that type; an empty sequence
		// is typed NULL.
		return sequence.length == 0 ? RuntimeDataType.NULL : sequence[sequence.length - 1].getType();
	}

	@Override
	public IGeneralExpression optimize() {
		for (int i = 0; i < sequence.length; ++i) {
			// Optimizing each element in place also folds variable assignments that reference
			// literals.
			sequence[i] = sequence[i].optimize();
		}
		if (sequence.length == 1) {
			// Try if the last element is a literal
			IGeneralExpression last = sequence[sequence.length - 1];
			// Only a single literal element lets the whole sequence collapse; otherwise earlier
			// elements must still run.
			if (last instanceof Literal) {
				return last;
			}
		}
		return this;
	}

	@Override
	public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
		IGeneralExpressionInstance[] inst = new IGeneralExpressionInstance[sequence.length];
		for (int i = 0; i < inst.length; ++i) {
			inst[i] = sequence[i].createInstance(ctx);
		}
		return new SequenceInstance(inst, variables.createInstance(ctx));
	}

	/**
	 * Instance of runtime expressions sequence.
	 */
	private static class SequenceInstance extends AbstractExpressionInstance {

		/**
		 * Element compiled expressions.
		 */
		private final IGeneralExpressionInstance[] sequence;

		/**
		 * Variables scope information capable of creating variables runtime data.
		 */
		private final Variables.VariablesInstance variables;

		/**
		 * Creates a sequence instance
		 */
		private SequenceInstance(IGeneralExpressionInstance[] sequence, Variables.VariablesInstance variables) {
			this.sequence = sequence;
			this.variables = variables;
		}

		@Override
		public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
			visitor.visitPreorder(this);
			variables.acceptVisitor(visitor);
			for (IGeneralExpressionInstance elem : sequence) {
				elem.acceptVisitor(visitor);
			}
			visitor.visitPostorder(this);
		}

		@Override
		public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
			// Each evaluation gets a fresh variable context, so variable values are never shared
			// between records.
			VariablesEvaluationContext vec = new VariablesEvaluationContext(variables, evalContext);
			Object out = null;
			// All elements run in order for their side effects; only the last result is returned,
			// and null if the sequence is empty.
			for (IGeneralExpressionInstance elem : sequence) {
				out = elem.evaluate(rec, vec);
			}
			return out;
		}

	}
}
