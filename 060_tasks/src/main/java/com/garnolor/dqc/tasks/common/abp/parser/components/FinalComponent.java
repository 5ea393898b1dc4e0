/*
 * Terminal component of a rule: once parsing has reached the end of the token stream, it records a
 * ParserResult holding the rule name and rule instance. It acts as its own instance, so its rule
 * name, priority and rule instance are shared by every parse that uses it.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericRuleInstance;

public class FinalComponent extends ComponentBase implements IGenericComponentInstance {
    private String ruleName;
    private int priority;
    private IGenericRuleInstance ruleInstance;

    public FinalComponent() {
        super("(FINAL)");
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext ctx) {
        // Holds no per-parse state, so the single object is reused.
        return this;
    }

    public boolean parse(IParserContext ctx) {
        // Leftover tokens mean the rule did not match the whole input, so no result is set.
        if(!ctx.isAtTheEnd()) {
            return false;
        }
        ctx.setResult(new ParserResult(getRuleName(), this.ruleInstance));
        return true;
    }

    public boolean accept(String result, IParserContext ctx) {
        return true;
    }
    
    public IGenericRuleInstance getRuleInstance() {
        return ruleInstance;
    }

    public void setRuleInstance(IGenericRuleInstance ruleInstance) {
        this.ruleInstance = ruleInstance;
    }

}
