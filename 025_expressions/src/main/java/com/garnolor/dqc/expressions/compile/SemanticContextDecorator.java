/*
 * Base for ISemanticContext layers that forward each call to a parent context, so a subclass
 * overrides only what its layer adds. A null parent ends the chain: lookups then return null, the
 * flags return false and the id is null. adapt checks the current layer before it walks toward the
 * parent.
 */
package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

/**
 * Context decorator. It basically performs delegation to the parent context.
 */
public abstract class SemanticContextDecorator implements ISemanticContext {
	/**
	 * May be null, which makes this the last layer.
	 */
	private final ISemanticContext parent;

	protected SemanticContextDecorator(final ISemanticContext parent) {
		this.parent = parent;
	}

	/**
	 * Delegates to {@link #parent}.
	 */
	@Override
	public IFunctionCreator getFunctionCreator(String name) {
		return parent == null ? null : parent.getFunctionCreator(name);
	}

	/**
	 * Delegates to {@link #parent}
	 */
	@Override
	public IGeneralExpression getValueSource(final String ident) throws
		ExpressionConfigException {
		return parent == null ? null : parent.getValueSource(ident);
	}

	@Override
	public <T> T adapt(final Class<T> clazz) {
		// The first layer whose runtime class is assignable to the requested type wins, starting
		// from the outermost one; the cast is unchecked but is guarded by isAssignableFrom.
		return clazz.isAssignableFrom(getClass()) ? (T) this : (parent == null ? null : parent.adapt(clazz));
	}

	/**
	 * Delegates to {@link #parent}.
	 */
	@Override
	public boolean isAggregated() {
		return parent == null ? false : parent.isAggregated();
	}

	@Override
	public boolean isDebug() {
		return parent == null ? false : parent.isDebug();
	}

	@Override
	public String getId() {
		// Subclasses that add their own part of the context are expected to override this, because
		// the base only passes on the parent's id.
		return parent == null ? null : parent.getId();
	}
}
