package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IVariableData;

import java.util.ArrayList;
import java.util.List;

/**
 * Variables provider combining local and parent variables defined through {@link Variables}.
 * The type provides also the representation of the variables sequence, which can be used as context
 * for the further compilation phase.
 */
public class Variables {

	/**
	 * Upper level of the parent variable scopes.
	 */
	private final Variables parent;

	/**
	 * Locally defined variables.
	 */
	private final List<VariableAssign> list;

	/**
	 * Variable index shift (parent variable scope size).
	 */
	private final int shift;

	/**
	 * Creates new variables scope with a given parent scope.
	 */
	public Variables(Variables parent) {
		this.parent = parent;
		this.list = new ArrayList<VariableAssign>();
		// Local indices start after all parent variables, e.g. a parent of size 3 gives this scope
		// indices 3, 4, ...
		this.shift = parent == null ? 0 : parent.size();
	}

	/**
	 * Registers variable with given name and expression for evaluation.
	 */
	public VariableAssign registerVariableAssign(String name, IGeneralExpression expression) {
		// The index is fixed at registration: shift plus the local count, so indices stay dense
		// and unique along the chain.
		VariableAssign va = new VariableAssign(name, expression.optimize(), shift + list.size());
		list.add(va);
		return va;
	}

	/**
	 * Provides the variable reference based on the scope and given name of the variable.
	 */
	public VariableAssign getVariableAssign(String name) {
		// Search the local variables, the latest registered first
		for (int i = list.size() - 1; i >= 0; --i) {
			VariableAssign va = list.get(i);
			if (name.equals(va.getName())) {
				return va;
			}
		}

		// if not found, try the parental list
		if (parent == null) {
			// Null signals an undefined variable name; callers have to handle it.
			return null;
		}
		return parent.getVariableAssign(name);
	}

	/**
	 * Counts the number of available variables with this scope.
	 */
	public int size() {
		return shift + list.size();
	}

	/**
	 * Creates instance of variables within the scope.
	 */
	public VariablesInstance createInstance(IExpressionExecutionContext ctx) {
		return new VariablesInstance(ctx);
	}

	/**
	 * Collection of the variables instance bound to its type: variables.
	 */
	public class VariablesInstance {

		/**
		 * Local assigned expressions instances.
		 */
		private final IGeneralExpression.IGeneralExpressionInstance[] assigns;

		/**
		 * Creates instances of the local assigned expressions.
		 */
		private VariablesInstance(IExpressionExecutionContext ctx) {
			// We need only local assigns
			assigns = new IGeneralExpression.IGeneralExpressionInstance[list.size()];
			// Instances are created for local assigns only; parent variables are served by the
			// parent variable data.
			for (int i = 0; i < assigns.length; ++i) {
				VariableAssign va = list.get(i);
				assigns[i] = va.expression.createInstance(ctx);
			}
		}

		/**
		 * Providing {@link com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor} and its recursive
		 * traversal within the stored sequence of the assigned variables.
		 */
		public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
			for (int i = 0; i < assigns.length; ++i) {
				assigns[i].acceptVisitor(visitor);
			}
		}

		/**
		 * Provides variables data.
		 */
		public IVariableData createVariableData(IVariableData parent) {
			return new VariableData(parent);
		}

		/**
		 * Variables data instance populating data for all available variables.
		 */
		private class VariableData implements IVariableData {

			private final IVariableData parent;

			/**
			 * Actual data.
			 */
			private final Object[] data;

			/**
			 * Flag whether the value has been assigned (and the expression evaluated).
			 */
			private final boolean[] assigned;

			private VariableData(IVariableData parent) {
				this.parent = parent;
				this.data = new Object[assigns.length];
				this.assigned = new boolean[assigns.length];
			}

			@Override
			public Object getVariable(int id, IObject[] rec, IExpressionEvaluationContext context) {
				// Indices below shift belong to an enclosing scope and are delegated to it.
				if (id < shift) {
					// It's operated by the parent context
					return parent.getVariable(id, rec, context);
				}

				id = id - shift;

				// Calculates the variable assignment if it wasn't calculated yet.
				if (!assigned[id]) {
					// Lazy evaluation: an assignment is computed on first read and cached for the
					// rest of this variable data's life.
					data[id] = assigns[id].evaluate(rec, context);
					assigned[id] = true;
				}

				// Returns the requested value
				return data[id];
			}

			@Override
			public void setVariable(int id, Object value) {
				if (id < shift) {
					parent.setVariable(id, value);
				} else {
					id = id - shift;
					data[id] = value;
					// A set value is marked assigned, so a later read returns it and never runs
					// the assigned expression.
					assigned[id] = true; // not evaluated
				}
			}
		}
	}

	/**
	 * Variable assignment binds together the name of the variable - name, the expression for the evaluation and
	 * index in the scope.
	 */
	public static class VariableAssign {

		/**
		 * The name of the reference variable.
		 */
		private final String name;

		/**
		 * Expression for evaluation of the reference.
		 */
		private final IGeneralExpression expression;

		/**
		 * Index of the variable in the variables scope.
		 */
		private final int index;

		/**
		 * The index is absolute across the scope chain, not local to the declaring Variables.
		 */
		private VariableAssign(String name, IGeneralExpression expression, int index) {
			this.name = name;
			this.expression = expression;
			this.index = index;
		}

		/**
		 * Provides variable assignment.
		 */
		public IGeneralExpression getExpression() {
			return expression;
		}

		/**
		 * @see #getExpression()
		 */
		public void acceptVisitor(IExpressionTreeVisitor visitor) {
			expression.acceptVisitor(visitor);
		}

		/**
		 * Provides the name of the referenced variable.
		 */
		public String getName() {
			return name;
		}

		/**
		 * @see IGeneralExpression#getType()
		 */
		public RuntimeDataType getType() {
			return expression.getType();
		}

		/**
		 * Index in the {@link Variables} scope.
		 */
		public int getIndex() {
			return index;
		}
	}
}
