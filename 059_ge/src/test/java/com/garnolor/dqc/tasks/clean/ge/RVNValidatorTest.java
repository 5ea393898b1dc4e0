/*
 * Runs the German pension insurance number validator over five inputs in one driver run and checks
 * each output row. The scorer is set up so each explanation's score is its bit mask, and one
 * explanation per row is tested by AND-ing the score with that mask. The expected "out" values
 * show white space dropped while letters, digits and non-ASCII letters are kept.
 */
package com.garnolor.dqc.tasks.clean.ge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScoringEntry;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The German pension insurance number validator driven through the filter its configuration creates: each row is an input value, the value
 * written to the "out" column and the score explanations expected among those set.
 */
class RVNValidatorTest {

    @TempDir
    Path tmp;

    @Test
    void validatesValues() throws Exception {
        // The step reads the number from "src" and writes the cleaned form to "out".
        RVNValidatorAlgorithm cfg = new RVNValidatorAlgorithm();
        cfg.setRvn("src");
        cfg.setRvnOut("out");
        // Scores equal the explanation masks, so a set explanation appears as its bit in the score
        // column.
        Scorer scorer = cfg.getScorer();
        ScoreExplanation[] ses = scorer.getPossibleExplanations();
        ScoringEntry[] entries = new ScoringEntry[ses.length];
        for (int i = 0; i < ses.length; i++) {
            entries[i] = new ScoringEntry();
            entries[i].setKey(ses[i].getKey());
            entries[i].setScore(ses[i].bitMask);
        }
        scorer.setScoringEntries(entries);
        scorer.setScoreColumn("score");
        // Both value columns are strings and the score is an integer; locking comes before the
        // endpoint and the records use the format.
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "src", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "out", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "score", AccessMode.RW));
        fmt.lock();
        cfg.getSourceEndpoint().setRecordFormat(fmt);
        // The first two rows differ only in the last digit, so one passes the check and the other
        // fails it. The row with a non-ASCII letter expects the surname explanation, and a null
        // input expects the missing one.
        Object[][] table = {
            // input, out, explanation, whether it is set
            {"65 170839 J 003", "65170839J003", RVNValidatorAlgorithm.RV_RVN_INVALID_CHECK, false},
            {"65 170839 J 004", "65170839J004", RVNValidatorAlgorithm.RV_RVN_INVALID_CHECK, true},
            {"65 980839 J 006", "65980839J006", RVNValidatorAlgorithm.RV_RVN_INVALID_DATE, true},
            {"65 170839 \u00c4 004", "65170839\u00c4004", RVNValidatorAlgorithm.RV_RVN_INVALID_SURNAME, true},
            {null, null, RVNValidatorAlgorithm.RV_RVN_MISSING, true},
        };
        // Records are built from the source endpoint with only "src" set, in table order.
        List<IRecord> in = new ArrayList<>();
        for (Object[] row : table) {
            in.add(StepRuntimeDriver.record(cfg.getSourceEndpoint(), Collections.singletonMap("src", row[0])));
        }
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            // Outputs are read by index, so the step is expected to keep one output per input in
            // the same order.
            List<IRecord> out = driver.create(cfg).run(Map.of("in", in)).get("out");
            for (int i = 0; i < table.length; i++) {
                Map<String, Object> v = StepRuntimeDriver.values(fmt, out.get(i));
                int mask = ((ScoreExplanation) table[i][2]).bitMask;
                assertEquals(table[i][1], v.get("out"), String.valueOf(table[i][0]));
                // A null score means no explanation was set and is read as 0.
                int score = v.get("score") == null ? 0 : (Integer) v.get("score");
                // Only the row's chosen bit is checked: it must be clear for the valid number and
                // set for the others.
                assertEquals(table[i][3], (score & mask) != 0, String.valueOf(table[i][0]));
            }
        }
    }
}
