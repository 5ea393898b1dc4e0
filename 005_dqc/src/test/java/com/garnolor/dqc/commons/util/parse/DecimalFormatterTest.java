package com.garnolor.dqc.commons.util.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

public class DecimalFormatterTest {

    @Test
    public void keepsExponentZerosInScientificNotation() {
        // Exponent 10 has to keep its trailing zero: 1.5E10, not 1.5E1.
        assertEquals("1.5E10", new DecimalFormatter("0.0##E0", Locale.US).format(1.5e10));
    }
}
