package com.garnolor.dqc.tasks.io.json;

import static com.garnolor.dqc.tasks.io.IoPlan.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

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

    private static final List<Map<String, Object>> PEOPLE = List.of(row("id", 1, "name", "Anna \"A\""), row("id", 2, "name", "Bob"));

    @TempDir
    File dir;

    private String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void writesNestedJsonAndReadsItBack() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "json.plan")) {
            plan.run("write", Map.of("root", PEOPLE,
                    "orders", List.of(row("pid", 2, "item", "pen"), row("pid", 1, "item", "cup"), row("pid", 2, "item", "ink"))));
            System.out.println("DBG " + file("people.json"));
            Map<String, List<Map<String, Object>>> out = plan.run("read");
            System.out.println("DBG " + out);
        }
    }

    @Test
    void parsesJsonColumn() throws Exception {
        try (IoPlan plan = new IoPlan(dir, "json.plan")) {
            Map<String, List<Map<String, Object>>> out = plan.run("parse", List.of(
                    row("doc", "[{\"id\": 7, \"name\": \"Eve\"}]"), row("doc", "[{\"id\": ")));
            System.out.println("DBG " + out);
        }
    }
}
