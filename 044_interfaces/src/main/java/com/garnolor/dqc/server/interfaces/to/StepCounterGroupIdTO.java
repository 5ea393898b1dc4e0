/*
 * Counter group id for steps; adds nothing beyond CounterGroupIdTO's constructors.
 */
package com.garnolor.dqc.server.interfaces.to;

public class StepCounterGroupIdTO extends CounterGroupIdTO {

	public StepCounterGroupIdTO() {
	}

	public StepCounterGroupIdTO(String name) {
		super(name);
	}
}
