package com.garnolor.dqc.tasks.clean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScoringEntry;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Country validators driven through the filters their configurations create: each row names a
 * validator, an input value, the value written to the "out" column and the score mask set.
 */
class CountryValidatorsTest {

    @TempDir
    Path tmp;

    @Test
    void validatorsCheckAndNormalizeTheirValues() throws Exception {
        Supplier<FilterStepConfigBase> rc = () -> {
            RCValidatorAlgorithm cfg = new RCValidatorAlgorithm();
            cfg.setRc("src");
            cfg.setRcOut("out");
            return cfg;
        };
        Supplier<FilterStepConfigBase> ic = () -> {
            ValidateICAlgorithm cfg = new ValidateICAlgorithm();
            cfg.setIn("src");
            cfg.setOut("out");
            return cfg;
        };
        // Without date and gender inputs the birth number validator always reports both hints missing.
        int noHints = RCValidatorAlgorithm.FLAG_DATE_HINT_MISSING | RCValidatorAlgorithm.FLAG_GENDER_HINT_MISSING;
        Object[][] table = {
            // validator, input, out, score mask
            {rc, "780123/3540", "7801233540", noHints},
            {rc, "7801233541", "7801233541", noHints | RCValidatorAlgorithm.FLAG_TRLR_INVALID},
            {rc, null, null, noHints | RCValidatorAlgorithm.FLAG_RC_MISSING},
            {ic, "25596641", "25596641", 0},
            {ic, "25596642", null, -1},
            {ic, null, null, ValidateICAlgorithm.SE_NO_IC.bitMask},
        };
        for (Object[] row : table) {
            @SuppressWarnings("unchecked")
            FilterStepConfigBase cfg = ((Supplier<FilterStepConfigBase>) row[0]).get();
            List<Object> out = run(cfg, (String) row[1]);
            String what = cfg.getClass().getSimpleName() + " " + row[1];
            assertEquals(row[2], out.get(0), what);
            if ((Integer) row[3] < 0) {
                assertEquals(true, (Integer) out.get(1) != 0, what);
            } else {
                assertEquals(row[3], out.get(1), what);
            }
        }
    }

    /**
     * Runs the filter on one record and returns its "out" value and score mask.
     */
    private List<Object> run(FilterStepConfigBase cfg, String value) throws Exception {
        Scorer scorer = (Scorer) cfg.getClass().getMethod("getScorer").invoke(cfg);
        ScoreExplanation[] ses = scorer.getPossibleExplanations();
        ScoringEntry[] entries = new ScoringEntry[ses.length];
        for (int i = 0; i < ses.length; i++) {
            entries[i] = new ScoringEntry();
            entries[i].setKey(ses[i].getKey());
            entries[i].setScore(ses[i].bitMask);
        }
        scorer.setScoringEntries(entries);
        scorer.setScoreColumn("score");
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "src", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "out", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "score", AccessMode.RW));
        fmt.lock();
        cfg.getSourceEndpoint().setRecordFormat(fmt);
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            IRecord rec = StepRuntimeDriver.record(cfg.getSourceEndpoint(), java.util.Collections.singletonMap("src", value));
            IRecord res = driver.create(cfg).run(Map.of("in", new ArrayList<>(List.of(rec)))).get("out").get(0);
            Map<String, Object> values = StepRuntimeDriver.values(fmt, res);
            return Arrays.asList(values.get("out"), values.get("score"));
        }
    }
}
