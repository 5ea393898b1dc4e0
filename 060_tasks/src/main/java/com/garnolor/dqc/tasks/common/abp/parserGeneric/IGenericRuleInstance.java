package com.garnolor.dqc.tasks.common.abp.parserGeneric;

/**
 * Interface for generic rule instance.
 * 
 * 
 */
public interface IGenericRuleInstance
{
    /**
     * Gets components.
     * 
     * @return IGenericComponentInstance[]
     */
    IGenericComponentInstance[] getComponentInstances();
}
