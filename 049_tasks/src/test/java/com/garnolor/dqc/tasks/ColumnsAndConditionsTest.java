/*
 * Runs single steps of one plan by name on small in-memory rows and checks, column by column, the
 * rows that reach each output. Each test builds a PlanSteps over the temporary directory in
 * try-with-resources. The map returned by run is keyed by output endpoint name. Most runs get a
 * fresh copy of the same three rows from rows(); the last two tests cover how code held in a row
 * is compiled and evaluated.
 */
package com.garnolor.dqc.tasks;

import static com.garnolor.dqc.tasks.PlanSteps.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Column assignment, filters, conditions and format changes, each step run on the same rows.
 */
class ColumnsAndConditionsTest {

    @TempDir
    File dir;

    /**
     * The formula column feeds the dynamic step: a valid expression, blank text and text that is
     * not valid code.
     */
    private static List<Map<String, Object>> rows() {
        return List.of(
                row("id", 1, "name", "a", "amount", new BigDecimal("5"), "formula", "upper(name)"),
                row("id", 2, "name", "b", "amount", new BigDecimal("20"), "formula", "  "),
                row("id", 3, "name", "c", "amount", new BigDecimal("30"), "formula", "no such column"));
    }

    /**
     * Values of one column in row order; a row without that column adds null.
     */
    private static List<Object> column(List<Map<String, Object>> rows, String name) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            out.add(r.get(name));
        }
        return out;
    }

    @Test
    void stepsAssignFilterSplitAndReformat() throws Exception {
        try (PlanSteps plan = new PlanSteps(dir, "columns.plan")) {
            assertEquals(List.of("A", "B", "C"), column(plan.run("assign", rows()).get("out"), "name"));

            // The filter keeps rows 2 and 3, whose amounts are 20 and 30, and drops row 1 with
            // amount 5.
            assertEquals(List.of(2, 3), column(plan.run("filter", rows()).get("out"), "id"));

            Map<String, List<Map<String, Object>>> cond = plan.run("cond", rows());
            assertEquals(List.of(1, 2), column(cond.get("out_true"), "id"));
            assertEquals(List.of(3), column(cond.get("out_false"), "id"));

            // every row passes, the matching ones are copied to out_extract as well
            Map<String, List<Map<String, Object>>> extract = plan.run("extract", rows());
            assertEquals(List.of(1, 2, 3), column(extract.get("out"), "id"));
            assertEquals(List.of(2), column(extract.get("out_extract"), "id"));

            List<Map<String, Object>> altered = plan.run("alter", rows()).get("out");
            // The altered format drops formula and appends double; row 3 has amount 30 and double
            // 60, compared with compareTo so the scale of the result does not matter.
            assertEquals(List.of("id", "name", "amount", "double"), new ArrayList<>(altered.get(0).keySet()));
            assertEquals(0, new BigDecimal("60").compareTo((BigDecimal) altered.get(2).get("double")));

            // the code held in the row is compiled; blank or invalid code leaves the column as it is
            assertEquals(List.of("A", "b", "c"), column(plan.run("dyn", rows()).get("out"), "name"));
        }
    }

    @Test
    void emptyValuesMakeConditionsFalse() throws Exception {
        // The first row has null in every column, so each condition is false for it and only id 1
        // passes.
        List<Map<String, Object>> rows = List.of(row("id", null, "name", null, "amount", null), row("id", 1, "name", "b", "amount", new BigDecimal("11")));
        try (PlanSteps plan = new PlanSteps(dir, "columns.plan")) {
            assertEquals(List.of(1), column(plan.run("filter", rows).get("out"), "id"));
            assertEquals(List.of(1), column(plan.run("cond", rows).get("out_true"), "id"));
            // The all-null row still leaves through out_false, so that output holds exactly one
            // row.
            assertEquals(1, plan.run("cond", rows).get("out_false").size());
            assertEquals(List.of(1), column(plan.run("extract", rows).get("out_extract"), "id"));
        }
    }

    @Test
    void evictedCodeIsCompiledAgain() throws Exception {
        // three codes take turns in a cache of two
        List<String> codes = List.of("upper(name)", "lower(name)", "\"x\"", "upper(name)", "\"x\"", "lower(name)", "lower(name)");
        // Every row holds the name "Ab", so each result shows which code ran: upper gives "AB",
        // lower gives "ab" and the literal gives "x", whichever codes happened to be cached
        // before.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String code : codes) {
            rows.add(row("name", "Ab", "formula", code));
        }
        try (PlanSteps plan = new PlanSteps(dir, "columns.plan")) {
            assertEquals(List.of("AB", "ab", "x", "AB", "x", "ab", "ab"), column(plan.run("dynSmall", rows).get("out"), "name"));
        }
    }

    @Test
    void sameCodeIsCompiledForEachColumnType() throws Exception {
        // a string literal fits the string column; for the float column it does not compile
        List<Map<String, Object>> rows = List.of(row("name", "Ab", "amount", BigDecimal.ONE, "formula", "\"3\""));
        try (PlanSteps plan = new PlanSteps(dir, "columns.plan")) {
            // The one code is applied to both columns: name becomes "3", and amount keeps its
            // value 1 because the code does not compile for that column.
            Map<String, Object> out = plan.run("dynSmall", rows).get("out").get(0);
            assertEquals("3", out.get("name"));
            assertEquals(BigDecimal.ONE, out.get("amount"));
        }
    }
}
