/*
 * Writes a small dBase III file by hand and reads it through the steps of dbf.plan. writeDbf
 * builds the header from FIELDS, one 32-byte descriptor per field, and then appends the records
 * built by rec. So FIELDS fixes both the header and the layout of each record.
 */
package com.garnolor.dqc.tasks.io.dbf;

import static com.garnolor.dqc.tasks.io.IoPlan.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.tasks.io.IoPlan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DBF reader of dbf.plan driven through its runtime on a dBase III file the test makes.
 */
class DbfFileReaderTest {

    /**
     * Every character the tests use is one byte here, so String.format's padding, which counts
     * characters, matches the byte widths in FIELDS.
     */
    private static final Charset CP1250 = Charset.forName("windows-1250");

    @TempDir
    File dir;

    /** Field descriptors: name, type, length, decimals. */
    private static final Object[][] FIELDS = {
        {"NAME", 'C', 10, 0}, {"AGE", 'N', 3, 0}, {"AMOUNT", 'N', 8, 2}, {"BORN", 'D', 8, 0}, {"ACTIVE", 'L', 1, 0}};

    private void writeDbf(String... records) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Starts at 1 for the deletion flag; with field lengths 10+3+8+8+1 a record is 31 bytes.
        int recordLength = 1;
        for (Object[] f : FIELDS) {
            recordLength += (Integer) f[2];
        }
        // 32 bytes of file header, 32 per field descriptor and one terminator byte: 32 + 160 + 1 =
        // 193.
        int headerLength = 32 + 32 * FIELDS.length + 1;
        out.write(new byte[] {3, 126, 1, 1});
        writeLe(out, records.length, 4);
        writeLe(out, headerLength, 2);
        writeLe(out, recordLength, 2);
        // Fills the fixed header to 32 bytes: 4 + 4 + 2 + 2 + 20.
        out.write(new byte[20]);
        for (Object[] f : FIELDS) {
            // The name slot is 11 bytes and stays zero after the name.
            byte[] name = new byte[11];
            byte[] n = ((String) f[0]).getBytes(CP1250);
            System.arraycopy(n, 0, name, 0, n.length);
            out.write(name);
            out.write((Character) f[1]);
            out.write(new byte[4]);
            out.write((Integer) f[2]);
            out.write((Integer) f[3]);
            out.write(new byte[14]);
        }
        // The byte counted by the +1 in headerLength; it ends the descriptors.
        out.write(0x0D);
        for (String r : records) {
            out.write(r.getBytes(CP1250));
        }
        out.write(0x1A);
        Files.write(new File(dir, "people.dbf").toPath(), out.toByteArray());
    }

    /** Record with its deletion flag; text is padded right, numbers left, to the field lengths. */
    private static String rec(char flag, String... values) {
        StringBuilder sb = new StringBuilder().append(flag);
        for (int i = 0; i < values.length; i++) {
            // Numbers are right-aligned and other values left-aligned: AGE "31" becomes " 31", and
            // NAME "Bob" becomes "Bob" plus seven spaces. An empty value becomes all spaces.
            String pad = FIELDS[i][1].equals('N') ? "%" : "%-";
            sb.append(String.format(pad + FIELDS[i][2] + "s", values[i]));
        }
        return sb.toString();
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // Least significant byte first; for example, 193 in two bytes is written as 0xC1,
            // 0x00.
            out.write((value >> (8 * i)) & 0xFF);
        }
    }

    @Test
    void readsRecordsSkippingDeletedOnes() throws Exception {
        writeDbf(rec(' ', "Žofie", "31", "120.50", "19900215", "T"),
                 rec('*', "Deleted", "1", "1.00", "", "?"),
                 rec(' ', "Bob", "7", "", "", "F"));
        try (IoPlan plan = new IoPlan(dir, "dbf.plan")) {
            // The record flagged with a star is skipped. Bob's blank AMOUNT and BORN read as null.
            // Month 1 in GregorianCalendar is February.
            assertEquals(List.of(
                    row("name", "Žofie", "age", 31, "amount", "120.50", "born", new GregorianCalendar(1990, 1, 15).getTime(), "active", true),
                    row("name", "Bob", "age", 7, "amount", null, "born", null, "active", false)),
                    plan.run("read").get("out"));
        }
    }

    @Test
    void columnTypeMustMatchTheFieldType() throws Exception {
        writeDbf(rec(' ', "Bob", "7", "", "", "F"));
        try (IoPlan plan = new IoPlan(dir, "dbf.plan")) {
            Exception e = assertThrows(IllegalStateException.class, () -> plan.run("wrongType"));
            assertTrue(e.getMessage().contains("DBF column AGE is INTEGER"), e.getMessage());
        }
    }
}
