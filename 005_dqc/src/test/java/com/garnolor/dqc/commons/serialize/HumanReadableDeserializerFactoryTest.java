/*
 * Checks that the human-readable deserializer for Long scales a T suffix by 1024 to the fourth
 * power.
 */
package com.garnolor.dqc.commons.serialize;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HumanReadableDeserializerFactoryTest {

    @Test
    void teraSuffixMultipliesLong() {
        IStringSerializer ser = HumanReadableDeserializerFactory.INSTANCE.createSerializer(Long.class);
        // 2T gives 2 × 1024⁴, which is 2199023255552.
        assertEquals(2199023255552L, ser.deserialize("2T"));
    }
}
