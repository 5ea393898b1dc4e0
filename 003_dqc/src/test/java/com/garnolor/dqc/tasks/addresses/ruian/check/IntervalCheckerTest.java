package com.garnolor.dqc.tasks.addresses.ruian.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Transaction ranges of the downloaded files merge into one interval when they overlap or touch.
 */
class IntervalCheckerTest {

    @Test
    void rangeEndingOnePastAnIntervalExtendsIt() {
        IntervalChecker ic = new IntervalChecker();
        ic.addInterval(1, 100);
        // 50..101 overlaps 1..100, and 102 starts one past 101, so all three ranges merge into
        // 1..110.
        ic.addInterval(50, 101);
        ic.addInterval(102, 110);
        assertTrue(ic.validate());
        assertEquals(110, ic.getInterval().getRight());
    }
}
