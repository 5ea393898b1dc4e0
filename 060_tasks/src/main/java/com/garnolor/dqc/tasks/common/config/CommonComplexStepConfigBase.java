/*
 * Configures a complex step with one input and one output endpoint, where a listener on the input
 * copies each new input record format onto the output. The fixed endpoint array also fixes the
 * order the helpers rely on. The input side resolves to a queue output endpoint and the output
 * side to a queue input endpoint, through the lookups in the base class.
 */
package com.garnolor.dqc.tasks.common.config;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;

public abstract class CommonComplexStepConfigBase extends ComplexStepConfigBase {
	protected final EndPoint in = new EndPoint(this, "in", true, false, 1);
	protected final EndPoint out = new EndPoint(this, "out", false, false, 1);
	/**
	 * Index 0 is the input and index 1 the output; the other methods address the endpoints by
	 * these positions, and getEndpoints returns this same array.
	 */
	private final EndPoint[] eps = { in, out };

	/** Protected constructor: passes listing of module names. */
	protected CommonComplexStepConfigBase(String moduleNames) {
		super(moduleNames);
		// Field initializers have run before this constructor body, so eps is already filled when
		// the listener is attached.
		eps[0].addRecordFormatListener(new IRecordFormatListener() {
			public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
				eps[1].setRecordFormat(newFormat);
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public EndPoint[] getEndpoints() {
		return eps;
	}

	/** Gets the input record format. */
	protected IRecordFormat getRecordFormat() {
		return eps[0].getRecordFormat();
	}
	
	protected IRecordFormatProvider getRecordFormatProvider() {
		return eps[0];
	}

	/** Gets the input IQueueOutputEndpoint for the input EndPoint. */
	protected IQueueOutputEndpoint getInputQueue(EndPointMapping[] epm) {
		// A missing mapping for the input endpoint makes findOutQueue throw
		// IllegalArgumentException.
		return findOutQueue(eps[0], epm);
	}

	/** Gets the output IQueueInputEndpoint for the output EndPoint. */
	protected IQueueInputEndpoint getOutputQueue(EndPointMapping[] epm) {
		// Passing true for required makes a missing output mapping throw instead of returning
		// null.
		return findInQueue(eps[1], epm, true);
	}
}
