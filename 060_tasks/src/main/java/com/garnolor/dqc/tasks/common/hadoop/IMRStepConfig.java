/*
 * Map-reduce step point whose configuration also exposes a boolean combine flag.
 */
package com.garnolor.dqc.tasks.common.hadoop;

public interface IMRStepConfig extends IMRStepPoint
{
	public boolean combine();
}
