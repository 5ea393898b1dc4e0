/*
 * Tests scientific-notation formatting and number parsing with hex prefixes and size suffixes.
 */
package com.garnolor.dqc.commons.util.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

public class DecimalFormatterTest {

    @Test
    public void keepsExponentZerosInScientificNotation() {
        assertEquals("1.5E10", new DecimalFormatter("0.0##E0", Locale.US).format(1.5e10));
    }

    @Test
    public void readsHexLettersAfterHexPrefix() {
        assertEquals(255, ParseUtils.getNumber("0xff", -1));
        // # marks hex, so 1F is 31, and K multiplies it by 1024.
        assertEquals(-31 * 1024, ParseUtils.getNumber("-#1FK", -1));
        // Without a hex prefix the f is not read, so the default -1 comes back.
        assertEquals(-1, ParseUtils.getNumber("1f", -1));
    }
}
