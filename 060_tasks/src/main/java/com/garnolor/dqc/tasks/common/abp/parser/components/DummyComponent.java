/*
 * Placeholder that serves as both component and its own instance. It accepts any result, parses by
 * just extending the context without consuming a token, and reports the name "(DUMMY)". A shared
 * INSTANCE exists, but the public constructor allows further objects.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

public class DummyComponent implements IGenericComponent, IGenericComponentInstance {
    public final static DummyComponent INSTANCE = new DummyComponent();

    /**
     * Free attribute that stays null until set; no other member here reads it.
     */
    private String attr = null;
    private final String name;

    public DummyComponent() {
        name = "(DUMMY)";
    }
    
    public IGenericComponentInfo getInfo() {
        return null;
    }

    public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext ctx) {
            // Returns itself, so every caller shares the same instance and attr state.
            return this;
    }

    public boolean parse(IParserContext ctx) {
        return ctx.extend();
    }

    public boolean accept(String result, IParserContext ctx) {
        return true;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public boolean isTrashable() {
        return true;
    }

    public String getFullDefinition() {
        return name;
    }

    public String getName() {
        return name;
    }
    
    public void accept(IGenericComponentVisitor visitor) {
    	visitor.visit(this);
    }
}
