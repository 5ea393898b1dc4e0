package com.garnolor.dqc.tasks;

import static com.garnolor.dqc.tasks.PlanSteps.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.scoring.ScoringEngineCase;
import com.garnolor.dqc.tasks.scoring.Values;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Scoring and data quality indicators: simple scoring, the scoring engine's rule tree and the
 * indicator's flagged records and summary.
 */
class ScoringTest {

    @TempDir
    File dir;

    /**
     * Flattens row by row: with two names each row adds its two values in name order, so three
     * rows give six entries. An absent column adds null.
     */
    private static List<Object> columns(List<Map<String, Object>> rows, String... names) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            for (String name : names) {
                out.add(r.get(name));
            }
        }
        return out;
    }

    @Test
    void recordsAreScoredAndIndicated() throws Exception {
        // The second row has no name and comes in with a score and an explanation already set; its
        // expected explanations start with OLD.
        List<Map<String, Object>> rows = List.of(row("name", "a", "amount", 20, "region", "N"),
                row("name", null, "amount", 5, "region", "S", "score", 1, "expl", "OLD"),
                row("name", "c", "amount", 5, "region", "W"));
        try (PlanSteps plan = new PlanSteps(dir, "scoring.plan")) {
            // scores of the matching cases add to the score column, explanations to the text there
            assertEquals(Arrays.asList(5, "BIG", 4, "OLD NONAME", 0, null), columns(plan.run("simple", rows).get("out"), "score", "expl"));

            // the first matching case scores with its correction and runs its child rule; the
            // default case takes what no other case matches
            assertEquals(Arrays.asList(0, "NS", 3, "OLD NS SMALL", 9, "OTHER"), columns(plan.run("engine", rows).get("out"), "score", "expl"));

            Map<String, List<Map<String, Object>>> dqi = plan.run("dqi", rows);
            // only records failing a rule pass, with the codes of the failed rules
            assertEquals(List.of("OLD BIG NAMED", "BIG"), columns(dqi.get("out"), "expl"));
            // Counts are compared as BigInteger because the summary returns them in that type, and
            // an Integer would never equal them.
            assertEquals(List.of("BIG", BigInteger.ONE, BigInteger.valueOf(3), "NAMED", BigInteger.valueOf(2), BigInteger.valueOf(3)),
                    columns(dqi.get("summary"), "Code", "Success_Count", "Total"));
        }
    }

    /**
     * Case value in interval notation, read as INTEGER: a round bracket leaves its bound out, an
     * angle bracket keeps it, and an empty side is unbounded.
     */
    private static Values values(String value) {
        ScoringEngineCase c = new ScoringEngineCase();
        c.setValue(value);
        Values v = new Values();
        v.init(c, RuntimeDataType.valueOf(DataTypeEnum.INTEGER));
        return v;
    }

    @Test
    void caseIntervalsOverlapOnlyWhenTheyShareValues() {
        // 6 lies in both; the open lower bound 5 of the first lies inside the second
        assertTrue(values("(5;10)").intersects(values("<0;10)")));
        // up to 5 and above 5 share nothing
        assertFalse(values("<;5>").intersects(values("(5;>")));
    }
}
