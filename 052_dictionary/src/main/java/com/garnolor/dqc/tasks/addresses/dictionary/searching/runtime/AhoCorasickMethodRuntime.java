/*
 * Runs a plain Aho-Corasick dictionary search over the selected input address components, with no
 * boundary checks. The constructor builds one AhoCorasick for each input component that is not
 * mapped to a number and combines them into a CompositeAhoCorasick. Both examine overloads hand
 * the string straight to that composite. MethodCreator holds the etalon runtime and builds a new
 * runtime for each definition it receives.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.runtime.components.IDictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.addresses.commons.searching.ahoCorasick.AhoCorasick;
import com.garnolor.dqc.addresses.commons.searching.ahoCorasick.CompositeAhoCorasick;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodCreator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;

import java.util.ArrayList;
import java.util.List;

public class AhoCorasickMethodRuntime extends SearchMethodRuntimeBase {

    private CompositeAhoCorasick searchEngine;

    public AhoCorasickMethodRuntime(ISearchMethodDefinition definition, IAddressEtalonRuntime etalonRuntime, IProcessContext ctx) {
        super(definition);
        this.searchEngine = createCompositeAhoCorasick(etalonRuntime, ctx);

    }

    @Override
    public ValueOccurence[] examine(String str) {
        // Results and their order are exactly what the composite returns.
        return this.searchEngine.examine(str);
    }

    @Override
    public boolean examine(List list, String str) {
        // Hits are added to the caller's list by the composite, and its boolean is passed back
        // unchanged.
        return this.searchEngine.examine(list, str);
    }

    private CompositeAhoCorasick createCompositeAhoCorasick(IAddressEtalonRuntime etalonRuntime, IProcessContext ctx) {
        List compsToSearch = new ArrayList();
        
        // Components listed on the definition take priority; null, and only null, falls back to
        // all input components of the etalon, while an empty array yields a composite with no
        // searchers.
        EntityComponentReference[] ids = getDefinition().getInputComponents();
        if (ids == null) {
            ids = etalonRuntime.getInputAddressComponents();
        }
        
        for (int i = 0 ; i < ids.length; i++) {
            IAddressComponentRuntime comp = etalonRuntime.getAddressComponentFactory().getComponentById(ids[i].getId());
            // Components mapped to a number are left out, so their values are never looked up in
            // any trie.
            if (!comp.getComponentUsage().isMapToNumber()) {
                compsToSearch.add(etalonRuntime.getAddressComponentFactory().getComponentById(ids[i].getId()));
            }
        }

        AhoCorasick[] ahos = new AhoCorasick[compsToSearch.size()];

        for (int i = 0; i < ahos.length; i++) {
            // Each kept component must be a dictionary component; any other kind fails here with a
            // ClassCastException while the runtime is being built.
            ahos[i] = new AhoCorasick((IDictionaryAddressComponentRuntime) compsToSearch.get(i), ctx);
        }

        return new CompositeAhoCorasick(ahos);
    }


    /**
     * The creator is bound to one etalon runtime, and every runtime it creates reads its
     * components from it.
     */
    public static class MethodCreator implements ISearchMethodCreator {

        private IAddressEtalonRuntime etalonRuntime;

        public MethodCreator(IAddressEtalonRuntime etalonRuntime) {
            this.etalonRuntime = etalonRuntime;
        }

        @Override
        public ISearchMethodRuntime createSearchMethod(ISearchMethodDefinition definition, IProcessContext ctx) {
            return new AhoCorasickMethodRuntime(definition, etalonRuntime, ctx);
        }
    }
}
