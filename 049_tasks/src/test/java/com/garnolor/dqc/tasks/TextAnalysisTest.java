package com.garnolor.dqc.tasks;

import static com.garnolor.dqc.tasks.PlanSteps.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Text parsing and analysis: the splitters, the word analyzer with a list of values built from
 * records, the character group analyzer and the pattern parsers.
 */
class TextAnalysisTest {

    @TempDir
    File dir;

    private static List<Object> column(List<Map<String, Object>> rows, String... names) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            for (String name : names) {
                out.add(r.get(name));
            }
        }
        return out;
    }

    @Test
    void textIsSplitAnalyzedAndParsed() throws Exception {
        List<Map<String, Object>> rows = List.of(row("text", "ab zz,cd-e 12"), row("text", "aXb;c"), row("text", null));
        try (PlanSteps plan = new PlanSteps(dir, "text.plan")) {
            plan.run("lov", List.of(row("word", "ab"), row("word", "cd")));

            // a copy per word; a record without words passes once
            assertEquals(Arrays.asList("ab", "zz", "cd-e", "12", "aXb", "c", null), column(plan.run("split", rows).get("out"), "word"));
            assertEquals(Arrays.asList("ab zz,cd-e 12", "a", "b", "c", null), column(plan.run("regex", rows).get("out"), "word"));

            // words of the list become its symbol, the others go to the trash and score
            assertEquals(Arrays.asList("W", "W ? ?", "zz,cd-e 12", 20, null, "?", "aXb;c", 10, null, null, null, 100),
                    column(plan.run("words", rows).get("out"), "mask", "masked", "trash", "score"));
            assertEquals(Arrays.asList("AA AA,AA-A 99", 1, "AAA;A", 1, null, 0),
                    column(plan.run("groups", rows).get("out"), "mask", "score"));

            List<Map<String, Object>> parsed = List.of(row("text", "ann 12"), row("text", "ann bob"));
            assertEquals(Arrays.asList("ann", "12", "nameNum", null, null, null, null, 1),
                    column(plan.run("parse", parsed).get("out"), "name", "num", "pattern", "score"));
            // a copy per matching pattern
            assertEquals(Arrays.asList(null, null, null, "ann", null, "first", null, "bob", "second"),
                    column(plan.run("multiParse", parsed).get("out"), "name", "num", "pattern"));
        }
    }

    @Test
    void frequencyCountsTheWordsOfAllAnalyzedColumns() throws Exception {
        try (PlanSteps plan = new PlanSteps(dir, "text.plan")) {
            plan.run("lov", List.of(row("word", "ab")));
            assertEquals(List.of(2), column(plan.run("wordCount", List.of(row("text", "ab x", "word", "ab"))).get("out"), "score"));
        }
    }
}
