/*
 * Tests the parse strategies for integers, longs, decimals, booleans, dates and date-times by
 * parsing text and formatting values back. parse returns null for bad input, while
 * parseWithException throws ParseException, and empty input gives null. The date tests compare
 * strict and lenient handling of trailing text and out-of-range fields.
 */
package com.garnolor.dqc.io.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ParseStrategyTest {

    @Test
    void numbersWithSeparators() throws ParseException {
        // With " " as the grouping separator, "1 234 567" parses to 1234567, and format puts a
        // separator back every three digits.
        assertEquals(1234567, new IntegerParseStrategy(" ").parseWithException("1 234 567"));
        assertEquals("1 234 567", new IntegerParseStrategy(" ").format(1234567));
        // 12345678901 is beyond int range; this strategy returns a BigInteger, and an empty
        // separator means no grouping.
        assertEquals(new BigInteger("12345678901"), new LongParseStrategy("").parseWithException("12345678901"));

        // "." groups digits and "," is the decimal mark, so "1.234,5" becomes 1234.5 and formats
        // back the same way.
        FloatParseStrategy f = new FloatParseStrategy(".", ",");
        assertEquals(new BigDecimal("1234.5"), f.parseWithException("1.234,5"));
        assertEquals("1.234,5", f.format(new BigDecimal("1234.5")));

        assertThrows(ParseException.class, () -> new IntegerParseStrategy("").parseWithException("12a"));
        // The same bad input that throws above gives null here.
        assertNull(new IntegerParseStrategy("").parse("12a"));
        assertNull(new IntegerParseStrategy("").parseWithException(""));
    }

    @Test
    void booleansAndDates() throws ParseException {
        // The first array lists true words and the second false words. "YES" matching "yes" shows
        // matching ignores case, and format writes the first true word, "1".
        BooleanParseStrategy b = new BooleanParseStrategy(new String[] {"1", "yes"}, new String[] {"0", "no"});
        assertEquals(Boolean.TRUE, b.parseWithException("YES"));
        assertEquals(Boolean.FALSE, b.parseWithException("0"));
        assertEquals("1", b.format(Boolean.TRUE));
        assertThrows(ParseException.class, () -> b.parseWithException("maybe"));

        DateParseStrategy strict = new DateParseStrategy("yyyy-MM-dd", "en_US", false);
        Date d = (Date) strict.parseWithException("2020-01-31");
        assertEquals("2020-01-31", strict.format(d));
        // trailing text and out of range fields are errors unless lenient
        assertThrows(ParseException.class, () -> strict.parseWithException("2020-01-31 10:00"));
        assertThrows(ParseException.class, () -> strict.parseWithException("2020-13-01"));
        // The lenient parser rolls month 13 of 2020 over into January 2021.
        assertEquals(strict.parseWithException("2021-01-01"),
                new DateParseStrategy("yyyy-MM-dd", "en_US", true).parseWithException("2020-13-01"));

        Date dt = (Date) DateTimeParseStrategy.DEFAULT.parseWithException("2020-01-31T12:34:56Z");
        // DEFAULT reads back what it formats, so the round trip gives the same instant.
        assertEquals(dt, DateTimeParseStrategy.DEFAULT.parseWithException(DateTimeParseStrategy.DEFAULT.format(dt)));
    }
}
