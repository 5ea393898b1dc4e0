package com.garnolor.dqc.tasks.common.config;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.BooleanBinding;
import com.garnolor.dqc.model.elements.data.bindings.DateBinding;
import com.garnolor.dqc.model.elements.data.bindings.DateTimeBinding;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.DqcExpression;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.expressions.util.IExpression.IExpressionInstance;

/**
 * This is a helper class designed to ease the process of creating steps. It provides methods
 * for getting useful bindings and compiling expressions.
 */
public class StepCreationHelper {
	/**
	 * Shared fallback returned by wrapNullExpressionInstance when no expression was configured; it
	 * wraps the NULL literal, so evaluating it yields that literal's value instead of failing on a
	 * null instance.
	 */
	private static final IExpressionInstance DUMMY_EXPRESSION_INSTANCE = new DqcExpression(Literal.NULL).createInstance(null);
	/**
	 * Dispatches on the data type to the matching typed factory of the endpoint's record format.
	 * Returns null, not a NO_BINDING placeholder, when the column name is null or blank, so
	 * callers must wrap or check the result.
	 */
	private static Binding createBinding (EndPoint ep, String columnName, DataTypeEnum type, AccessMode accessMode) {
		AssertUtil.assertNotNull(ep, "no endpoint?");
		IRecordFormat recordFormat = ep.getRecordFormat();
		AssertUtil.assertNotNull(recordFormat, "The endpoint has no format!");
		// Trimming first means a whitespace-only name counts as no column, and a name with padding
		// binds to the trimmed column.
		columnName = StringUtil.trimToNull(columnName);
		if (columnName == null) return null;

		if (type.equals(DataTypeEnum.BOOLEAN)) {
			return recordFormat.createBooleanBinding(columnName, accessMode);
		} else if (type.equals(DataTypeEnum.DATETIME)) {
			return recordFormat.createDateTimeBinding(columnName, accessMode);
		} else if (type.equals(DataTypeEnum.DAY)) {
			return recordFormat.createDateBinding(columnName, accessMode);
		} else if (type.equals(DataTypeEnum.FLOAT)) {
			return recordFormat.createDoubleBinding(columnName, accessMode);
		} else if (type.equals(DataTypeEnum.INTEGER)) {
			return recordFormat.createIntBinding(columnName, accessMode);
		} else if (type.equals(DataTypeEnum.LONG)) {
			return recordFormat.createLongBinding(columnName, accessMode);
		} else if (type.equals(DataTypeEnum.STRING)) {
			return recordFormat.createStringBinding(columnName, accessMode);
		}

		// Reached for any DataTypeEnum value without a branch above; adding a type needs a new
		// branch here.
		throw new IllegalArgumentException("unsupported column type '" + type.toString() + "'");
	}

	/**
	 * Creates a new String binding for the given endpoint and with the given column name.
	 * 
	 * Equivalent to createStringBinding(ep, columnName, AccessMode.RW);
	 */
	public static StringBinding createStringReadWrBinding (EndPoint ep, String columnName) {
		return createStringBinding(ep, columnName, AccessMode.RW);
	}

	/**
	 * Equivalent to createStringBinding(ep, columnName, AccessMode.WRITE);
	 */
	public static StringBinding createStringWrBinding (EndPoint ep, String columnName) {
		return createStringBinding(ep, columnName, AccessMode.WRITE);
	}

	/**
	 * If the <code>columnName</code> is null or empty, returns {@link StringBinding#NO_BINDING} otherwise
	 * returns the result of {@link #createStringWrBinding(EndPoint, String)}.
	 */
	public static StringBinding possiblyCreateStringWrBinding (EndPoint ep, String columnName) {
		// Same blank check as createBinding, so a null or blank name gives NO_BINDING here instead
		// of null.
		if (StringUtil.trimToNull(columnName) != null) {
			return createStringBinding(ep, columnName, AccessMode.WRITE);
		} else {
			return StringBinding.NO_BINDING;
		}
	}

	/**
	 * If the <code>columnName</code> is null or empty, returns {@link StringBinding#NO_BINDING} otherwise
	 * returns the result of {@link #createStringReadWrBinding(EndPoint, String)}.
	 */
	public static StringBinding possiblyCreateStringReadWrBinding (EndPoint ep, String columnName) {
		if (StringUtil.trimToNull(columnName) != null) {
			return createStringBinding(ep, columnName, AccessMode.RW);
		} else {
			return StringBinding.NO_BINDING;
		}
	}

	/**
	 * Creates a new String binding for the given endpoint and with the given column name
	 * and the given access mode.
	 */
	public static StringBinding createStringBinding (EndPoint ep, String columnName, AccessMode accessMode) {
		// The cast holds because STRING always routes to createStringBinding; a null result from a
		// blank name passes through the cast unchanged.
		return (StringBinding)createBinding(ep, columnName, DataTypeEnum.STRING, accessMode);
	}

