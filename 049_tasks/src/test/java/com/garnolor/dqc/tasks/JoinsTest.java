/*
 * Runs the join steps of joins.plan on small in-memory inputs and checks what reaches the endpoint
 * "out". Results are compared as unordered sets of value lists built by rowSet, and as row counts
 * where duplicate rows matter. In the shared inputs the left side has ids 1, 2 and 4 and the right
 * side has ids 1, 3 and 4. So ids 1 and 4 match, 2 is on the left only and 3 on the right only.
 */
package com.garnolor.dqc.tasks;

import static com.garnolor.dqc.tasks.PlanSteps.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.struct.StructArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Joins of two inputs on a key (merge and hash matching, column definitions, whole records) and of
 * parent and child records by record descriptor.
 */
class JoinsTest {

    @TempDir
    File dir;

    /**
     * Built anew on each call, so rows handed to one run are never reused by the next.
     */
    private static Map<String, List<Map<String, Object>>> inputs() {
        return Map.of(
                "in_left", List.of(row("id", 1, "name", "ann"), row("id", 2, "name", "bob"), row("id", 4, "name", "dan")),
                "in_right", List.of(row("id", 1, "city", "Oslo"), row("id", 3, "city", "Rome"), row("id", 4, "city", "Lima")));
    }

    /**
     * Keeps each row's values in column order and ignores row order; rows with equal values
     * collapse into one element, which is why repeatedKeysJoinEveryPair also checks sizes.
     */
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

            // Only ids 1 and 4 occur on both sides, so the hash join yields two rows, each with
            // just name and city.
            assertEquals(Set.of(List.of("ann", "Oslo"), List.of("dan", "Lima")),
                    rowSet(plan.run("hashJoin", inputs()).get("out")));

            // children find their parent by the group part of their record descriptor, the orphan is left out
            assertEquals(Set.of(List.of("ann", 7), Arrays.asList("bob", null)), rowSet(plan.run("rdJoin", Map.of(
                    "parent", List.of(row("pkey", "1", "name", "ann"), row("pkey", "2", "name", "bob")),
                    "child", List.of(row("rd", "1:2:1", "amount", 3), row("rd", "3:1:1", "amount", 5),
                            row("rd", "1:2:2", "amount", 4)))).get("out")));

            // the outer join of whole records: every key once, each side's matches as a struct array
            Map<Object, List<Integer>> sizes = new HashMap<>();
            // Stores each key's count of left and right matches; for key 1 the single right struct
            // is also read back to check its city.
            for (Map<String, Object> r : plan.run("joinRec", inputs()).get("out")) {
                sizes.put(r.get("key"), List.of(((StructArray) r.get("in_left")).size(), ((StructArray) r.get("in_right")).size()));
                if (r.get("key").equals(1)) {
                    assertEquals("Oslo", ((StructArray) r.get("in_right")).get(0).getAsObject().getSimple("city").getAsString());
                }
            }
            // Keys 2 and 3 come out with one empty side, so unmatched keys of both inputs are
            // kept.
            assertEquals(Map.of(1, List.of(1, 1), 2, List.of(1, 0), 3, List.of(0, 1), 4, List.of(1, 1)), sizes);
        }
    }

    @Test
    void repeatedKeysJoinEveryPair() throws Exception {
        // Id 1 occurs twice on each side, giving 2 × 2 = 4 pairs, plus bob, who has no match.
        Map<String, List<Map<String, Object>>> in = Map.of(
                "in_left", List.of(row("id", 1, "name", "ann"), row("id", 1, "name", "amy"), row("id", 2, "name", "bob")),
                "in_right", List.of(row("id", 1, "city", "Oslo"), row("id", 1, "city", "Bergen")));
        try (PlanSteps plan = new PlanSteps(dir, "joins.plan")) {
            List<Map<String, Object>> joined = plan.run("join", in).get("out");
            // The set comparison below would hide duplicate rows, so the count of 5 is checked
            // first.
            assertEquals(5, joined.size());
            assertEquals(Set.of(List.of(1, "ann", "Oslo"), List.of(1, "ann", "Bergen"), List.of(1, "amy", "Oslo"),
                    List.of(1, "amy", "Bergen"), Arrays.asList(2, "bob", null)), rowSet(joined));

            List<Map<String, Object>> hashed = plan.run("hashJoin", in).get("out");
            // The hash join drops bob, who matches nothing, and keeps the four id 1 pairs.
            assertEquals(4, hashed.size());
        }
    }
}
