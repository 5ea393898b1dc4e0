package com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime;

import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;

import java.util.List;

/**
 * Holds the search method definition shared by runtime implementations. NO_SEARCH_INSTANCE is a
 * runtime with a null definition that never finds anything.
 */
public abstract class SearchMethodRuntimeBase implements ISearchMethodRuntime {
    /**
     * Both examine variants yield nothing (an empty array or false without touching the list), and
     * getDefinition returns null for this instance.
     */
    public static final ISearchMethodRuntime NO_SEARCH_INSTANCE = new SearchMethodRuntimeBase(null) {

        @Override
        public ValueOccurence[] examine(String value) {
            return new ValueOccurence[]{};
        }

        @Override
        public boolean examine(List result, String value) {
            return false;
        }
    };

    private final ISearchMethodDefinition definition;

    public SearchMethodRuntimeBase(ISearchMethodDefinition definition) {
        this.definition = definition;
    }

    @Override
    public ISearchMethodDefinition getDefinition() {
        return definition;
    }
}
