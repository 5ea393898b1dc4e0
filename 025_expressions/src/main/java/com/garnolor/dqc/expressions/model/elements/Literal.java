/*
 * Holds a fixed value together with its runtime data type, and serves as both the compiled
 * expression and its own runtime instance, so evaluation just returns the stored value. Shared
 * constants cover null, boolean and empty-string values, and the typed constructors choose the
 * data type from the Java class of the value.
 */
package com.garnolor.dqc.expressions.model.elements;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Implementation of a general literal: string, date, boolean, number.
 */
public class Literal implements IGeneralExpression, IGeneralExpression.IGeneralExpressionInstance {

	public static final Literal NULL = new Literal(null, (DataTypeEnum) null);

	public static final Literal UNKNOWN = new Literal(null, DataTypeEnum.BOOLEAN);

	public static final Literal TRUE = new Literal(Boolean.TRUE, DataTypeEnum.BOOLEAN);

	public static final Literal FALSE = new Literal(Boolean.FALSE, DataTypeEnum.BOOLEAN);

	/**
	 * Stores null, which matches what the main constructor does with "" for any string-typed
	 * literal.
	 */
	public static final Literal EMPTY_STRING = new Literal(null, DataTypeEnum.STRING);

	private final Object value;

	private final RuntimeDataType type;

	public Literal(Object value, RuntimeDataType type) {
		// An empty string of string type is kept as null, so new Literal("") ends up with value
		// null, and toString gives "null".
		if (type.isString() && "".equals(value)) {
			value = null;
		}
		this.value = value;
		this.type = type;
	}

	private Literal(Object value, DataTypeEnum type) {
		this(value, RuntimeDataType.valueOf(type));
	}

	public Literal(String value) {
		this(value, DataTypeEnum.STRING);
	}

	public Literal(Integer value) {
		this(value, DataTypeEnum.INTEGER);
	}

	/**
	 * BigInteger values are typed as LONG, and the BigDecimal constructor below types its values
	 * as FLOAT.
	 */
	public Literal(BigInteger value) {
		this(value, DataTypeEnum.LONG);
	}

	public Literal(BigDecimal value) {
		this(value, DataTypeEnum.FLOAT);
	}

	public Literal(Boolean value) {
		this(value, DataTypeEnum.BOOLEAN);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	@Override
	public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
		return this; // it's not stateful
	}

	@Override
	public RuntimeDataType getType() {
		return type;
	}

	@Override
	public IGeneralExpression optimize() {
		return this;
	}

	@Override
	public void acceptVisitor(IExpressionTreeVisitor visitor) {
		visitor.visitPreorder(this);
		visitor.visitPostorder(this);
	}

	public Object getValue() {
		return value;
	}

	@Override
	public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
		// The record and context are ignored, and every call returns the same value.
		return value;
	}

	@Override
	public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
		visitor.visitPreorder(this);
		visitor.visitPostorder(this);
	}
}
