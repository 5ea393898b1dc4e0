/*
 * Runs the flow steps of one plan on three rows and checks what each output receives. Record
 * counters are switched on through a system property before the plan is built. The previous value
 * of that property is restored in finally, so later tests see it unchanged. The counter report is
 * read only after the plan is closed.
 */
package com.garnolor.dqc.tasks;

import static com.garnolor.dqc.tasks.PlanSteps.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Flow and utility steps: unions, pass-through steps, the trash, the record counter and the
 * sequence generator.
 */
class FlowStepsTest {

    @TempDir
    File dir;

    private static List<Map<String, Object>> rows() {
        return List.of(row("id", 1, "name", "a"), row("id", 2, "name", "b"), row("id", 3, "name", "c"));
    }

    private static List<Object> column(List<Map<String, Object>> rows, String name) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            out.add(r.get(name));
        }
        return out;
    }

    @Test
    void flowStepsPassCountAndNumberRecords() throws Exception {
        // setProperty returns the previous value, or null when none was set; it is kept for the
        // restore below.
        String enabled = System.setProperty("enableRecordCounters", "true");
        try (PlanSteps plan = new PlanSteps(dir, "flow.plan")) {
            // in_a columns are mapped as they are, in_b through its own expressions
            List<Map<String, Object>> union = plan.run("union",
                    Map.of("in_a", rows().subList(0, 2), "in_b", rows().subList(2, 3))).get("out");
            // The rows are compared as a set of value lists, so the order in which the union emits
            // them does not matter; the in_b row with id 3 comes out as id 103 with a null name.
            Set<List<Object>> unionRows = new HashSet<>();
            for (Map<String, Object> r : union) {
                unionRows.add(new ArrayList<>(r.values()));
            }
            assertEquals(Set.of(List.of(1, "a"), List.of(2, "b"), Arrays.asList(103, null)), unionRows);

            // Each of these steps must pass all three rows on unchanged and in order.
            for (String passing : List.of("same", "multi", "buffer", "counter")) {
                assertEquals(List.of(1, 2, 3), column(plan.run(passing, rows()).get("out"), "id"), passing);
            }
            // The trash has no output, so the result map is empty.
            assertTrue(plan.run("trash", rows()).isEmpty());

            // The sequence starts at 10 and grows by 5 per record.
            assertEquals(List.of(BigInteger.valueOf(10), BigInteger.valueOf(15), BigInteger.valueOf(20)), column(plan.run("seq", rows()).get("out"), "seq"));
        } finally {
            if (enabled == null) {
                System.clearProperty("enableRecordCounters");
            } else {
                System.setProperty("enableRecordCounters", enabled);
            }
        }
        // a line per full batch of two and one for the rest
        String report = new String(Files.readAllBytes(new File(dir, "counter.txt").toPath()), StandardCharsets.UTF_8);
        // The counts are totals so far: the batch of two gives "2 records", and the remaining row
        // gives "3 records".
        assertTrue(report.contains("2 records") && report.contains("3 records"), report);
    }
}
