/*
 * Tests the row readers directly on in-memory UTF-8 streams. CsvReader is tried with qualifiers,
 * escapes, multi-character and default separators. FixColWidthReader and FixRowWidthReader are
 * tried with skip and width columns, and FilterRowReader is tried around a CsvReader. RowXmlReader
 * is tried with nested, prefixed, commented and CDATA content. Each test calls readLine until it
 * returns null and, where it matters, checks getPosition after a row or after seekLine.
 */
package com.garnolor.dqc.hadoop.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Row splitting of the MapReduce file readers, and their positions, which are byte offsets into
 * the file so splits can be cut and resumed.
 */
class RowReadersTest {

    /**
     * Encodes with UTF-8 to match the "UTF-8" passed to every reader, so the expected byte offsets
     * follow that encoding.
     */
    private static InputStream in(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The column skips `skip` characters, then takes the next `width` characters.
     */
    private static ColumnSchema col(int skip, int width) {
        ColumnSchema cs = new ColumnSchema();
        cs.setSkip(skip);
        cs.setWidth(width);
        return cs;
    }

    @Test
    void csvQualifiersKeepSeparatorsAndLineBreaksAndPositionsCountBytes() throws Exception {
        // Inside the qualified field "x;\ny" both the ';' and the line break stay in the text, and
        // \" is unescaped to a plain quote. Position 23 traced: a; is 2 bytes, "x;\ny" is 6, ; is
        // 1, "say \"hi\"" is 12 and \r\n is 2, giving 2+6+1+12+2 = 23.
        CsvReader r = new CsvReader(in("a;\"x;\ny\";\"say \\\"hi\\\"\"\r\nč;2\r\n"), "UTF-8", "\r\n", 3,
                ";", null, "\"", "\\");
        assertArrayEquals(new String[]{"a", "x;\ny", "say \"hi\""}, r.readLine());
        assertEquals(23, r.getPosition());
        assertArrayEquals(new String[]{"č", "2"}, r.readLine());
        // "č" takes two bytes in UTF-8
        assertEquals(29, r.getPosition());
        assertNull(r.readLine());
    }

    @Test
    void csvEscapeTakesNextCharacterLiterallyAndMultiCharSeparatorsAreUndoneWhenIncomplete() throws Exception {
        // Trace: \| makes the first '|' literal, giving "a|", and the next "||" separates. In
        // "b|c" a single '|' starts a separator that does not complete, so it is kept as text. The
        // final "||" splits off "d".
        CsvReader r = new CsvReader(in("a\\|||b|c||d\n"), "UTF-8", "\n", 2, "||", "\\", null, null);
        assertArrayEquals(new String[]{"a|", "b|c", "d"}, r.readLine());
        assertNull(r.readLine());
    }

    @Test
    void defaultLineSeparatorEndsRowsAtAnyLineBreak() throws Exception {
        // A null line separator makes \r\n, \r and \n each end a row. The last row "d" is returned
        // even though no line break follows it.
        CsvReader r = new CsvReader(in("a\r\nb\rc\nd"), "UTF-8", null, 1, ";", null, null, null);
        assertArrayEquals(new String[]{"a"}, r.readLine());
        assertArrayEquals(new String[]{"b"}, r.readLine());
        assertArrayEquals(new String[]{"c"}, r.readLine());
        assertArrayEquals(new String[]{"d"}, r.readLine());
        assertNull(r.readLine());
    }

    @Test
    void seekLineMovesToTheStartOfTheNextRow() throws Exception {
        // From position 0, seekLine skips the line "xx" and stops at byte 3, where "A01" begins.
        // The second call returns false because no row start remains.
        FixColWidthReader r = new FixColWidthReader(in("xx\nA01\n"), "UTF-8", "\n", new ColumnSchema[]{col(0, 3)});
        assertTrue(r.seekLine());
        assertEquals(3, r.getPosition());
        assertArrayEquals(new String[]{"A01"}, r.readLine());
        assertFalse(r.seekLine());
    }

    @Test
    void fixedWidthColumnsSkipThenTakeTheirWidth() throws Exception {
        // Trace of the first line: the first column takes "A01", the second skips the space and
        // takes "0042", and the third takes "Anna  ". The expected "Anna" shows that the trailing
        // spaces are dropped.
        ColumnSchema[] cols = {col(0, 3), col(1, 4), col(0, 6)};
        FixColWidthReader lines = new FixColWidthReader(in("A01 0042Anna  \nB02 7\n"), "UTF-8", "\n", cols);
        assertArrayEquals(new String[]{"A01", "0042", "Anna"}, lines.readLine());
        // a short line leaves the later columns null
        assertArrayEquals(new String[]{"B02", "7", null}, lines.readLine());
        assertNull(lines.readLine());

        // With no line separator, each row is exactly 3+1+4+4 = 12 characters, which gives
        // position 12 after the first row. "Bob " comes back as "Bob".
        FixRowWidthReader rows = new FixRowWidthReader(in("A01 0042AnnaB02 0007Bob "), "UTF-8",
                new ColumnSchema[]{col(0, 3), col(1, 4), col(0, 4)});
        assertArrayEquals(new String[]{"A01", "0042", "Anna"}, rows.readLine());
        assertEquals(12, rows.getPosition());
        assertArrayEquals(new String[]{"B02", "0007", "Bob"}, rows.readLine());
        assertNull(rows.readLine());
    }

    @Test
    void filterDropsRowsWhoseTextMatchesWithoutTheLineSeparator() throws Exception {
        // The predicate drops "#c" and "#d;2". Both kept rows end with a separator, so they pass
        // the endsWith check only if the predicate sees the line without its separator.
        FilterRowReader r = new FilterRowReader(new CsvReader(in("#c\na;1\n#d;2\nb;2\n"), "UTF-8", "\n", 2,
                ";", null, null, null), line -> !line.startsWith("#") && !line.endsWith("\n"));
        assertArrayEquals(new String[]{"a", "1"}, r.readLine());
        assertArrayEquals(new String[]{"b", "2"}, r.readLine());
        assertNull(r.readLine());
    }

    @Test
    void xmlReaderReturnsEachRowElementWholeAndStopsBeforeTheNext() throws Exception {
        // The first row is the prefixed x:item. The '>' inside the quoted attribute does not end
        // the tag, the nested <item> raises the depth and lowers it again, and the </item> inside
        // the comment is not counted, so the row ends at </x:item>. The reader then stops right
        // before <item/>, having passed over the newline and <other/>. A self-closing row element
        // is returned as a whole row.
        String xml = "<?xml version=\"1.0\"?><root><x:item a=\">\"><item>in</item><!-- </item> --></x:item>\n"
                + "<other/><item/></root>";
        RowXmlReader r = new RowXmlReader(in(xml), "UTF-8", new String[]{"item"});
        assertArrayEquals(new String[]{"<x:item a=\">\"><item>in</item><!-- </item> --></x:item>"}, r.readLine());
        assertEquals(xml.indexOf("<item/>"), r.getPosition());
        assertArrayEquals(new String[]{"<item/>"}, r.readLine());
        assertNull(r.readLine());
    }

    @Test
    void xmlReaderSkipsRowTagsInCommentsAndCdataBetweenRows() throws Exception {
        // findStart skips the comment and the CDATA section whole, so neither <item> inside them
        // starts a row and only the real element is returned.
        String xml = "<root><!-- <item>old</item> --><![CDATA[<item>]]><item>new</item></root>";
        RowXmlReader r = new RowXmlReader(in(xml), "UTF-8", new String[]{"item"});
        assertArrayEquals(new String[]{"<item>new</item>"}, r.readLine());
        assertNull(r.readLine());
    }
}
