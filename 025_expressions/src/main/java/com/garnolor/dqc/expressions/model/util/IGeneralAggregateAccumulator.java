package com.garnolor.dqc.expressions.model.util;

import com.garnolor.dqc.expressions.model.data.IObject;

/**
 * Generic accumulator interface used as a part of an aggregate function.
 * 
 */
public interface IGeneralAggregateAccumulator extends ISaveableElement {

	/** Returns whether the accumulator is sensitive to a record order. */
	public boolean isOrderSensitive();

	/** Adds a record into the accumulator. */
	public void accumulate(IObject[] rec);

	/** Resets the accumulator to the empty state. */
	public void reset();

	/** Computes the output value. */
	public void compute();
}
