/*
 * Checks that the anonymizer swaps a birth date that lies in range for a new one and rewrites the
 * birth number (RC) to match it, and that it leaves an out-of-range row alone and scores it. The
 * step is set up with the bounds 1960-01-01 and 2000-01-01 and with two scoring entries, and two
 * rows are filtered through it. The 1985 row must come out with a new date inside the bounds, an
 * RC that parses to that same date, and score 0. The 1950 row must come out unchanged with score
 * 11.
 */
package com.garnolor.dqc.tasks.experimental.anonymizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.common.rc.RCData;
import com.garnolor.dqc.tasks.common.scoring.ScoringEntry;
import com.garnolor.dqc.tasks.experimental.StepRunner;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs the anonymizer filter on records made in the test: a birth date in range is replaced and
 * the birth number (RC) is rewritten to the same new date, one out of range is left and scored.
 */
public class AnonymizerAlgorithmTest {

    /**
     * Pairs a scoring key with the score it adds. On the out-of-range row both entries below
     * apply, so the expected 11 is 10 + 1.
     */
    private static ScoringEntry entry(String key, int score) {
        ScoringEntry e = new ScoringEntry();
        e.setKey(key);
        e.setScore(score);
        return e;
    }

    @Test
    void replacesBirthDateAndRcConsistently() throws Exception {
        StandardRecordFormat in = new StandardRecordFormat();
        in.addColumn(new ColumnInfo(DataTypeEnum.STRING, "rc", AccessMode.RW));
        in.addColumn(new ColumnInfo(DataTypeEnum.DAY, "birth", AccessMode.RW));
        in.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "score", AccessMode.RW));
        // The order of the columns fixes the indexes the assertions read: 0 is rc, 1 is birth, 2
        // is score.
        in.lock();

        AnonymizerAlgorithm step = new AnonymizerAlgorithm();
        StepRunner.setFormat(step, "in", in);
        step.setRc("rc");
        step.setBirthDate("birth");
        step.setBirthDayMin(DateUtil.constructDate(1960, 1, 1));
        step.setBirthDayMax(DateUtil.constructDate(2000, 1, 1));
        step.getScorer().setScoreColumn("score");
        // The scores 10 and 1 are chosen so that each possible sum shows which entries fired: 11
        // means both the birth date and the RC were left unchanged.
        step.getScorer().setScoringEntries(new ScoringEntry[] {entry("AA_BD_NOT_CHANGED", 10), entry("AA_RC_NOT_CHANGED", 1)});

        Date born = DateUtil.constructDate(1985, 1, 1);
        Date old = DateUtil.constructDate(1950, 6, 1);
        // Each row gives rc, birth and a null score. The output rows keep the same column order.
        List<Object[]> out = new StepRunner().filter(step, new Object[][] {
            {"8501010001", born, null},
            {"5006010000", old, null}
        }).get("out");

        Date newBirth = (Date) out.get(0)[1];
        assertNotEquals(born, newBirth);
        // Negating before and after makes both bounds inclusive, so either 1960-01-01 or
        // 2000-01-01 would pass.
        assertTrue(!newBirth.before(DateUtil.constructDate(1960, 1, 1)) && !newBirth.after(DateUtil.constructDate(2000, 1, 1)));
        String newRc = (String) out.get(0)[0];
        // The new RC must parse as valid and carry the same date as the new birth column, which
        // shows that the two fields were changed together. The RC text is passed as the failure
        // message.
        RCData parsed = RCData.parseRC(newRc, DateUtil.constructDate(2000, 1, 1));
        assertTrue(parsed.isValid(), newRc);
        assertEquals(newBirth, parsed.getDate());
        // A row whose birth date and RC both changed triggers neither entry, so its score is 0.
        assertEquals(0, out.get(0)[2]);

        assertEquals("5006010000", out.get(1)[0]);
        assertEquals(old, out.get(1)[1]);
        assertEquals(11, out.get(1)[2]);
    }
}
