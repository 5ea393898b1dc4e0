/*
 * Writes binary records with EBCDIC text and packed, zoned and binary numbers, and reads them with
 * gdr.plan. The read step sends the fixed fields to rec and the repeated codes to items. The
 * second test reads an ASCII file whose iteration count is taken from its first field.
 */
package com.garnolor.dqc.tasks.io.gdr;

import static com.garnolor.dqc.tasks.io.IoPlan.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.tasks.io.IoPlan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Generic data reader of gdr.plan driven through its runtime on mainframe-style records (EBCDIC
 * text, packed, zoned and binary numbers, an iteration) the test makes.
 */
class GenericDataReaderTest {

    private static final Charset EBCDIC = Charset.forName("Cp037");

    @TempDir
    File dir;

    private static void record(ByteArrayOutputStream out, String name, int[] packed, String zoned, int... codes) throws Exception {
        byte[] text = new byte[6];
        // Filled with 0x40 first, so a short name is padded to six bytes; Bob comes back without
        // the padding.
        java.util.Arrays.fill(text, (byte) 0x40);
        byte[] n = name.getBytes(EBCDIC);
        System.arraycopy(n, 0, text, 0, n.length);
        out.write(text);
        for (int b : packed) {
            out.write(b);
        }
        out.write(zoned.getBytes(EBCDIC));
        out.write(0);
        // Each code takes two bytes, high byte first.
        for (int c : codes) {
            out.write((c >> 8) & 0xFF);
            out.write(c & 0xFF);
        }
    }

    private static BigInteger big(long value) {
        return BigInteger.valueOf(value);
    }

    @Test
    void readsRecordsAndIterationsToTheirEndpoints() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The packed bytes 12 34 5C are expected as 12345, and 00 00 7D as -7; 0x8002, with its
        // top bit as the sign, reads as -2.
        record(out, "Anna", new int[] {0x12, 0x34, 0x5C}, "042", 5, 0x8002); // binary numbers are sign and magnitude
        record(out, "Bob", new int[] {0x00, 0x00, 0x7D}, "100", 300, 0);
        Files.write(new File(dir, "data.bin").toPath(), out.toByteArray());

        try (IoPlan plan = new IoPlan(dir, "gdr.plan")) {
            Map<String, List<Map<String, Object>>> result = plan.run("read");
            assertEquals(List.of(row("name", "Anna", "amount", big(12345), "qty", big(42)),
                    row("name", "Bob", "amount", big(-7), "qty", big(100))), result.get("rec"));
            // Codes come in record order, two per record.
            assertEquals(List.of(row("code", big(5)), row("code", big(-2)), row("code", big(300)), row("code", big(0))), result.get("items"));
        }
    }

    @Test
    void iterationCountComesFromAFieldReadBefore() throws Exception {
        // The leading 2 is read as n, so two names follow before the tail OK.
        Files.write(new File(dir, "counted.bin").toPath(), "2Al Bo OK".getBytes(StandardCharsets.US_ASCII));
        try (IoPlan plan = new IoPlan(dir, "gdr.plan")) {
            Map<String, List<Map<String, Object>>> result = plan.run("readCounted");
            assertEquals(List.of(row("n", big(2), "tail", "OK")), result.get("head"));
            assertEquals(List.of(row("name", "Al"), row("name", "Bo")), result.get("names"));
        }
    }
}
