package com.garnolor.dqc.tasks.addresses.parser2.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.parser2.AddressPatternInstance;
import com.garnolor.dqc.tasks.addresses.parser2.Context;

import org.junit.jupiter.api.Test;

/**
 * A Roman numeral matched by the pattern goes once to the trashed text of the parsed address.
 */
class RomanNumberTest {

    @Test
    void romanNumeralIsTrashedOnce() {
        // FinalComponent closes the pattern after the numeral.
        AddressPatternInstance pattern = new AddressPatternInstance("roman",
                new AddressComponentBase[] {new RomanNumber(true), new FinalComponent()});
        ParsedAddressInfo info = pattern.parse("IV", null, new Context("IV", null, 0));
        // "IV" once, not "IV IV", shows the numeral is trashed only once.
        assertEquals("IV", info.getTrashed());
    }
}
