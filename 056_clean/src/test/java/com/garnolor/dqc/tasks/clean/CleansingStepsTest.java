package com.garnolor.dqc.tasks.clean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.clean.transliterate.FromColumnToColumn;
import com.garnolor.dqc.tasks.clean.transliterate.SubstitutionRule;
import com.garnolor.dqc.tasks.clean.transliterate.TransliterateAlgorithm;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScoringEntry;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Cleansing and parsing steps driven through the filters their configurations create: records with
 * the input column in, the same records with the output columns set out.
 */
class CleansingStepsTest {

    @TempDir
    Path tmp;

    @Test
    void emailIsParsedAndItsTopLevelDomainLookedUp() throws Exception {
        try (StepRuntimeDriver driver = driver()) {
            ValidateEmailAlgorithm cfg = new ValidateEmailAlgorithm();
            cfg.setIn("src");
            cfg.setOutEmail("email");
            cfg.setOutName("name");
            scoreMasks(cfg.getScorer());
            cfg.setTldLookupFileName(TestLookups.table(new File(tmp.toFile(), "tld.lkp"), new String[0], new String[] {"com"}, new String[] {"cz"}));
            List<Map<String, Object>> out = run(driver, cfg, new String[] {"src", "email", "name"}, new String[] {"score"},
                    "\"Jan Novak\" <jan.novak@mail.example.cz>", "anna@example.com (Anna)", "bob@example.xyz", "no at sign", null);
            assertEquals(Arrays.asList(
                    row("jan.novak@mail.example.cz", "Jan Novak", 0),
                    row("anna@example.com", "Anna", 0),
                    row(null, null, 4),
                    row(null, null, 2),
                    row(null, null, 1)),
                    pick(out, "email", "name", "score"));
        }
    }

    @Test
    void transliterationAppliesItsRules() throws Exception {
        try (StepRuntimeDriver driver = driver()) {
            TransliterateAlgorithm cfg = new TransliterateAlgorithm();
            cfg.setRules(new SubstitutionRule[] {rule("ä", "ae"), rule("ß", "ss"), rule("-", null)});
            FromColumnToColumn col = new FromColumnToColumn();
            col.setFrom("src");
            col.setTo("out");
            scoreMasks(col.getScorer());
            cfg.setColumns(new FromColumnToColumn[] {col});
            List<Map<String, Object>> out = run(driver, cfg, new String[] {"src", "out"}, new String[] {"score"}, "Mäßig-Groß", "plain", null);
            assertEquals(Arrays.asList(row("MaessigGross", 2), row("plain", 0), row(null, 1)), pick(out, "out", "score"));
        }
    }

    private StepRuntimeDriver driver() throws Exception {
        return new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile());
    }

    /**
     * Makes the scorer write the mask of the explanations it was given to the "score" column.
     */
    static void scoreMasks(Scorer scorer) {
        ScoreExplanation[] ses = scorer.getPossibleExplanations();
        ScoringEntry[] entries = new ScoringEntry[ses.length];
        for (int i = 0; i < ses.length; i++) {
            entries[i] = new ScoringEntry();
            entries[i].setKey(ses[i].getKey());
            entries[i].setScore(ses[i].bitMask);
        }
        scorer.setScoringEntries(entries);
        scorer.setScoreColumn("score");
    }

    private static SubstitutionRule rule(String from, String to) {
        SubstitutionRule r = new SubstitutionRule();
        r.setFrom(from);
        r.setTo(to);
        return r;
    }

    /**
     * Runs the filter on records whose first string column takes the given values.
     */
    static List<Map<String, Object>> run(StepRuntimeDriver driver, FilterStepConfigBase cfg, String[] strings, String[] ints,
            String... values) throws Exception {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (String s : strings) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, s, AccessMode.RW));
        }
        for (String s : ints) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, s, AccessMode.RW));
        }
        fmt.lock();
        cfg.getSourceEndpoint().setRecordFormat(fmt);
        StepRuntimeDriver.StepRuntime runtime = driver.create((IProcessStepConfig) cfg);
        List<IRecord> in = new ArrayList<>();
        for (String v : values) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put(strings[0], v);
            in.add(StepRuntimeDriver.record(cfg.getSourceEndpoint(), m));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (IRecord rec : runtime.run(Map.of("in", in)).get("out")) {
            out.add(StepRuntimeDriver.values(fmt, rec));
        }
        return out;
    }

    static List<List<Object>> pick(List<Map<String, Object>> recs, String... columns) {
        List<List<Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : recs) {
            List<Object> r = new ArrayList<>();
            for (String c : columns) {
                r.add(rec.get(c));
            }
            out.add(r);
        }
        return out;
    }

    static List<Object> row(Object... values) {
        return Arrays.asList(values);
    }
}
