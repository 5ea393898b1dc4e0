/*
 * A reporter whose start, work and finish calls all do nothing, shared through the single static
 * INSTANCE.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.monitoring;

public class DevNullReporter implements ISimpleReporter {
	
	public static final DevNullReporter INSTANCE = new DevNullReporter();
	
	@Override
	public void start() {
		// ignore
	}

	@Override
	public void work(long count) {
		// ignore
	}

	@Override
	public void finish() {
		// ignore
	}

}
