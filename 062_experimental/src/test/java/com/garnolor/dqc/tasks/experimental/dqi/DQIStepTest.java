package com.garnolor.dqc.tasks.experimental.dqi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.experimental.StepRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Runs the DQI step on records made in the test and checks the flagged records and the report.
 */
public class DQIStepTest {

    private static Rule rule(String code, String expression, String when) {
        Rule r = new Rule();
        r.setCode(code);
        r.setName(code.toLowerCase());
        r.setExpression(expression);
        r.setWhen(when);
        return r;
    }

    /**
     * Keeps only the given column indexes of each row, rendered with Arrays.toString.
     */
    private static List<String> rows(List<Object[]> rows, int... cols) {
        List<String> out = new ArrayList<>();
        for (Object[] row : rows) {
            Object[] picked = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                picked[i] = row[cols[i]];
            }
            out.add(Arrays.toString(picked));
        }
        return out;
    }

    private static DQIStep step() {
        StandardRecordFormat in = new StandardRecordFormat();
        in.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "id", AccessMode.RW));
        in.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "age", AccessMode.RW));
        in.addColumn(new ColumnInfo(DataTypeEnum.STRING, "region", AccessMode.RW));
        in.lock();

        DQIStep step = new DQIStep();
        StepRunner.setFormat(step, "in", in);
        // HAS_REGION is checked only when age is not null, so row 3 is outside it.
        Rule[] rules = {rule("ADULT", "age >= 18", "true"), rule("HAS_REGION", "region is not null", "age is not null")};
        step.setRules(rules);
        // the plan loader hands each expression property its step and path
        for (int i = 0; i < rules.length; i++) {
            // The path index must match the rule's position in the array.
            rules[i].getExposureValueExpression().setPropertyContext(step, "/rules/" + i + "/exposureValueExpression");
        }
        step.setOutputAllRecords(true);
        return step;
    }

    private static final Object[][] ROWS = {
        {1, 20, "N"},
        {2, 15, "S"},
        {3, null, null}
    };

    @Test
    void flagsFailedRulesAndReportsCounts() throws Exception {
        Map<String, List<Object[]>> result = new StepRunner().run(step(), Map.of("in", ROWS));

        // id, ADULT, HAS_REGION: a failed rule sends its own copy, a record that passed a rule goes
        // out once more with the success flags
        assertEquals(List.of("[1, true, true]", "[2, false, null]", "[2, null, true]", "[3, false, null]"),
                rows(result.get("out"), 0, 3, 4));
        // Code, Success_Count, Total, Total_Per_Rule
        List<String> report = rows(result.get("report"), 1, 9, 10, 11);
        // Sorted by code, so the order in which the report rows arrive is not part of the check.
        report.sort(null);
        // ADULT holds for id 1 only (1 of 3). HAS_REGION holds for ids 1 and 2, and only those 2
        // rows satisfy its when, while Total still counts all 3 records.
        assertEquals(List.of("[ADULT, 1, 3, 3]", "[HAS_REGION, 2, 3, 2]"), report);
    }

    /** The report output is optional: without it the step still passes the flagged records on. */
    @Test
    void runsWithoutReportConnection() throws Exception {
        // "report" gets no mapping and so no entry in the result; the flagged output must be the
        // same 4 rows as in the connected run.
        Map<String, List<Object[]>> result = new StepRunner().run(step(), Map.of("in", ROWS), "report");

        assertEquals(4, result.get("out").size());
    }
}
