/*
 * Two patterns with the same definition but different names and numbers count as one HashSet
 * element, so their equality and hash code follow the definition alone.
 */
package com.garnolor.dqc.tasks.common.abp.parser.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PatternTest {

    @Test
    void equalDefinitionsCollapseInHashSet() {
        Set<Pattern> set = new HashSet<>();
        set.add(new Pattern("{WORD} {DIGIT}", "first", 1));
        set.add(new Pattern("{WORD} {DIGIT}", "second", 2));
        assertEquals(1, set.size());
    }
}
