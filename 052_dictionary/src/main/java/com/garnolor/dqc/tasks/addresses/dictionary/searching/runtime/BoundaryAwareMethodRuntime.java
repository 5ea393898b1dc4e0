/*
 * Builds a search method that reports only dictionary hits respecting token boundaries. The
 * constructor reads the begin and end boundary settings from the definition, unwrapping a
 * delegating definition first. It then creates one BoundaryAwareAhoCorasick for each input
 * component not mapped to a number, all sharing those settings and the same tokenizer
 * configuration. BoundaryAwareTrieSearcherSet runs these searchers in order on the string and
 * concatenates their hits without removing duplicates. Both examine overloads are thin wrappers
 * over that set.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.runtime.components.IDictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.BoundaryAwareMethod;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.DelegatingSearchMethodDefinitionBase;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodCreator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.boundaryAwareTrie.BoundaryAwareAhoCorasick;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Implementation of search method based on boundary-aware matching.
 *
 */
public class BoundaryAwareMethodRuntime extends SearchMethodRuntimeBase {

    public BoundaryAwareMethodRuntime(ISearchMethodDefinition definition, IAddressEtalonRuntime etalonRuntime, 
            ITokenizerConfig tokenizerConfig, IProcessContext ctx) {
        super(definition);
        this.searcher = createSearchEngine(etalonRuntime, tokenizerConfig, ctx);
    }

    private BoundaryAwareTrieSearcherSet createSearchEngine(IAddressEtalonRuntime etalonRuntime, ITokenizerConfig tokenizerConfig, IProcessContext ctx) {
        
        ISearchMethodDefinition def = getDefinition();
        // Only one level of delegation is unwrapped; the boundary settings come from the wrapped
        // method, while the input components below are still read from the outer definition.
        if (def instanceof DelegatingSearchMethodDefinitionBase) {
            def = ((DelegatingSearchMethodDefinitionBase)getDefinition()).getMethod();
        }        

        BoundaryAwareMethod method = null;
        
        if (def instanceof BoundaryAwareMethod) {
            method = (BoundaryAwareMethod)def;
        } else {
            // Any definition that does not resolve to a BoundaryAwareMethod stops construction,
            // and the message names the class found.
            throw new IllegalStateException("Invalid method: " + def.getClass().getName());
        }
        
        List list = new ArrayList();
        
        EntityComponentReference[] ids = getDefinition().getInputComponents();
        // A null component list falls back to every input component of the etalon runtime.
        if (ids == null) {
            ids = etalonRuntime.getInputAddressComponents();
        }
        
        for (int i = 0 ; i < ids.length; i++) {
            // The cast is made before the number-mapping check, so every listed component must be
            // a dictionary component, even one that is then skipped.
            IDictionaryAddressComponentRuntime comp = (IDictionaryAddressComponentRuntime) etalonRuntime.getAddressComponentFactory().getComponentById(ids[i].getId());
            if (!comp.getComponentUsage().isMapToNumber()) {
                // Each searcher builds its own tokenizer from the shared configuration in its
                // constructor.
                list.add(new BoundaryAwareAhoCorasick(comp, method, tokenizerConfig, ctx));
            }
        }
        
        return new BoundaryAwareTrieSearcherSet((BoundaryAwareAhoCorasick[]) list.toArray(new BoundaryAwareAhoCorasick[list.size()]));
    }

    /**
     * Assigned once in the constructor and used by both examine overloads.
     */
    private BoundaryAwareTrieSearcherSet searcher;

    @Override
    public ValueOccurence[] examine(String str) {
        List occurrences = searcher.examine(str);
        // The set returns a list, which is copied into a new array in the same order.
        return (ValueOccurence[]) occurrences.toArray(new ValueOccurence[occurrences.size()]);
    }

    @Override
    public boolean examine(List list, String str) {
        List values = searcher.examine(str);
        list.addAll(values);
        // True only when this call found at least one hit, whatever the list held before.
        return !values.isEmpty();
    }
    
    
    /**
     * Hits from the first searcher come first, then those of the second, and so on; the same value
     * found by two components appears twice.
     */
    public class BoundaryAwareTrieSearcherSet  {
        private BoundaryAwareAhoCorasick[] searchers;

        public BoundaryAwareTrieSearcherSet(BoundaryAwareAhoCorasick[] searchers) {
            this.searchers = searchers;
        }
        
        
        public List examine(String target) {
            List list = new ArrayList();
            for (int i = 0; i < searchers.length; i++) {
                list.addAll(searchers[i].examine(target));
            }
            return list;
        }
    }
    
    /**
     * One creator shares its etalon runtime and tokenizer configuration with every runtime it
     * creates.
     */
    public static class MethodCreator implements ISearchMethodCreator {

        private IAddressEtalonRuntime etalonRuntime;
        private ITokenizerConfig tokenizerConfig;
        
        public MethodCreator(IAddressEtalonRuntime etalonRuntime, ITokenizerConfig tokenizerConfig) {
            this.etalonRuntime = etalonRuntime;
            this.tokenizerConfig = tokenizerConfig;
        }
        
        @Override
        public ISearchMethodRuntime createSearchMethod(ISearchMethodDefinition definition, IProcessContext ctx) {
            return new BoundaryAwareMethodRuntime(definition, etalonRuntime, tokenizerConfig, ctx);
        }
        
    }
}
