/*
 * Maps a registration type to the creator that builds runtimes for search method definitions of
 * that type. Creators are added with registerMethod, and createRuntime later looks one up by the
 * definition's doGetRegistrationType().
 */
package com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodCreator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;

import java.util.HashMap;
import java.util.Map;

public class SearchMethodFactory {
    /**
     * Keyed by the Class passed to registerMethod, with ISearchMethodCreator values; lookups must
     * use the same Class object.
     */
    private Map registeredMethodCreators = new HashMap();

    public ISearchMethodRuntime createRuntime(ISearchMethodDefinition method, IProcessContext ctx) {
        ISearchMethodCreator creator = (ISearchMethodCreator) this.registeredMethodCreators.get(method.doGetRegistrationType());
        if (creator == null) {
            // An unregistered type fails at once, and the message names the definition's class
            // rather than its registration type.
            throw new IllegalStateException("No creator for the method " + method.getClass().getName());
        }

        return creator.createSearchMethod(method, ctx);
    }

    public ISearchMethodCreator registerMethod(Class methodType, ISearchMethodCreator creator) {
        // A later registration for the same type replaces the earlier one, and the replaced
        // creator (or null) is returned.
        ISearchMethodCreator old = (ISearchMethodCreator) this.registeredMethodCreators.get(methodType);
        this.registeredMethodCreators.put(methodType, creator);
        return old;
    }
}
