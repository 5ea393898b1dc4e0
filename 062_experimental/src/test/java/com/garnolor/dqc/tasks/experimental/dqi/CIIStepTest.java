/*
 * Scores four records with a single metric whose complete expression builds on valid and valid
 * builds on populated. The default score turns those flags into 100, 50 or 0, written to the score
 * column, while the valid flag goes to valid_flag. The test checks the "out" rows and the
 * per-record "report" rows. The cases are a full record (Ann), one with no name (Bob), one with an
 * email of length 3 (Cid) and one with no email (Dan).
 */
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
 * Runs the CII step on records made in the test: each metric scores the record through its
 * populated, valid, complete and current expressions, which may build on each other.
 */
public class CIIStepTest {

    @Test
    void scoresRecordsAndReportsPerMetric() throws Exception {
        StandardRecordFormat in = new StandardRecordFormat();
        in.addColumn(new ColumnInfo(DataTypeEnum.STRING, "name", AccessMode.RW));
        in.addColumn(new ColumnInfo(DataTypeEnum.STRING, "email", AccessMode.RW));
        in.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "score", AccessMode.RW));
        in.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "valid_flag", AccessMode.RW));
        in.lock();

        Metric m = new Metric();
        m.setId("M1");
        m.setBusinessTerm("contact");
        m.setDataElement("email");
        m.setScoreColumn("score");
        m.setValidContentColumn("valid_flag");
        // complete builds on valid, which builds on populated
        m.setCompleteExpression("CII.valid and name is not null");
        // "c@z" has length 3, so length(email) > 3 is false and Cid is populated but not valid.
        m.setValidContentExpression("CII.populated and length(email) > 3");
        m.setPopulatedExpression("email is not null");
        // Current is always true, so the Current column of the report is 1 on every row.
        m.setCurrentExpression("true");

        CIIStep step = new CIIStep();
        StepRunner.setFormat(step, "in", in);
        step.setMetrics(new Metric[] {m});
        // Complete gives 100 and valid-but-incomplete gives 50. Bob has an email but no name, so
        // he is valid but not complete and scores 50.
        step.setDefaultCIIScore("iif(complete, 100, iif(valid, 50, 0))");

        Map<String, List<Object[]>> result = new StepRunner().filter(step, new Object[][] {
            {"Ann", "ann@x.org", null, null},
            {null, "bob@y.org", null, null},
            {"Cid", "c@z", null, null},
            {"Dan", null, null, null}
        });

        List<String> out = new ArrayList<>();
        for (Object[] row : result.get("out")) {
            // Each entry shows name, score and valid flag (columns 0, 2 and 3); the null name
            // prints as "null".
            out.add(row[0] + ":" + row[2] + "/" + row[3]);
        }
        assertEquals(List.of("Ann:100/1", "null:50/1", "Cid:0/0", "Dan:0/0"), out);

        // Metric_id, Populated, Valid, Complete, Current, Score
        List<String> report = new ArrayList<>();
        for (Object[] row : result.get("report")) {
            // Picks report columns 0 and 3 to 7, as named in the comment above.
            report.add(Arrays.toString(new Object[] {row[0], row[3], row[4], row[5], row[6], row[7]}));
        }
        // Each report row follows its input row. Dan's null email fails populated, so every flag
        // that builds on it is 0 as well.
        assertEquals(List.of("[M1, 1, 1, 1, 1, 100]", "[M1, 1, 1, 0, 1, 50]", "[M1, 1, 0, 0, 1, 0]", "[M1, 0, 0, 0, 1, 0]"),
                report);
    }
}
