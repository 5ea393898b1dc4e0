/*
 * Tests the text file steps of text.plan through IoPlan: gzip and zip writers and readers, a
 * writer that splits its output by a column value into separate files, a delimited reader that
 * handles bad lines, and a fixed-width reader. The test writes its input files itself or inspects
 * the files the plan wrote, in a fresh temporary directory.
 */
package com.garnolor.dqc.tasks.io.text;

import static com.garnolor.dqc.tasks.io.IoPlan.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.garnolor.dqc.tasks.io.IoPlan;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Text file writers and readers of text.plan driven through their runtimes on files the test makes.
 */
class TextFilesTest {

    @TempDir
    File dir;

    /**
     * Anna appears twice so that the partitioned writer must gather two records into one file.
     */
    private static List<Map<String, Object>> people() {
        return List.of(row("name", "Anna", "age", 31), row("name", "Bob", "age", 7), row("name", "Anna", "age", 2));
    }

    /**
     * Reads a whole file from the temp directory as UTF-8.
     */
    private String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private void write(String name, String content) throws Exception {
        Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void writesGzippedFileAndReadsItBack() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "text.plan")) {
            plan.run("writeGz", people());
            try (InputStream in = new GZIPInputStream(new FileInputStream(new File(dir, "people.csv.gz")))) {
                // The file has a header line, ';' between fields and '\n' after every line,
                // including the last one.
                assertEquals("name;age\nAnna;31\nBob;7\nAnna;2\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            assertEquals(people(), plan.run("readGz").get("out"));
        }
    }

    @Test
    void partitionedNamesTakeTheColumnValueAndColumnsAreExpressions() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "text.plan")) {
            // The partitioned files are read only after the plan has been closed at the end of
            // this block.
            plan.run("writePart", people());
        }
        // File.list gives no fixed order, so the names are filtered by prefix and sorted before
        // comparing.
        String[] files = dir.list((d, n) -> n.startsWith("part_"));
        Arrays.sort(files);
        assertEquals(List.of("part_Anna.txt", "part_Bob.txt"), Arrays.asList(files));
        // The only written column is an expression on age that doubles it: Anna's 31 and 2 become
        // 62 and 4, and Bob's 7 becomes 14. The header is quoted.
        assertEquals("\"age\"\n62\n4\n", file("part_Anna.txt"));
        assertEquals("\"age\"\n14\n", file("part_Bob.txt"));
    }

    @Test
    void zipHoldsOneEntryNamedAfterTheFile() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "text.plan")) {
            plan.run("writeZip", people());
            List<String> entries = new ArrayList<>();
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(dir, "people.zip")))) {
                ZipEntry e;
                while ((e = in.getNextEntry()) != null) {
                    entries.add(e.getName());
                }
            }
            // The zip holds a single entry, named "people" after the file without its .zip
            // extension.
            assertEquals(List.of("people"), entries);
            assertEquals(people(), plan.run("readZip").get("out"));
        }
    }

    @Test
    void badLinesGoToTheRejectFileOrGetNullValues() throws Exception {
        // The comment line is skipped, Carl has too few fields, Dan's age is not a number, and Eve
        // has one field too many.
        write("bad.csv", "Anna;31\n# comment\nCarl\nDan;x\nEve;5;extra\n");
        try (IoPlan plan = new IoPlan(dir, "text.plan")) {
            List<Map<String, Object>> out = plan.run("readBad").get("out");
            // short line: read as far as possible and rejected; unparsable field: null, not rejected;
            // extra data: read, not rejected
            assertEquals(List.of(row("name", "Anna", "age", 31), row("name", "Carl", "age", null),
                    row("name", "Dan", "age", null), row("name", "Eve", "age", 5)), out);
        }
        // Only the short line goes to the reject file.
        assertEquals("Carl\n", file("rejected.txt"));
    }

    @Test
    void fixedWidthColumnsSkipFillAndDropFooter() throws Exception {
        // Each data line is a 3-character code, a skipped blank, a 4-character age and a
        // 6-character name, so "0042" reads as 42 and "Anna  " is trimmed to Anna. The TOTAL line
        // is dropped as a footer.
        write("fixed.txt", "A01 0042Anna  \nB02 0007Bob   \nTOTAL 2\n");
        try (IoPlan plan = new IoPlan(dir, "text.plan")) {
            assertEquals(List.of(row("code", "A01", "age", 42, "name", "Anna"), row("code", "B02", "age", 7, "name", "Bob")),
                    plan.run("readFixed").get("out"));
        }
        // No line was rejected, so the reject file was never created.
        assertFalse(new File(dir, "rejected.txt").exists());
    }
}
