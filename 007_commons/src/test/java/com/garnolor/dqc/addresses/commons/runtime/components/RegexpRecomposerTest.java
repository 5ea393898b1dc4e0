package com.garnolor.dqc.addresses.commons.runtime.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class RegexpRecomposerTest {

    @Test
    void keepsLiteralTextBetweenGroups() {
        Matcher m = Pattern.compile("(\\w+) (\\w+)").matcher("A B");
        m.matches();
        assertEquals("B, A", new RegexpRecomposer("$2, $1").getValue(m));
    }
}
