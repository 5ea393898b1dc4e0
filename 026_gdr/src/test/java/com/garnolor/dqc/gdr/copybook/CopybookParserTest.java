/*
 * Checks the copybook pipeline in three stages. CopybookParser turns text into Line objects with a
 * level number, an identifier and a map of normalized clauses, or throws CopybookSyntaxException.
 * ModelReader builds a tree of structures and fields, and its own checks raise
 * IllegalStateException. CopybookToGdrTransformer.resolveType fills a map with type, size and sign
 * for a picture and usage.
 */
package com.garnolor.dqc.gdr.copybook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.gdr.copybook.model.CbField;
import com.garnolor.dqc.gdr.copybook.model.CbStruct;
import com.garnolor.dqc.gdr.copybook.model.ModelReader;
import com.garnolor.dqc.gdr.copybook.parser.CopybookParser;
import com.garnolor.dqc.gdr.copybook.parser.CopybookSyntaxException;
import com.garnolor.dqc.gdr.copybook.parser.Line;
import com.garnolor.dqc.gdr.copybook.transform.CopybookToGdrTransformer;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Rules of the copybook parser, the model reader and the PIC/USAGE type mapping.
 */
public class CopybookParserTest {

    @Test
    public void parsesClauses() throws Exception {
        List<Line> lines = new CopybookParser(
                "01 REC.\n"
              + "  05 A PIC 999.99 USAGE IS COMP.\n"
              + "  05 PIC X(3) VALUE 'it''s'.\n"
              + "  05 B PIC S9(3) PACKED-DECIMAL VALUE ZERO.\n"
              + "  05 C PICTURE 9 COMP-3 OCCURS 3 TIMES INDEXED BY I1 I2.\n"
              + "     88 LOW VALUES 1 THRU 3, 7.\n"
              + "  05 D REDEFINES C BINARY\n"
              + "       PIC 9(4) OCCURS 1 TO 9 DEPENDING CNT.\n").getOut();

        // One Line per period-terminated entry: REC, A, the unnamed item, B, C, the 88 level, and
        // D, whose clauses span two text lines.
        assertEquals(7, lines.size());
        // COMP becomes COMPUTATIONAL, and map entries keep the order the clauses were written in.
        assertEquals("{PIC=999.99, USAGE=COMPUTATIONAL}", lines.get(1).getMap().toString());
        // An item without a name gets FILLER, and the doubled quote in its literal becomes one.
        assertEquals("FILLER", lines.get(2).getIdent());
        assertEquals("it's", lines.get(2).getParam("VALUE"));
        assertEquals("{PIC=S9(3), USAGE=COMPUTATIONAL-3, VALUE=ZERO}", lines.get(3).getMap().toString());
        assertEquals(3, lines.get(4).getParam("OCCURS"));
        assertEquals("COMPUTATIONAL-3", lines.get(4).getParam("USAGE"));
        // THRU makes a two-element array of its bounds, a lone value stays a BigDecimal, and the
        // values keep their order.
        List<?> values = (List<?>) lines.get(5).getParam("VALUE");
        assertEquals(88, lines.get(5).getNum());
        assertEquals(Arrays.asList(new BigDecimal("1"), new BigDecimal("3")), Arrays.asList((Object[]) values.get(0)));
        assertEquals(new BigDecimal("7"), values.get(1));
        // The OCCURS range and its DEPENDING name are folded into the single text value 1-9:CNT.
        assertEquals("{REDEFINES=C, USAGE=BINARY, PIC=9(4), OCCURS=1-9:CNT}", lines.get(6).getMap().toString());
    }

    @Test
    public void reportsSyntaxErrors() {
        assertSyntaxError("01 REC.\n05 A PIC X", "Line 2: unexpected end of copybook");
        assertSyntaxError("01 A PIC X SYNC.", "Line 1: unsupported clause 'SYNC'");
        assertSyntaxError("01 A PIC X PIC 9.", "Line 1: duplicate PIC clause");
        assertSyntaxError("01 A PIC X OCCURS 1 TO 5.", "Line 1: OCCURS with TO requires DEPENDING ON");
        assertSyntaxError("01 A PIC X USAGE IS POINTER.", "Line 1: unsupported usage 'POINTER'");
        assertSyntaxError("50 A PIC X.", "Line 1: invalid level number 50");
        assertSyntaxError("A PIC X.", "Line 1: level number expected");
        assertSyntaxError("01 A PIC X VALUE 'open.\n", "Line 1: unterminated literal");
    }

