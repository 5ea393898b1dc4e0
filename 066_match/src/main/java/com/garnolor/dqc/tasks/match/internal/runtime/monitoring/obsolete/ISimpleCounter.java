/*
 * Declares one callback, onSlave, that receives an ISimpleReporter.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.monitoring.obsolete;

import com.garnolor.dqc.tasks.match.internal.runtime.monitoring.ISimpleReporter;

interface ISimpleCounter {
	
	void onSlave(ISimpleReporter reporter);
	
}
