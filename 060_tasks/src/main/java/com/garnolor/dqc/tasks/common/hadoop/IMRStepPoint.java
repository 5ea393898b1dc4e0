/*
 * Marker interface with no members; IMRStepConfig extends it.
 */
package com.garnolor.dqc.tasks.common.hadoop;

public interface IMRStepPoint
{
}
