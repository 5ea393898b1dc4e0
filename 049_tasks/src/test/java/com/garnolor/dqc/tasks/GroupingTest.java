/*
 * Checks record descriptors of the form "group:size:index" and the steps that consume them. The
 * first test builds descriptors from three rows and feeds the described rows to the descriptor
 * filter, the group assigner and the selector. The other tests pass descriptors in directly, to
 * the sub-group step and to the merger. Output rows are looked up by id through byId, so no
 * assertion depends on output order, and descriptors are read by splitting on colons.
 */
package com.garnolor.dqc.tasks;

import static com.garnolor.dqc.tasks.PlanSteps.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Record descriptors ("group:size:index") built per partition, then used by the record descriptor
 * filter, the group assigners and the selector.
 */
class GroupingTest {

    @TempDir
    File dir;

    /**
     * A later row with the same id replaces an earlier one; every row in these tests has its own
     * id.
     */
    private static Map<Object, Map<String, Object>> byId(List<Map<String, Object>> rows) {
        Map<Object, Map<String, Object>> out = new HashMap<>();
        for (Map<String, Object> r : rows) {
            out.put(r.get("id"), r);
        }
        return out;
    }

    @Test
    void descriptorsGroupRecordsForAssignersAndSelector() throws Exception {
        try (PlanSteps plan = new PlanSteps(dir, "grouping.plan")) {
            // Rows 1 and 3 are both Oslo and row 2 is Rome; the assertions below expect the Oslo
            // rows in one group of size 2 and the Rome row alone.
            List<Map<String, Object>> described = plan.run("rdb", List.of(
                    row("id", 1, "city", "Oslo", "amount", 5, "name", "ann"),
                    row("id", 2, "city", "Rome", "amount", 7, "name", "bob"),
                    row("id", 3, "city", "Oslo", "amount", 9, "name", "cid"))).get("out");
            Map<Object, Map<String, Object>> rd = byId(described);
            String[] ann = ((String) rd.get(1).get("rd")).split(":");
            String[] bob = ((String) rd.get(2).get("rd")).split(":");
            String[] cid = ((String) rd.get(3).get("rd")).split(":");
            assertEquals(ann[0], cid[0]);
            assertNotEquals(ann[0], bob[0]);
            assertEquals("2", ann[1]);
            assertEquals("1", bob[1]);
            // Members of one group must get distinct indexes.
            assertNotEquals(ann[2], cid[2]);

            // filtering keeps each group's id and counts only the records kept
            Map<Object, Map<String, Object>> filtered = byId(plan.run("rdFilter", described).get("out"));
            // Row 3 had size 2 in its group; after the filter its group keeps the same id but
            // shrinks to size 1, index 1.
            assertEquals(Set.of(2, 3), filtered.keySet());
            assertEquals(cid[0] + ":1:1", filtered.get(3).get("rd"));

            Map<Object, Map<String, Object>> assigned = byId(plan.run("grp", described).get("out"));
            // cnt carries the group size: 2 for both Oslo rows and 1 for the Rome row.
            assertEquals(2, assigned.get(1).get("cnt"));
            assertEquals(1, assigned.get(2).get("cnt"));
            assertEquals(2, assigned.get(3).get("cnt"));

            // one record per group: the one with the highest amount, filled from the runner-up
            Map<Object, Map<String, Object>> selected = byId(plan.run("sel", described).get("out"));
            // In the Oslo group cid (amount 9) beats ann (amount 5), so row 3 is kept with other
            // set to "ann"; the lone Rome row is kept with its own name, "bob".
            assertEquals(2, selected.size());
            assertEquals("ann", selected.get(3).get("other"));
            assertEquals(2, selected.get(3).get("cnt"));
            assertEquals("bob", selected.get(2).get("other"));
            assertEquals(1, selected.get(2).get("cnt"));
        }
    }

    @Test
    void subGroupsAreNumberedThroughTheirGroup() throws Exception {
        try (PlanSteps plan = new PlanSteps(dir, "grouping.plan")) {
            // group A holds two records, the first split into a sub-group of two: A becomes a group of three
            Map<Object, Map<String, Object>> out = byId(plan.run("subGrp", List.of(
                    row("id", 1, "rd", "A:2:1", "sub", "a:2:1"), row("id", 2, "rd", "A:2:1", "sub", "a:2:2"),
                    row("id", 3, "rd", "A:2:2", "sub", "b:1:1"), row("id", 4, "rd", "B:1:1"))).get("out"));
            // Record 1 is replaced by the two records of sub-group a, and b holds record 3, so A
            // is renumbered 1 to 3 in order while B:1:1 is left as it is.
            assertEquals(List.of("A:3:1", "A:3:2", "A:3:3", "B:1:1"),
                    List.of(out.get(1).get("other"), out.get(2).get("other"), out.get(3).get("other"), out.get(4).get("other")));
            // cnt follows the new size of group A, 3.
            assertEquals(3, out.get(3).get("cnt"));
        }
    }

    @Test
    void mergerRunsWithoutInnerDescriptors() throws Exception {
        try (PlanSteps plan = new PlanSteps(dir, "grouping.plan")) {
            // No row has a sub column, so every descriptor comes out in other exactly as it went
            // in.
            Map<Object, Map<String, Object>> out = byId(plan.run("merge", List.of(
                    row("id", 1, "rd", "A:2:1"), row("id", 2, "rd", "B:1:1"), row("id", 3, "rd", "A:2:2"))).get("out"));
            assertEquals(List.of("A:2:1", "B:1:1", "A:2:2"),
                    List.of(out.get(1).get("other"), out.get(2).get("other"), out.get(3).get("other")));
        }
    }
}
