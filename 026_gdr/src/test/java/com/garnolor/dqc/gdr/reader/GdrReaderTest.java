/*
 * Builds the member tree from record.gdr.xml with MemberType.readMember, reads byte arrays through
 * it into an InMemoryOutputContainer and compares a flattened name=value rendering of the result.
 * The tests cover a well-formed record, bad data both with and without allowed errors, DataStream
 * look-ahead over a stream that returns one byte per read call, and suffixing of repeated names in
 * GdrContext.
 */
package com.garnolor.dqc.gdr.reader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.gdr.MemberType;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.DataStream;
import com.garnolor.dqc.gdr.member.IMember;
import com.garnolor.dqc.gdr.output.mem.IDataTreeMember;
import com.garnolor.dqc.gdr.output.mem.InMemoryFieldData;
import com.garnolor.dqc.gdr.output.mem.InMemoryOutputContainer;
import com.garnolor.dqc.gdr.util.GdrContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

/**
 * Reads binary records with the member tree built from a GDR meta XML.
 */
public class GdrReaderTest {

    /**
     * One meta file serves all tests; its parent folder is passed as the folder of each
     * GdrContext.
     */
    private static final File META = new File("src/test/resources/record.gdr.xml");

    @Test
    public void readsRecordByMetaXml() throws Exception {
        // zoned -123 (sign zone D in the last byte), "AB" padded with spaces, packed -123.45,
        // count 2, the two items, then "Z" padded with 0xFF
        byte[] data = {0x31, 0x32, (byte) 0xD3, 'A', 'B', ' ', ' ', ' ', ' ', 0x12, 0x34, 0x5D, 0x00, 0x02,
                'X', '1', 'Y', '2', 'Z', (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        // With false, a data error is thrown instead of being recorded.
        InMemoryOutputContainer out = read(data, false);

        IDataTreeMember rec = out.getChildren().iterator().next();
        assertEquals("rec", rec.getName());
        // The record's size equals the length of the data array, 22 bytes, so the structure
        // consumes every byte given.
        assertEquals(22, rec.getSize());
        // Each pass of the items iteration shows up as its own items=[...] entry, here two because
        // cnt is 2.
        assertEquals("[id=-123, name=AB, amount=-123.45, cnt=2, items=[item=X1], items=[item=Y2], code=Z]", describe(rec));
    }

    @Test
    public void reportsBadData() throws Exception {
        // a digit nibble above 9 in a packed field
        byte[] badPacked = {0x31, 0x32, 0x33, 'A', 'B', 'C', 'D', 'E', 'F', 0x1A, 0x34, 0x5C, 0x00, 0x00, 'Q', 'R', 'S', 'T'};
        // In strict mode the message carries the three packed bytes as hex, two digits per byte,
        // and the member path rec/amount.
        GDRException e = assertThrows(GDRException.class, () -> read(badPacked, false));
        assertEquals("Invalid packed bcd: hex(1a345c) (path: rec/amount)", e.getMessage());

        // with errors allowed the field is kept as invalid and the rest is still read
        IDataTreeMember rec = read(badPacked, true).getChildren().iterator().next();
        assertEquals("[id=123, name=ABCDEF, amount=<invalid>, cnt=0, code=QRST]", describe(rec));
        // The error is still flagged on the record even though reading went on.
        assertTrue(rec.hasError());

        // count above maxCount
        byte[] tooMany = {0x31, 0x32, 0x33, 'A', 'B', 'C', 'D', 'E', 'F', 0x12, 0x34, 0x5C, 0x00, 0x04};
        e = assertThrows(GDRException.class, () -> read(tooMany, false));
        assertTrue(e.getMessage().contains("exceeds the maximum allowed (3)"), e.getMessage());

        // record shorter than the structure
        e = assertThrows(GDRException.class, () -> read(new byte[] {0x31, 0x32}, false));
        assertTrue(e.getMessage().contains("premature end of file"), e.getMessage());
    }

    @Test
    public void looksAheadWithoutChangingTheData() throws Exception {
        // a stream handing out one byte per read call
        InputStream slow = new FilterInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3})) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        DataStream stream = new DataStream(slow, 2);
        // The stream holds exactly 3 bytes, so looking ahead 3 succeeds and 5 fails; each call
        // creates a fresh forward stream.
        assertTrue(stream.createForwardStream().hasAvailable(3));
        assertFalse(stream.createForwardStream().hasAvailable(5));
        // the failed look-ahead adds nothing behind the data
        byte[] buf = new byte[4];
        // Asking for 4 of 3 bytes fails; buf keeps 1, 2, 3 and its last slot stays 0, so the
        // earlier look-ahead left the data as it was.
        assertThrows(GDRException.class, () -> stream.read(buf, 0, 4));
        assertArrayEquals(new byte[] {1, 2, 3, 0}, buf);
    }

    @Test
    public void uniqueStructNamesDoNotRepeatASuffixedName() {
        GdrContext ctx = new GdrContext(META.getParentFile(), true);
        // The third call asks for "a_1", a name already handed out for the second "a", so it gets
        // a_1_1 rather than a second a_1.
        assertEquals("a a_1 a_1_1", ctx.getEffectiveName("a") + " " + ctx.getEffectiveName("a") + " " + ctx.getEffectiveName("a_1"));
    }

    private static InMemoryOutputContainer read(byte[] data, boolean allowErrors) throws Exception {
        // Each call builds the member tree and context anew, so one read cannot affect the next.
        IMember root = MemberType.readMember(XmlDomUtil.createRootElement(META), new GdrContext(META.getParentFile(), false));
        InMemoryOutputContainer out = new InMemoryOutputContainer();
        root.readContent(new DataStream(new ByteArrayInputStream(data), 16), out, null, null, allowErrors);
        return out;
    }

    private static String describe(IDataTreeMember m) {
        StringBuilder sb = new StringBuilder("[");
        for (IDataTreeMember c : m.getChildren()) {
            // A length above 1 means an entry already follows the opening bracket, so ", " only
            // goes between entries.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(c.getName()).append('=');
            // Field values are printed with String.valueOf, so a null value shows as "null"; any
            // other member is described recursively.
            sb.append(c instanceof InMemoryFieldData ? String.valueOf(((InMemoryFieldData) c).getValue()) : describe(c));
        }
        return sb.append(']').toString();
    }
}
