/*
 * Base for steps that run either standalone or fed by map-reduce input rows. run() calls
 * runStandard until setMRMode is called. After that it calls runMR with the input given by
 * setInput, and does nothing if no input was set. finish runs in every case, even after an
 * exception.
 */
package com.garnolor.dqc.tasks.common.hadoop;

import com.garnolor.dqc.model.elements.steps.ComplexStepBase;

public abstract class MRInputRuntimeBase extends ComplexStepBase implements IMRInputRuntime
{
	private boolean mrMode = false;
	private IMRInput input = null;

	@Override
	public final void setMRMode() {
		mrMode = true;
	}

	@Override
	public final void setInput(IMRInput input) {
		this.input = input;
	}

	public final void run() throws Exception {
		try {
			if (!mrMode) {
				runStandard();
			} else if (input != null) {
				runMR(input);
			}
		} finally {
			finish();
		}
	}

	/**
	 * Forwards to the input, so setInput must have been called first.
	 */
	protected void progress() {
		input.progress();
	}

	protected abstract void runStandard() throws Exception;

	protected abstract void runMR(IMRInput input) throws Exception;

	protected void finish() throws Exception {
	}
}
