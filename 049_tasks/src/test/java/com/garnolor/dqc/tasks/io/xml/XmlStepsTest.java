/*
 * Tests the XML writer, reader, parser, complex writer and complex assigner steps of xml.plan
 * through IoPlan, in a fresh temporary directory for each test. The expected files begin with a
 * single-quoted UTF-8 declaration and have no whitespace between elements. A name containing '&'
 * checks that text is escaped when written and unescaped when read or assigned.
 */
package com.garnolor.dqc.tasks.io.xml;

import static com.garnolor.dqc.tasks.io.IoPlan.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.tasks.io.IoPlan;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XML writer, reader, parser, complex writer and complex assigner of xml.plan driven through their
 * runtimes.
 */
class XmlStepsTest {

    private static final String DECL = "<?xml version='1.0' encoding='UTF-8'?>";
    /**
     * The '&' in the first name must appear as &amp; in every written document.
     */
    private static final List<Map<String, Object>> PEOPLE = List.of(row("id", 1, "name", "Anna & Co"), row("id", 2, "name", "Bob"));

    @TempDir
    File dir;

    private String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void writesXmlAndReadsItBack() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "xml.plan")) {
            // The writer takes its records from the input stream named "rows".
            plan.run("write", Map.of("rows", PEOPLE));
            assertEquals(DECL + "<people><person id=\"1\">Anna &amp; Co</person><person id=\"2\">Bob</person></people>",
                    file("people.xml"));
            // The ids are written as attribute text, yet the read stream must equal PEOPLE, so
            // they come back as integers.
            assertEquals(PEOPLE, plan.run("read").get("persons"));
        }
    }

    @Test
    void parserPassesRecordsOnAndWritesParseErrorsToTheErrorColumn() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "xml.plan")) {
            Map<String, List<Map<String, Object>>> out = plan.run("parse", List.of(
                    row("doc", "<people><person id=\"7\">Eve</person></people>"), row("doc", "<people><person>")));
            assertEquals(List.of(row("id", 7, "name", "Eve")), out.get("persons"));
            List<Map<String, Object>> passed = out.get("out");
            assertEquals(2, passed.size());
            assertNull(passed.get(0).get("error"));
            // The error starts with the position, here column 17, just past the end of the
            // 16-character document.
            assertTrue(((String) passed.get(1).get("error")).startsWith("[line: 1, column: 17]"), passed.get(1).toString());
        }
    }

    @Test
    void complexWriterNestsRecordsBoundByColumnAndAssignerFillsAColumn() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "xml.plan")) {
            // the binding "id = pid" has blanks around '=' as validation allows
            plan.run("complex", Map.of("person", PEOPLE,
                    "order", List.of(row("pid", 2, "item", "pen"), row("pid", 1, "item", "cup"), row("pid", 2, "item", "ink"))));
            assertEquals(DECL + "<people><person id=\"1\"><name>Anna &amp; Co</name><order>cup</order></person>"
                    + "<person id=\"2\"><name>Bob</name><order>pen</order><order>ink</order></person></people>", file("orders.xml"));

            // The assigner passes each person record on and adds an xml column that holds a
            // complete document built from that record alone.
            assertEquals(List.of(
                    row("id", 1, "name", "Anna & Co", "xml", DECL + "<doc><person id=\"1\">Anna &amp; Co</person></doc>"),
                    row("id", 2, "name", "Bob", "xml", DECL + "<doc><person id=\"2\">Bob</person></doc>")),
                    plan.run("assign", Map.of("person", PEOPLE)).get("out"));
        }
    }
}
