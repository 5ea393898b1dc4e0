package com.garnolor.dqc.tasks.profiling.functions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DomainFunctionUtilTest {

    @Test
    void checkDigitIsVerifiedWhenOnlyOneSerialPairIsZero() {
        // 800101001 % 11 % 10 = 7
        assertTrue(DomainFunctionUtil.isCzechBirthNumber("8001010017"));
        assertFalse(DomainFunctionUtil.isCzechBirthNumber("8001010012"));
    }
}
