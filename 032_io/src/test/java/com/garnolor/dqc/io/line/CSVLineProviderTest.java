/*
 * Checks CSV line reading on UTF-8 input with "\r\n" lines and "," fields. It covers qualifier and
 * escape handling, a leading byte order mark, empty last fields and end of input. It also covers
 * the status given to lines that are too long or left inside quotes.
 */
package com.garnolor.dqc.io.line;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CSVLineProviderTest {

    /**
     * Builds a provider with the given maximum line length, qualifier and escape, each null for
     * none, and opens it on the UTF-8 bytes of the text.
     */
    private static CSVLineProvider open(String text, int maxLen, String qualifier, String escape) throws IOException {
        CSVLineProvider lp = new CSVLineProvider(maxLen, "\r\n", ",", qualifier, escape);
        lp.open(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), "UTF-8", false);
        return lp;
    }

    @Test
    void readsQuotedCsvLines() throws IOException {
        // a byte order mark does not belong to the first value
        CSVLineProvider lp = open("\uFEFFid,name\r\n1,\"Smith, John\"\r\n2,\r\n", 100, "\"", "\"");

        assertArrayEquals(new String[] {"id", "name"}, lp.readLineAsStrings());
        ParsedLine line = lp.readLine();
        assertArrayEquals(new String[] {"1", "Smith, John"}, line.getData());
        // The original text keeps the qualifiers that the parsed value drops.
        assertEquals("1,\"Smith, John\"", line.getOriginal());
        assertEquals(0, line.getStatus());
        // A field separator followed by the line end gives an empty last value, not a missing one.
        assertArrayEquals(new String[] {"2", ""}, lp.readLineAsStrings());
        assertNull(lp.readLine());
        lp.close();
    }

    @Test
    void qualifierAndEscapeRules() throws IOException {
        // doubled qualifier stands for one
        assertArrayEquals(new String[] {"a\"b", "c"}, open("\"a\"\"b\",c", 100, "\"", "\"").readLineAsStrings());
        // separate escape takes the next character as is
        assertArrayEquals(new String[] {"a\"b", "c"}, open("\"a\\\"b\",c", 100, "\"", "\\").readLineAsStrings());
        // without a qualifier quotes are plain text
        assertArrayEquals(new String[] {"\"a", "b\""}, open("\"a,b\"", 100, null, null).readLineAsStrings());
        // line separator inside quotes belongs to the value
        assertArrayEquals(new String[] {"x\r\ny"}, open("\"x\r\ny\"\r\n", 100, "\"", null).readLineAsStrings());
    }

    @Test
    void closedQuoteAtEndOfInputIsNoError() throws IOException {
        ParsedLine line = open("1,\"a\"", 100, "\"", "\"").readLine();
        assertArrayEquals(new String[] {"1", "a"}, line.getData());
        assertEquals(0, line.getStatus());
    }

    @Test
    void malformedLinesGetStatus() throws IOException {
        // With a maximum of five characters, the eight-character first line is cut to its first
        // five in the original and marked with status 4.
        CSVLineProvider lp = open("abcdefgh\r\nx,y\r\n\"open", 5, "\"", "\"");

        ParsedLine longLine = lp.readLine();
        assertEquals(4, longLine.getStatus());
        assertEquals("abcde", longLine.getOriginal());

        // The rest of the long line is not read as a line of its own; reading goes on with the
        // next one.
        ParsedLine next = lp.readLine();
        assertEquals(0, next.getStatus());
        assertArrayEquals(new String[] {"x", "y"}, next.getData());

        // Input ending inside an open quote still returns the collected value, with status 8.
        ParsedLine unterminated = lp.readLine();
        assertEquals(8, unterminated.getStatus());
        assertArrayEquals(new String[] {"open"}, unterminated.getData());
        assertNull(lp.readLine());
    }
}
