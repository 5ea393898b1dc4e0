/*
 * Checks that a range written after a class with an omitted character is still part of the set.
 */
package com.garnolor.dqc.tasks.common.text.characters;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CharacterSetTest {

    @Test
    void rangeAfterOmissionIsKept() {
        // Letters except 'x', plus digits 1 to 3; so '2' and 'y' are in the set and 'x' is not.
        CharacterSet set = new CharacterSet("[:letter:-x:]1-3");

        assertTrue(set.contains('2'));
        assertTrue(set.contains('y'));
        assertFalse(set.contains('x'));
    }
}