    private static void assertSyntaxError(String text, String message) {
        CopybookSyntaxException e = assertThrows(CopybookSyntaxException.class, () -> new CopybookParser(text));
        assertTrue(e.getMessage().startsWith(message), e.getMessage());
    }

    @Test
    public void modelReaderRejectsBadStructure() {
        // a redefinition must name the item right above it
        assertModelError("       01 REC.\n       05 A PIC X.\n       05 B REDEFINES C PIC 9.\n", "Cannot redefine C");
        // ModelReader input is indented seven columns, with a comment's asterisk in the seventh; a
        // second 01 level fails, and comment-only text yields nothing.
        assertModelError("       01 A PIC X.\n       01 B PIC X.\n", "multiple structures");
        assertModelError("      * only a comment\n", "Empty");
    }

    @Test
    public void nestedGroupInheritsUsage() throws Exception {
        CbStruct rec = (CbStruct) ModelReader.readCopybook(new ByteArrayInputStream(
                "       01 REC COMP-3.\n       05 GRP.\n       10 A PIC S9(5).\n".getBytes(StandardCharsets.US_ASCII)));
        // GRP declares no usage, yet A under it reports the COMP-3 of REC, so usage passes down
        // through more than one level.
        CbField a = (CbField) ((CbStruct) rec.getChildren().get(0)).getChildren().get(0);
        assertEquals("COMPUTATIONAL-3", a.getUsage());
    }

    private static void assertModelError(String copybook, String message) {
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> ModelReader.readCopybook(
                new ByteArrayInputStream(copybook.getBytes(StandardCharsets.US_ASCII))));
        assertTrue(e.getMessage().contains(message), e.getMessage());
    }

    @Test
    public void mapsPictureAndUsageToGdrTypes() {
        // Display sizes count characters: 9(3).99 is three digits, the point and two digits, 6
        // bytes, while the V of S999V99 takes no byte, leaving 5.
        assertEquals("{type=zonedDecimal, size=6, fractionalDigits=2, signed=false}", type("9(3).99", null));
        assertEquals("{type=zonedDecimal, size=5, fractionalDigits=2, signed=true}", type("S999V99", "DISPLAY"));
        // Packed sizes: five digits plus a sign half-byte make six half-bytes, 3 bytes; four
        // digits make five, rounded up to 3 bytes as well.
        assertEquals("{type=packedInteger, size=3, signed=true}", type("S9(5)", "COMPUTATIONAL-3"));
        assertEquals("{type=packedInteger, size=3, signed=false}", type("9(5)", "COMPUTATIONAL-3"));
        assertEquals("{type=packedInteger, size=3, signed=false}", type("9(4)", "COMPUTATIONAL-3"));
        // Binary sizes follow the digit count: four digits fit in 2 bytes, five digits with a sign
        // take 3, and both are big-endian.
        assertEquals("{type=binaryInteger, size=2, endian=big, signed=false}", type("9(4)", "BINARY"));
        assertEquals("{type=binaryInteger, size=3, endian=big, signed=true}", type("S9(5)", "COMPUTATIONAL-4"));
        assertThrows(IllegalStateException.class, () -> type("X(2)9", null));
        assertThrows(IllegalStateException.class, () -> type("99", "COMPUTATIONAL-1"));
        Map<String, String> filler = new LinkedHashMap<>();
        // With the filler flag, only the kind and the size of three X characters go into the map.
        CopybookToGdrTransformer.resolveType("XXX", null, true, filler);
        assertEquals("{type=filler, size=3}", filler.toString());
    }

    private static String type(String pic, String usage) {
        // A LinkedHashMap keeps the order in which resolveType puts entries, which the expected
        // texts depend on.
        Map<String, String> params = new LinkedHashMap<>();
        CopybookToGdrTransformer.resolveType(pic, usage, false, params);
        return params.toString();
    }
}
