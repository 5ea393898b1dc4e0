/*
 * Tests that DomainFunctionUtil.isCzechBirthNumber decides on the last digit as a check digit, and
 * that toNumericString returns null for a FLOAT value that has a fraction.
 */
package com.garnolor.dqc.tasks.profiling.functions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import java.math.BigDecimal;
import org.junit.jupiter.api.Test;

class DomainFunctionUtilTest {

    @Test
    void checkDigitIsVerifiedWhenOnlyOneSerialPairIsZero() {
        // 800101001 % 11 % 10 = 7
        assertTrue(DomainFunctionUtil.isCzechBirthNumber("8001010017"));
        // The first nine digits are the same as above and only the last digit changes from 7 to 2,
        // so the check digit alone makes this fail.
        assertFalse(DomainFunctionUtil.isCzechBirthNumber("8001010012"));
    }

    @Test
    void floatWithFractionIsNoNumericString() {
        assertNull(DomainFunctionUtil.toNumericString(new BigDecimal("1.5"), RuntimeDataType.valueOf(DataTypeEnum.FLOAT), null));
    }
}
