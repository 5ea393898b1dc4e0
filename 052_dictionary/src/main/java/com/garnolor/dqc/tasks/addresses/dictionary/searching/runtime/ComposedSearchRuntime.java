/*
 * Combines several sub-runtimes into one search method. examine runs each sub-runtime in order,
 * appends all of their occurrences to the list, then replaces the list's contents with the
 * distinct entries as judged by the occurrences' equals and hashCode. MethodCreator builds the
 * sub-runtimes by passing each nested method definition to the SearchMethodFactory.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime;

import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ComposedSearchMethod;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodCreator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ComposedSearchRuntime extends SearchMethodRuntimeBase {

    private ISearchMethodRuntime[] rtms;

    public ComposedSearchRuntime(ComposedSearchMethod definition, ISearchMethodRuntime[] runtimes, IAddressEtalonRuntime etalonRuntime, IProcessContext ctx) {
        super(definition);
        this.rtms = runtimes;
    }

    @Override
    public ValueOccurence[] examine(String str) {
        List res = new ArrayList();
        examine(res, str);
        return (ValueOccurence[]) res.toArray(new ValueOccurence[res.size()]);
    }

    @Override
    public boolean examine(List list, String str) {
        // Hits are appended after whatever the caller's list already holds.
        for (int i = 0; i < this.rtms.length; i++) {
            ValueOccurence[] ary = this.rtms[i].examine(str);
            for (int j = 0; j < ary.length; j++) {
                list.add(ary[j]);
            }
        }

        // De-duplication also covers entries that were in the list before the call, and the new
        // order follows HashSet iteration, not insertion; for a list [a] with sub-results [a, b],
        // the list ends up as a and b in no fixed order.
        Collection col = makeDistinct(list);
        list.clear();
        list.addAll(col);

        // Entries that were in the list before the call count, so this can be true even when no
        // sub-runtime found anything.
        return !list.isEmpty();
    }

    private Collection makeDistinct(Collection dupl) {
        Set unique = new HashSet();
        for (Iterator iterator = dupl.iterator(); iterator.hasNext();) {
            unique.add(iterator.next());
        }
        return unique;
    }

    public static class MethodCreator implements ISearchMethodCreator {

        private IAddressEtalonRuntime etalonRuntime;

        private SearchMethodFactory methodFactory;

        public MethodCreator(IAddressEtalonRuntime etalonRuntime, SearchMethodFactory methodFactory) {
            this.etalonRuntime = etalonRuntime;
            this.methodFactory = methodFactory;
        }

        @Override
        public ISearchMethodRuntime createSearchMethod(ISearchMethodDefinition definition, IProcessContext ctx) {
            // Any definition that is not a ComposedSearchMethod fails here with a
            // ClassCastException.
            ComposedSearchMethod csm = (ComposedSearchMethod) definition;
            ISearchMethodRuntime[] subRtms = new ISearchMethodRuntime[csm.getMethods().length];
            for (int i = 0; i < subRtms.length; i++) {
                // Every nested definition goes through the factory with the same process context,
                // so a composed method may itself contain composed methods.
                subRtms[i] = this.methodFactory.createRuntime(csm.getMethods()[i], ctx);
            }

            return new ComposedSearchRuntime(csm, subRtms, etalonRuntime, ctx);
        }
    }
}
