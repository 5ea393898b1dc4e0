/*
 * Builds each search hit as a ValueOccurence tied to the dictionary component that the AhoCorasick
 * searcher was built from, so callers can tell which component's dictionary produced the match.
 */
package com.garnolor.dqc.addresses.commons.searching.ahoCorasick;

import com.garnolor.dqc.addresses.commons.runtime.components.IDictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.IValueOccurenceCreator;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;

/**
 * Creates values occurence based on the component using that dictionary.
 *
 */

public class ComponentValueOccurenceCreator implements IValueOccurenceCreator {

    private final IDictionaryAddressComponentRuntime component;

    public ComponentValueOccurenceCreator(IDictionaryAddressComponentRuntime component) {
        this.component = component;
    }

    /**
     * start and end are offsets into the original, unnormalized text with end exclusive, and
     * matchedValue is that substring.
     */
    public ValueOccurence createOccurence(WordInfo wi, String matchedValue, int start, int end) {
        return new ValueOccurence(component, wi, matchedValue, start, end);
    }
}
