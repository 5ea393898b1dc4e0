package com.garnolor.dqc.tasks.common.abp.parserGeneric;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.components.IGenericComponent;

/**
 * Runtime structure keeping instances of the rule.
 * 
 * 
 */
public class GenericRuleInstance implements IGenericRuleInstance
{
    /**
     * Instances.
     */
    private IGenericComponentInstance[] instances;


    /**
     * Constructor.
     * 
     * @param rule rule
     * @param ctx runtime context
     */
    public GenericRuleInstance(GenericRule rule, IProcessContext ctx)
    {
        // One component instance is created per rule component, in the same order, so component
        // positions match between rule and instance.
        IGenericComponent[] comps = rule.getComponents();
        instances = new IGenericComponentInstance[comps.length];
        for (int i = 0; i < comps.length; i++)
        {
            // Null is passed as the first argument, so instances made here have no enclosing
            // component.
            instances[i] = comps[i].createInstance(null, ctx);
        }
    }


    /**
     * Gets instances.
     * 
     * @return instances
     */
    @Override
    public IGenericComponentInstance[] getComponentInstances()
    {
        return instances;
    }
}
