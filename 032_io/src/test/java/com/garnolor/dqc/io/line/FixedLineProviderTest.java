/*
 * Tests fixed-width line providers on in-memory UTF-8 text, all with one field layout: a
 * 3-character field, 2 skipped characters, then a 4-character field, with padding spaces trimmed
 * from values. The tests cover records ended by a separator, records without one, status codes for
 * short and overlong records, and wrappers that drop header and footer lines. Each test opens the
 * provider through the helper before reading, and every read after the last record returns null.
 */
package com.garnolor.dqc.io.line;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garnolor.dqc.io.line.FixedLineProviderBase.FieldSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class FixedLineProviderTest {

    /** Field "ab " of width 3, two skipped characters, then field of width 4, both space-filled. */
    private static final FieldSpec[] FIELDS = {new FieldSpec(3, 0, " "), new FieldSpec(4, 2, " ")};

    private static void open(ILineProvider lp, String text) throws IOException {
        // The text is encoded as UTF-8 and the same charset name is passed, so the provider
        // decodes exactly what was encoded.
        lp.open(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), "UTF-8", false);
    }

    @Test
    void readsSeparatedFixedWidthLines() throws IOException {
        ILineProvider lp = new FixedSeparatedLineProvider(100, FIELDS, "\n");
        // "ab xxde  " is 3 + 2 + 4 = 9 characters, so it fills the layout; trimming "ab " and "de
        // " gives "ab" and "de".
        open(lp, "ab xxde  \nabcxxdefg\n");

        assertArrayEquals(new String[] {"ab", "de"}, lp.readLineAsStrings());
        assertArrayEquals(new String[] {"abc", "defg"}, lp.readLineAsStrings());
        assertNull(lp.readLine());
    }

    @Test
    void readsRecordsWithoutSeparator() throws IOException {
        ILineProvider lp = new FixedLineProvider(100, FIELDS);
        // With no separator, records are cut every 9 characters: "ab xxde  ", "abcxxdefg", and a
        // 2-character remainder "ab".
        open(lp, "ab xxde  abcxxdefgab");

        assertArrayEquals(new String[] {"ab", "de"}, lp.readLineAsStrings());
        assertArrayEquals(new String[] {"abc", "defg"}, lp.readLineAsStrings());
        ParsedLine rest = lp.readLine();
        // short record at the end of input: short line and unterminated
        assertEquals(1 | 8, rest.getStatus());
        assertArrayEquals(new String[] {"ab"}, rest.getData());
        assertNull(lp.readLine());
    }

    @Test
    void shortAndOverlongLinesGetStatus() throws IOException {
        ILineProvider lp = new FixedSeparatedLineProvider(100, FIELDS, "\n");
        // "ab" ends inside the first field, so it is short. "ab xxdefgZZ" has 11 characters, 2
        // more than the layout, so the extra "ZZ" becomes a third value.
        open(lp, "ab\nab xxdefgZZ\n");

        ParsedLine shortLine = lp.readLine();
        assertEquals(1, shortLine.getStatus());
        assertArrayEquals(new String[] {"ab"}, shortLine.getData());

        ParsedLine extra = lp.readLine();
        assertEquals(2, extra.getStatus());
        assertArrayEquals(new String[] {"ab", "defg", "ZZ"}, extra.getData());
    }

    @Test
    void headerAndFooterLinesAreSkipped() throws IOException {
        // The inner wrapper drops the first line "HDR" and the outer one drops the last line
        // "FTR", leaving the one data line.
        ILineProvider lp = new SkipLastLineProvider(new SkipFirstLineProvider(
                new FixedSeparatedLineProvider(100, FIELDS, "\n"), 1), 1);
        open(lp, "HDR\nab xxde\nFTR\n");

        assertArrayEquals(new String[] {"ab", "de"}, lp.readLineAsStrings());
        assertNull(lp.readLine());
    }
}
