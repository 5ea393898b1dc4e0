package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Edit distance of a null side against a string, absolute and relative to the string's length.
 */
class EditDistanceFunctionTest {

    @Test
    void scalesNullSideRelatively() {
        EditDistanceFunction f = new EditDistanceFunction();
        // A null side counts as empty. That gives distance 3 to abc, and relative 3/3 = 1.0; abcd
        // gives 4/4 = 1.0.
        assertEquals(3.0, f.evaluate(null, "abc", false));
        assertEquals(1.0, f.evaluate(null, "abc", true));
        assertEquals(1.0, f.evaluate("abcd", null, true));
    }
}
