/*
 * Tests the JSON writer, reader and parser steps of json.plan through IoPlan, in a fresh temporary
 * directory for each test. The write test feeds a person stream and an order stream, checks that
 * each person's orders are nested under it through the id/pid binding, and reads the file back
 * into two streams. The parse test sends one good and one broken document and checks that both
 * input records still pass on.
 */
package com.garnolor.dqc.tasks.io.json;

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
 * JSON writer, reader and parser of json.plan driven through their runtimes.
 */
class JsonStepsTest {

    /**
     * The quotes in the first name check that the writer escapes them as \" in the file.
     */
    private static final List<Map<String, Object>> PEOPLE = List.of(row("id", 1, "name", "Anna \"A\""), row("id", 2, "name", "Bob"));

    /**
     * JUnit makes a new directory for each test, and the plan reads and writes its files there.
     */
    @TempDir
    File dir;

    private String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void writesNestedJsonAndReadsItBack() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "json.plan")) {
            // The orders come in as pen, cup, ink; the file puts cup under person 1 and pen then
            // ink under person 2, keeping their input order within each person.
            plan.run("write", Map.of("root", PEOPLE,
                    "orders", List.of(row("pid", 2, "item", "pen"), row("pid", 1, "item", "cup"), row("pid", 2, "item", "ink"))));
            // the binding "id = pid" has blanks around '=' as validation allows
            assertEquals("[{\"id\":\"1\",\"name\":\"Anna \\\"A\\\"\",\"orders\":[{\"item\":\"cup\"}]},"
                    + "{\"id\":\"2\",\"name\":\"Bob\",\"orders\":[{\"item\":\"pen\"},{\"item\":\"ink\"}]}]", file("people.json"));

            // The file holds the ids as strings, yet the read stream must equal PEOPLE, so the
            // reader's column types turn them back into integers.
            Map<String, List<Map<String, Object>>> out = plan.run("read");
            assertEquals(PEOPLE, out.get("persons"));
            // Items come back in file order (cup, pen, ink), not in input order, and without pid.
            assertEquals(List.of(row("item", "cup"), row("item", "pen"), row("item", "ink")), out.get("items"));
        }
    }

    @Test
    void parserPassesRecordsOnAndWritesParseErrorsToTheErrorColumn() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "json.plan")) {
            // The second document is cut off after eight characters.
            Map<String, List<Map<String, Object>>> out = plan.run("parse", List.of(
                    row("doc", "[{\"id\": 7, \"name\": \"Eve\"}]"), row("doc", "[{\"id\": ")));
            assertEquals(row("id", 7, "name", "Eve"), out.get("persons").get(0));
            List<Map<String, Object>> passed = out.get("out");
            assertEquals(2, passed.size());
            assertNull(passed.get(0).get("error"));
            assertTrue(((String) passed.get(1).get("error")).startsWith("[line: 1, column: 8]"), passed.get(1).toString());
        }
    }
}
