package com.garnolor.dqc.tasks.profiling.mr;

/**
 * Object carrying information about specific reporting unit.
 */
public
interface IPMRCombiner
{
    public
    IPMRCombiner
    combine(Object[] set);

    public
    IPMRCombiner
    combine(IPMRCombiner data);
}