	/**
	 * @see #createDateBinding(EndPoint, String, AccessMode)
	 */
	public static DateBinding createDateWrBinding (EndPoint ep, String columnName) {
		return createDateBinding(ep, columnName, AccessMode.WRITE);
	}

	/**
	 * @see #createDateBinding(EndPoint, String, AccessMode)
	 */
	public static DateBinding createDateReadWrBinding (EndPoint ep, String columnName) {
		return createDateBinding(ep, columnName, AccessMode.RW);
	}

	/**
	 * Creates a new Date binding for the given endpoint and with the given column name
	 * and the given access mode.
	 */
	public static DateBinding createDateBinding (EndPoint ep, String columnName, AccessMode accessMode) {
		// DAY maps to createDateBinding, not to the DATETIME branch.
		return (DateBinding)createBinding(ep, columnName, DataTypeEnum.DAY, accessMode);
	}
	
	/**
	 * Returns null, not IntBinding.NO_BINDING, for a null or blank column name; use
	 * possiblyCreateIntWrBinding when a placeholder is needed.
	 */
	public static IntBinding createIntWrBinding (EndPoint ep, String columnName) {
		return (IntBinding)createBinding(ep, columnName, DataTypeEnum.INTEGER, AccessMode.WRITE);
	}

	public static IntBinding createIntReadWrBinding (EndPoint ep, String columnName) {
		return (IntBinding)createBinding(ep, columnName, DataTypeEnum.INTEGER, AccessMode.RW);
	}
	
	public static LongBinding createLongBinding (EndPoint ep, String columnName, AccessMode accessMode) {
		return (LongBinding)createBinding(ep, columnName, DataTypeEnum.LONG, accessMode);
	}
	
	/**
	 * FLOAT maps to createDoubleBinding.
	 */
	public static DoubleBinding createDoubleBinding (EndPoint ep, String columnName, AccessMode accessMode) {
		return (DoubleBinding)createBinding(ep, columnName, DataTypeEnum.FLOAT, accessMode);
	}

	/**
	 * If the <code>columnName</code> is null or empty, returns {@link IntBinding#NO_BINDING} otherwise
	 * returns the result of {@link #createIntWrBinding(EndPoint, String)}.
	 */
	public static IntBinding possiblyCreateIntWrBinding (EndPoint ep, String columnName) {
		if (StringUtil.trimToNull(columnName) == null) {
			return IntBinding.NO_BINDING;
		} else {
			return (IntBinding)createBinding(ep, columnName, DataTypeEnum.INTEGER, AccessMode.WRITE);
		}
	}

	/**
	 * If the <code>columnName</code> is null or empty, returns {@link IntBinding#NO_BINDING} otherwise
	 * returns an int binding with the given access mode.
	 */
	public static IntBinding possiblyCreateIntBinding (EndPoint ep, String columnName, AccessMode accessMode) {
		if (StringUtil.trimToNull(columnName) == null) {
			return IntBinding.NO_BINDING;
		} else {
			return (IntBinding)createBinding(ep, columnName, DataTypeEnum.INTEGER, accessMode);
		}
	}

	/**
	 * Returns null for a null or blank column name; wrapNullBinding(BooleanBinding) turns that
	 * into NO_BINDING.
	 */
	public static BooleanBinding createBoolWrBinding(EndPoint ep, String columnName) {
		return (BooleanBinding)createBinding(ep, columnName, DataTypeEnum.BOOLEAN, AccessMode.WRITE);
	}

	/**
	 * Equivalent to {@link #createExpressionInstance(IProcessStepConfig, String, String, IAlgorithmContext)}
	 * called with a null path.
	 *
	 * @return null if <code>expression</code> is null or empty.
	 */
	public static IExpressionInstance createSimpleExpressionInstance (IProcessStepConfig cfg,
	                                                                  String expression,
	                                                                  IAlgorithmContext stepContext) throws Exception {
		return createExpressionInstance(cfg, expression, null, stepContext);
	}

