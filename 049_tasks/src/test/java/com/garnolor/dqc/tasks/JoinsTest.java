package com.garnolor.dqc.tasks;

import static com.garnolor.dqc.tasks.PlanSteps.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Joins of two inputs on a key: merge and hash matching, column definitions and whole records.
 */
class JoinsTest {

    @TempDir
    File dir;

    private static Map<String, List<Map<String, Object>>> inputs() {
        return Map.of(
                "in_left", List.of(row("id", 1, "name", "ann"), row("id", 2, "name", "bob"), row("id", 4, "name", "dan")),
                "in_right", List.of(row("id", 1, "city", "Oslo"), row("id", 3, "city", "Rome"), row("id", 4, "city", "Lima")));
    }

    private static Set<List<Object>> rowSet(List<Map<String, Object>> rows) {
        Set<List<Object>> out = new HashSet<>();
        for (Map<String, Object> r : rows) {
            out.add(new ArrayList<>(r.values()));
        }
        return out;
    }

    @Test
    void joinsMatchRecordsByKey() throws Exception {
        try (PlanSteps plan = new PlanSteps(dir, "joins.plan")) {
            // left join keeps bob without a city and drops the unmatched right record
            assertEquals(Set.of(List.of(1, "ann", "Oslo"), Arrays.asList(2, "bob", null), List.of(4, "dan", "Lima")),
                    rowSet(plan.run("join", inputs()).get("out")));

            assertEquals(Set.of(List.of("ann", "Oslo"), List.of("dan", "Lima")),
                    rowSet(plan.run("hashJoin", inputs()).get("out")));

            // the outer join of whole records: every key once, a missing side is null
            List<Map<String, Object>> joined = plan.run("joinRec", inputs()).get("out");
            assertEquals(4, joined.size());
            for (Map<String, Object> r : joined) {
                int key = (Integer) r.get("key");
                if (key == 3) {
                    assertNull(r.get("in_left"));
                } else {
                    assertNotNull(r.get("in_left"));
                }
                if (key == 2) {
                    assertNull(r.get("in_right"));
                } else {
                    assertNotNull(r.get("in_right"));
                }
            }
        }
    }
}
