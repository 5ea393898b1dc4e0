/*
 * Groups a sequence of components into one component, bracketed by a StartComponent and a
 * StopComponent. Each instance creates instances of all wrapped components under a shared parent
 * instance. It parses by running them in order through a nested GenericParserContext built over
 * the outer context. A visitor sees this component first, and then accept is called on each
 * wrapped component, start and stop included.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.GenericParserContext;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

public class ComposedComponent extends ComponentBase {

    private final IGenericComponent[] components;
    protected final IGenericComponent parentComp;

    /*package*/ IGenericComponent[] getComponents() {
        return components;
    }
    
    public ComposedComponent(IGenericComponent parent, IGenericComponent[] components) {
        // Has no name of its own, so getName and getFullDefinition inherited from ComponentBase
        // return null.
        super(null);
        this.parentComp = parent;
        // the given components are wrapped between a start and a stop component
        this.components = new IGenericComponent[components.length + 2];
        // For two given components the array has length 4: start, first, second, stop.
        for(int i = 0; i < components.length; i++) {
            this.components[i + 1] = components[i];
        }
        this.components[0] = new StartComponent();
        this.components[this.components.length - 1] = new StopComponent();
    }

    public ComposedComponent(IGenericComponent parent, IGenericComponent component) {
        this(parent, new IGenericComponent[] { component });
    }

    public IGenericComponentInstance createInstance(IGenericComponentInstance parentInst, IProcessContext ctx) {
        // Without a parent instance, one is created from the parent component, so parentComp must
        // not be null in that case.
        if(parentInst == null) {
            parentInst = parentComp.createInstance(null, ctx);
        }
        return new TheInstance(parentInst, ctx);
    }

    public boolean isTrashable() {
        return true;
    }

    private class TheInstance implements IGenericComponentInstance {

        private final IGenericComponentInstance[] compInstances;
        private final IGenericComponentInstance parentInst;

        TheInstance(IGenericComponentInstance parent, IProcessContext processCtx) {
            this.parentInst = parent;
            // Instances are created once per TheInstance and reused by every parse call on it.
            compInstances = new IGenericComponentInstance[components.length];
            for(int i = 0; i < components.length; i++) {
                compInstances[i] = components[i].createInstance(parent, processCtx);
            }
        }
        public boolean accept(String result, IParserContext ctx) {
            return true;
        }

        public boolean parse(IParserContext ctx) {
            // The outer context is passed twice; the parse result is whatever extending the nested
            // context over the instances returns.
            GenericParserContext delegateCtx = new GenericParserContext(ctx, ctx, compInstances);
            return delegateCtx.extend();
        }
    }
    
    public void accept(IGenericComponentVisitor visitor) {
        visitor.visit(this);
        for(int i = 0; i < components.length; i++) {
            components[i].accept(visitor);
        }        
    }
}
