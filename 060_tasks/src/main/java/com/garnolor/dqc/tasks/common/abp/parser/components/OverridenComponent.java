/*
 * Composed component that replaces a parent component's parsing while keeping that parent's result
 * bindings. It ignores any given parent instance and always builds one from the parent component.
 * It reports the parent's result and validate bindings rather than those of the wrapped
 * components.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResultBinding;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

public class OverridenComponent extends ComposedComponent implements IGenericComponentWithResultsBindings {

    public OverridenComponent(IGenericComponent parent, IGenericComponent component) {
        super(parent, component);
    }

    public OverridenComponent(IGenericComponent parent, IGenericComponent[] components) {
        super(parent, components);
    }

    public IGenericComponentInstance createInstance(IGenericComponentInstance parentInst, IProcessContext ctx) {
        // Passing null makes ComposedComponent create a new parent instance from parentComp on
        // every call.
        return super.createInstance(null, ctx);
    }

    public ParserResultBinding getResultBinding(IRecordFormat rfmt) {
        if(parentComp instanceof IGenericComponentWithResultsBindings) {
            return ((IGenericComponentWithResultsBindings)parentComp).getResultBinding(rfmt);
        }
        return null;
    }

    public ParserResultBinding getValidateResultBinding(IRecordFormat rfmt) {
        if(parentComp instanceof IGenericComponentWithResultsBindings) {
            return ((IGenericComponentWithResultsBindings)parentComp).getValidateResultBinding(rfmt);
        }
        return null;
    }
}
