/*
 * Makes a wrapped component optional. Its instance first tries the wrapped instance and, if that
 * fails, rewinds the token position and extends the context as if the component were absent. Name,
 * trashability and both result bindings all come from the wrapped component.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResultBinding;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;

public class OptionalComponent extends ComponentBase implements IGenericComponentWithResultsBindings {
    private final IGenericComponent component;

    public OptionalComponent(IGenericComponent component) {
        super(component.getName());
        this.component = component;
    }

    public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext ctx) {
        return new TheInstance(component.createInstance(parent, ctx));
    }

    public boolean isTrashable() {
        return component.isTrashable();
    }

    private static class TheInstance implements IGenericComponentInstance {
        private final IGenericComponentInstance instance;

        TheInstance(IGenericComponentInstance instance) {
            this.instance = instance;
        }

        /**
         * Always accepts; any checking is left to the wrapped instance's parse.
         */
        public boolean accept(String result, IParserContext ctx) {
            return true;
        }

        public boolean parse(IParserContext ctx) {
            // Saved before the attempt, because a failed attempt may already have advanced the
            // position.
            int savedTokenPosition = ctx.getCurrentTokenIndex();
            if(instance.parse(ctx)) {
                return true;
            }
            // component did not match: backtrack and continue as if it were absent
            ctx.returnToIndex(savedTokenPosition);
            // Example: starting at index 3, a failed wrapped parse that moved to index 4 is
            // rewound to 3 before extending.
            return ctx.extend();
        }

    }

    public ParserResultBinding getResultBinding(IRecordFormat rfmt) {
        if(component instanceof IGenericComponentWithResultsBindings) {
            return ((IGenericComponentWithResultsBindings)component).getResultBinding(rfmt);
        }
        return null;
    }

    public ParserResultBinding getValidateResultBinding(IRecordFormat rfmt) {
        if(component instanceof IGenericComponentWithResultsBindings) {
            return ((IGenericComponentWithResultsBindings)component).getValidateResultBinding(rfmt);
        }
        return null;
    }

    /**
     * Exposes the wrapped component itself rather than this wrapper.
     */
    public IGenericComponent getRealComponent() {
        return component;
    }
}
