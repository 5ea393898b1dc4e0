/*
 * Builds occurrences with no component attached, for AhoCorasick searchers created from a bare
 * file descriptor.
 */
package com.garnolor.dqc.addresses.commons.searching.ahoCorasick;

import com.garnolor.dqc.addresses.commons.searching.IValueOccurenceCreator;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;

/**
 * Creates values occurence without an associated component.
 *
 */

public class SimpleValueOccurenceCreator implements IValueOccurenceCreator {

    /**
     * The component argument of ValueOccurence is passed as null.
     */
    public ValueOccurence createOccurence(WordInfo wi, String matchedValue, int start, int end) {
        return new ValueOccurence(null, wi, matchedValue, start, end);
    }
}
