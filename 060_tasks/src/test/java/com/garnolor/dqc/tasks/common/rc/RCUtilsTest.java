package com.garnolor.dqc.tasks.common.rc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.util.DateUtil;

import org.junit.jupiter.api.Test;

class RCUtilsTest {

    @Test
    void shiftedRcKeepsCrcErrorWithinLastDigit() {
        // read check digit 9, correct one 8; the new number's check digit 9 plus 1 wraps to 0
        RCData rc = RCData.parseRC("8001011239", DateUtil.constructDate(2020, 1, 1));

        // Only the last digit carries the check digit error: 9 plus 1, modulo 10, gives 0.
        assertEquals("0101021230", RCUtils.createShiftedRC(rc, DateUtil.constructDate(2001, 1, 2)));
    }
}
