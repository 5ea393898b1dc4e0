/*
 * Serves as an abstract base for search methods where a subclass supplies one searcher per input
 * component, and each searcher checks the whole value. The constructor builds a SearcherSet from
 * the input components that are not mapped to numbers, calling createComponentSearcher for each
 * one. SearcherSet runs every searcher on the value; each adds its hits to one shared result list,
 * and the set reports whether any of them found one. The examine overloads either return that list
 * as an array or fill the caller's list.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.runtime.components.IDictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.DelegatingSearchMethodDefinitionBase;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Base for search methods based on full accept. The method operate over
 * value. The pattern has to be present in the value to count as hit.
 * 
 *
 */
public abstract class FullAcceptMethodRuntimeBase extends SearchMethodRuntimeBase {
    
    /**
     * Implementations add their hits to resList and return true when the value contained a match.
     */
    public abstract class FullAcceptSearcherBase {
        public abstract boolean examine(List resList, String value);
    }
    
    public class SearcherSet {
        private final FullAcceptSearcherBase[] subs;
        
        public SearcherSet(FullAcceptSearcherBase[] set) {
            this.subs = set;
        }
        
        public boolean examine(List resList, String value) {
            boolean found = false;
            for (int i = 0; i < this.subs.length; i++) {
                // The non-short-circuit OR runs every searcher even after an earlier one has found
                // a hit, so all matches are collected.
                found |= this.subs[i].examine(resList, value);
            }
            
            return found;
        }
    }


    /**
     * Built in the base constructor, so createComponentSearcher runs before any subclass
     * constructor body and must not rely on the subclass's own fields.
     */
    private final SearcherSet searcher;

    public FullAcceptMethodRuntimeBase(ISearchMethodDefinition definition, IAddressEtalonRuntime etalonRuntime, IProcessContext ctx) {
        super(definition);
        this.searcher = createSearcher(etalonRuntime, ctx);
    }

    private SearcherSet createSearcher(IAddressEtalonRuntime etalonRuntime, IProcessContext ctx) {
        ISearchMethodDefinition def = getDefinition();
        if (def instanceof DelegatingSearchMethodDefinitionBase) {
            def = ((DelegatingSearchMethodDefinitionBase)getDefinition()).getMethod();
        }        

        List sList = new ArrayList();
        
        // Input components come from the outer definition, and null falls back to the etalon's
        // input components.
        EntityComponentReference[] ids = getDefinition().getInputComponents();
        if (ids == null) {
            ids = etalonRuntime.getInputAddressComponents();
        }
        
        
        // Maps each etalon component id to its usage; if an input id has no entry,
        // createComponentSearcher receives a null usage.
        Map compMap = new HashMap();
        EntityComponentUsage[] comps = etalonRuntime.getComponents();
        for (int i = 0; i < comps.length; i++) {
            compMap.put(comps[i].getId(), comps[i]);
        }
        
        for (int i = 0 ; i < ids.length; i++) {
            IAddressComponentRuntime comp = etalonRuntime.getAddressComponentFactory().getComponentById(ids[i].getId());
            if (!comp.getComponentUsage().isMapToNumber()) {
                EntityComponentUsage ecu = (EntityComponentUsage)compMap.get(ids[i].getId());
                // Components that are kept must be dictionary components, or this cast throws.
                IDictionaryAddressComponentRuntime dcr = (IDictionaryAddressComponentRuntime)comp;
                sList.add(createComponentSearcher(ecu, dcr, ctx));
            }
        }
        
        return new SearcherSet((FullAcceptSearcherBase[])sList.toArray(new FullAcceptSearcherBase[sList.size()]));
        
    }
    
    /**
     * Creates searcher for check of inclusion.
     */
    protected abstract FullAcceptSearcherBase createComponentSearcher(EntityComponentUsage usage, IDictionaryAddressComponentRuntime component, IProcessContext ctx);


    @Override
    public ValueOccurence[] examine(String str) {
        List list = new ArrayList();
        // The boolean result is not needed here because the list's size already tells the caller.
        this.searcher.examine(list, str);
        return (ValueOccurence[]) list.toArray(new ValueOccurence[list.size()]);
    }

    @Override
    public boolean examine(List list, String str) {
        // Hits are appended to the caller's list, and the result is true if any searcher found a
        // match.
        return this.searcher.examine(list, str);
    }
}
