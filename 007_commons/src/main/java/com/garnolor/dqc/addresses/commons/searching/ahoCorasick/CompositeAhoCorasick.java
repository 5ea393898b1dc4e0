/*
 * Runs several AhoCorasick searchers over the same input and gathers all their occurrences into
 * one list. Results keep the array order of the searchers, and within each searcher the order in
 * which it found them.
 */
package com.garnolor.dqc.addresses.commons.searching.ahoCorasick;

import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;

import java.util.ArrayList;
import java.util.List;

/**
 * Combination of multiple {@link AhoCorasick}s. Searching in them was made with usage of one instance of composite Aho Corasick.
 * 
 */
public class CompositeAhoCorasick {

    /**
     * With an empty array, examine returns an empty array or false.
     */
    final public static CompositeAhoCorasick NO_INSTANCE = new CompositeAhoCorasick(new AhoCorasick[0]);

    private final AhoCorasick[] ahos;

    public CompositeAhoCorasick(AhoCorasick[] ahos) {
        this.ahos = ahos;
    }

    public ValueOccurence[] examine(String s) {
        List l = new ArrayList();
        examine(l, s);
        return (ValueOccurence[]) l.toArray(new ValueOccurence[l.size()]);
    }

    /**
     * Appends to the caller's list instead of clearing it, so existing entries stay; the return
     * value reports only whether some searcher found something during this call.
     */
    public boolean examine(List list, String s) {
        boolean found = false;

        for (int i = 0; i < ahos.length; i++) {
            List l = ahos[i].examine(s);
            list.addAll(l);
            found |= !l.isEmpty();
        }

        return found;
    }
}
