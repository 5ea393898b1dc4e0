package com.garnolor.dqc.tasks.common.abp.parserGeneric;

import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * Set of rules belonging to a pattern group. The rules are sorted by the
 * priority.
 * 
 * 
 */
public class RuleGroup
{
    /**
     * The rules in the group.
     */
    private GenericRule[] rules;
    
    /**
     * Instances of the rule.
     */
    private IGenericRuleInstance[] ruleInstances;


    /**
     * Constructor.
     * 
     * @param rules rule
     */
    public RuleGroup(GenericRule[] rules)
    {
        this.rules = rules;
        for (int i = 0; i < rules.length; i++)
        {
            // Fails if a rule already belongs to another group.
            rules[i].setGroup(this);
        }
    }


    /**
     * Gets rules.
     * 
     * @return array of rules
     */
    public GenericRule[] getRules()
    {
        return rules;
    }


    /**
     * Gets instances of rule.
     * 
     * @return instances of the rule
     */
    public IGenericRuleInstance[] getRuleInstances()
    {
        return ruleInstances;
    }


    /**
     * Creates instance of the rule.
     * 
     * @param ctx runtime context
     * @return GenericRuleGroup
     */
    public RuleGroup createInstance(IProcessContext ctx)
    {
        // create rule instances
        ruleInstances = new IGenericRuleInstance[rules.length];
        // Instances follow the sorted rule order, so parse tries them from highest to lowest
        // priority.
        for (int i = 0; i < rules.length; i++)
        {
            ruleInstances[i] = rules[i].createInstance(ctx);
        }
        
        return this;
    }
}
