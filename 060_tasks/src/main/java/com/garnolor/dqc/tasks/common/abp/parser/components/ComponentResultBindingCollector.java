/*
 * Gathers the parser result bindings of a component tree for one record format. A private visitor
 * is passed to each top-level component's accept method, so composite components forward it to
 * their children, and only components implementing IGenericComponentWithResultsBindings
 * contribute. The walk runs once, on the first getAllResultBindings call, and every call returns
 * the same collected bindings copied into a new array.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResultBinding;

import java.util.ArrayList;
import java.util.Collection;

public class ComponentResultBindingCollector {
    private final Visitor v;
    /**
     * Guards collect so that repeated calls do not add the same bindings to the visitor's list a
     * second time.
     */
    private boolean collected = false;
    private final IGenericComponent components[];

    public ComponentResultBindingCollector(IGenericComponent[] components, IRecordFormat rfmt, boolean collectValidateBindings) {
        this.v = new Visitor(rfmt, collectValidateBindings);
        this.components = components;
    }
    
    private void collect() {
        if(collected) {
            return;
        }
        for(int i = 0; i < components.length; i++) {
            components[i].accept(v);
        }
        collected = true;
    }
    
    public ParserResultBinding[] getAllResultBindings() {
        collect();
        return v.getAllResultBindings();
    }
    
    private static ParserResultBinding[] toArray(Collection resultsBindings) {
        return (ParserResultBinding[]) resultsBindings.toArray(new ParserResultBinding[resultsBindings.size()]);
    }

    private class Visitor implements IGenericComponent.IGenericComponentVisitor {
        private Collection bindings = new ArrayList();
        private final IRecordFormat rfmt;
        private final boolean collectValidateBindings;

        Visitor(IRecordFormat rfmt, boolean collectValidateBindings) {
            this.rfmt = rfmt;
            this.collectValidateBindings = collectValidateBindings;
        }

        @Override
        public void visit(IGenericComponent component) {
            if(component instanceof IGenericComponentWithResultsBindings) {
                ParserResultBinding b = ((IGenericComponentWithResultsBindings)component).getResultBinding(rfmt);
                if(b != null) {
                    bindings.add(b);
                }
                // Validate bindings are added only when requested at construction, each right
                // after that component's normal binding; null bindings are skipped in both cases.
                if(collectValidateBindings) {
                    b = ((IGenericComponentWithResultsBindings)component).getValidateResultBinding(rfmt);
                    if(b != null) {
                        bindings.add(b);
                    }
                }
            }
        }

        ParserResultBinding[] getAllResultBindings() {
            return toArray(bindings);
        }
    }    
}
