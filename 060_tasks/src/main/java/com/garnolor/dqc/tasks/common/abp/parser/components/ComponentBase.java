/*
 * Common base for named components: it stores the name, reports it as the full definition, counts
 * as trashable and passes itself to a visitor.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

public abstract class ComponentBase implements IGenericComponent {
    private final String name;

    public ComponentBase(String name) {
        this.name = name;
    }

    @Override
    public boolean isTrashable() {
        return true;
    }

    public String getName() {
        return name;
    }

    public String getFullDefinition() {
        return getName();
    }
    
    @Override
    public void accept(IGenericComponentVisitor visitor) {
    	// Visits only this component; ComposedComponent overrides this to also visit the
    	// components it wraps.
    	visitor.visit(this);
    }
}
