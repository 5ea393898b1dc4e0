/*
 * Tests approximate-match automata: building one for a long search string, and a cache that keeps
 * automata apart for factories built with 0 and 1.
 */
package com.garnolor.dqc.addresses.commons.searching;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import org.junit.jupiter.api.Test;

class ApproxAutomatonFactoryTest {

    @Test
    void buildsAutomatonForLongSearchString() {
        String what = "NAMESTI PRESIDENTA MASARYKA A TOMASE GARRIGUE MASARYKA V PRAZE";
        assertNotNull(new ApproxAutomatonFactory(1).getAutomaton(what, true));
    }

    @Test
    void cachedAutomatonIsNotSharedAcrossErrorLimits() {
        // Two caches over differently configured factories; the same text must not yield the same
        // automaton object from both.
        IAutomatonFactory strict = new CachingApproxAutomatonFactory(new ApproxAutomatonFactory(0));
        IAutomatonFactory loose = new CachingApproxAutomatonFactory(new ApproxAutomatonFactory(1));
        assertNotSame(strict.getAutomaton("PRAHA", true), loose.getAutomaton("PRAHA", true));
    }
}