	/**
	 * This uses the {@link IProcessStepConfig#getCompilerFor(String)} method with the given path
	 * to obtain the compiler to use, compiles the expression and returns the result of {@link IExpression#createInstance(IProcessContext)}
	 * called with the context of the step passed as <code>stepContext</code>.
	 * @param cfg config of the step requesting the expression instance
	 * @return null if <code>expression</code> is null or empty
	 */
	public static IExpressionInstance createExpressionInstance (IProcessStepConfig cfg,
	                                                            String expression,
	                                                            String path,
	                                                            IAlgorithmContext stepContext) throws Exception {
		// Both checks run before the blank-expression test, so a missing config or context fails
		// even when there is no expression.
		AssertUtil.assertNotNull(cfg, "no step?");
		AssertUtil.assertNotNull(stepContext, "no stepContext?");

		// A whitespace-only expression is treated as absent and yields null without asking for a
		// compiler.
		expression = StringUtil.trimToNull(expression);
		if (expression == null) return null;

		IExpressionCompiler compiler = cfg.getCompilerFor(path);
		IExpression expr = compiler.compile(expression);
		// The instance is bound to the process context of the step, not to the step context
		// itself.
		return expr.createInstance(stepContext.getProcessContext());
	}
	
	/**
	 * Returns {@link StringBinding#NO_BINDING} if <i>binding</i> is null or <i>binding</i> otherwise.
	 */
	public static StringBinding wrapNullBinding (StringBinding binding) {
		if (binding == null) {
			return StringBinding.NO_BINDING;
		}
		
		return binding;
	}

	/**
	 * Returns {@link DateBinding#NO_BINDING} if <i>binding</i> is null or <i>binding</i> otherwise.
	 */
	public static DateBinding wrapNullBinding (DateBinding binding) {
		if (binding == null) {
			return DateBinding.NO_BINDING;
		}
		
		return binding;
	}

	/**
	 * Returns {@link BooleanBinding#NO_BINDING} if <i>binding</i> is null or <i>binding</i> otherwise.
	 */
	public static BooleanBinding wrapNullBinding (BooleanBinding binding) {
		if (binding == null) {
			return BooleanBinding.NO_BINDING;
		}
		
		return binding;
	}

	/**
	 * Returns {@link DateTimeBinding#NO_BINDING} if <i>binding</i> is null or <i>binding</i> otherwise.
	 */
	public static DateTimeBinding wrapNullBinding (DateTimeBinding binding) {
		if (binding == null) {
			return DateTimeBinding.NO_BINDING;
		}
		
		return binding;
	}

	/**
	 * Returns {@link IntBinding#NO_BINDING} if <i>binding</i> is null or <i>binding</i> otherwise.
	 */
	public static IntBinding wrapNullBinding (IntBinding binding) {
		if (binding == null) {
			return IntBinding.NO_BINDING;
		}
		
		return binding;
	}

	/**
	 * Returns {@link LongBinding#NO_BINDING} if <i>binding</i> is null or <i>binding</i> otherwise.
	 */
	public static LongBinding wrapNullBinding (LongBinding binding) {
		if (binding == null) {
			return LongBinding.NO_BINDING;
		}
		
		return binding;
	}

	/**
	 * Returns {@link DoubleBinding#NO_BINDING} if <i>binding</i> is null or <i>binding</i> otherwise.
	 */
	public static DoubleBinding wrapNullBinding (DoubleBinding binding) {
		if (binding == null) {
			return DoubleBinding.NO_BINDING;
		}
		
		return binding;
	}

	/**
	 * Lets callers evaluate without null checks; an absent expression becomes the shared
	 * NULL-literal instance.
	 */
	public static IExpressionInstance wrapNullExpressionInstance (IExpressionInstance exprInstance) {
		if (exprInstance != null) {
			return exprInstance;
		}
		
		return DUMMY_EXPRESSION_INSTANCE;
	}

	/**
	 * A null expression yields the shared Binding.NO_BINDING instead of a read-only wrapper.
	 */
	public static Binding createExpressionBinding (IExpressionInstance expr) {
		if (expr == null) return Binding.NO_BINDING;
		return new ExpressionBinding(expr);
	}

	/**
	 * Generic variant: the caller chooses the placeholder returned for a null or blank name, and
	 * the format picks the binding type.
	 */
	public static Binding createBinding (IRecordFormat fmt, String name, AccessMode am, Binding nop) {
		name = StringUtil.trimToNull(name);
		if (name == null) {
			return nop;
		}
		
		return fmt.createBinding(name, am);
	}

	/**
	 * Read-only binding whose value is computed by evaluating the expression against the given
	 * record.
	 */
	private static class ExpressionBinding extends Binding {
		private final IExpressionInstance expr;

		private ExpressionBinding (IExpressionInstance expr) {
			this.expr = expr;
		}

		/**
		 * Rejects every value, matching set, which always throws.
		 */
		public boolean acceptsValue (Object value) {
			return false;
		}

		@Override
		public Object get (IRecord rec) {
			// The expression is evaluated with a one-element record array holding only this
			// record.
			return expr.evaluate(new IRecord[]{rec});
		}

		@Override
		public void set (IRecord rec, Object value) {
			throw new IllegalStateException("read only binding");
		}
	}
}
