/*
 * Progress-reporting contract: start once, pass counts through work, then call finish.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.monitoring;

public interface ISimpleReporter {
	
	void start();

	void work(long count);

	void finish();
	
}
