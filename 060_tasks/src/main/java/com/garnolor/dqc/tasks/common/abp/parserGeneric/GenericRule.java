package com.garnolor.dqc.tasks.common.abp.parserGeneric;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.components.IGenericComponent;

import java.util.Comparator;

/**
 * Class representing generic rule.
 * 
 * 
 */
public class GenericRule
{
    /**
     * Comparator of rules ordering them from HI to LO by the priority.
     */
    public static final Comparator PRIORITY_ORDER_HI_TO_LO = new Comparator()
    {
        // Used by GenericParser to order rules inside each group before they are tried.
        @Override
        public int compare(Object o1, Object o2)
        {
            GenericRule r1 = (GenericRule)o1;
            GenericRule r2 = (GenericRule)o2;
            // Subtraction can overflow for priorities far apart, for example MAX_VALUE and -1,
            // giving the wrong sign; values are assumed to stay in a moderate range.
            return r2.getPriority() - r1.getPriority();
        }
    };

    /**
     * Rule name.
     */
    private String name;
    
    /**
     * Rule priority.
     */
    private int priority;
    
    /**
     * Group which the rule belongs.
     */
    private RuleGroup group = null;
    
    /**
     * Components of the rule.
     */
    private IGenericComponent[] components;


    /**
     * Constructor.
     * 
     * @param comps components of the rule
     * @param name rule name
     * @param priority priority
     */
    public GenericRule(IGenericComponent[] comps, String name, int priority)
    {
        this.components = comps;
        this.name = name;
        this.priority = priority;
    }


    /**
     * Gets rule name.
     * 
     * @return rule name
     */
    public String getName()
    {
        return name;
    }


    /**
     * Gets rule priority.
     * 
     * @return rule priority
     */
    public int getPriority()
    {
        return priority;
    }


    /**
     * Gets components.
     * 
     * @return components of the rule
     */
    public IGenericComponent[] getComponents()
    {
        return components;
    }


    /**
     * Creates instance of the rule.
     * 
     * @param ctx runtime context
     * @return instance of the rule.
     */
    public IGenericRuleInstance createInstance(IProcessContext ctx)
    {
        return new GenericRuleInstance(this, ctx);
    }


    /**
     * Gets group associated with the rule.
     * 
     * @return group associated with the rule
     */
    public RuleGroup getGroup()
    {
        return group;
    }


    /**
     * Sets group associated with the rule.
     * 
     * @param group group associated with the rule
     */
    public void setGroup(RuleGroup group)
    {
        // cannot change the group once set (...and only once)
        AssertUtil.assertNull(this.group, "CODE: cannot change"
            + " rule-to-group association");
        
        // Can be set once only; putting the same rule into a second RuleGroup fails the assertion.
        this.group = group;
    }
}
