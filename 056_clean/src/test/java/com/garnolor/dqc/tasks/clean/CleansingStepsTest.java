/*
 * Drives cleansing steps through StepRuntimeDriver and checks the columns they write. Each test
 * builds a step configuration, points it at lookup files written into the temporary directory, and
 * passes input values to run(). run() builds a locked record format, sets it on the step's source
 * endpoint, feeds the records to the input "in" and turns each record from "out" into a map of
 * column values. pick() and row() turn those maps into plain lists, so whole result sets compare
 * with one assertEquals. scoreMasks() makes the expected "score" values the bit masks of the
 * explanations a step raises.
 */
package com.garnolor.dqc.tasks.clean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.clean.config.Action;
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

    /**
     * Holds the generated lookup files and is also the working directory given to every driver.
     */
    @TempDir
    Path tmp;

    /**
     * A quoted display name and a trailing comment in parentheses both yield the bare address and
     * the name. The ".xyz" address, whose domain is not in the lookup, expects mask 4, the text
     * without "@" expects 2 and a null input expects 1.
     */
    @Test
    void emailIsParsedAndItsTopLevelDomainLookedUp() throws Exception {
        try (StepRuntimeDriver driver = driver()) {
            ValidateEmailAlgorithm cfg = new ValidateEmailAlgorithm();
            cfg.setIn("src");
            cfg.setOutEmail("email");
            cfg.setOutName("name");
            scoreMasks(cfg.getScorer());
            // The lookup has no extra header columns and one key per row, so only "com" and "cz"
            // are known domains.
            cfg.setTldLookupFileName(TestLookups.table(new File(tmp.toFile(), "tld.lkp"), new String[0], new String[] {"com"}, new String[] {"cz"}));
            // run() puts each value into "src" because "src" is the first string column, and
            // "score" is the single integer column that scoreMasks() targets.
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
            // Rules are given in this order. The expected output below shows the null "to" of the
            // third rule removing every hyphen.
            cfg.setRules(new SubstitutionRule[] {rule("ä", "ae"), rule("ß", "ss"), rule("-", null)});
            FromColumnToColumn col = new FromColumnToColumn();
            col.setFrom("src");
            col.setTo("out");
            scoreMasks(col.getScorer());
            cfg.setColumns(new FromColumnToColumn[] {col});
            // "Mäßig-Groß" is rewritten and expects mask 2, "plain" passes through unchanged with
            // 0, and null gives null with 1.
            List<Map<String, Object>> out = run(driver, cfg, new String[] {"src", "out"}, new String[] {"score"}, "Mäßig-Groß", "plain", null);
            assertEquals(Arrays.asList(row("MaessigGross", 2), row("plain", 0), row(null, 1)), pick(out, "out", "score"));
        }
    }

    /**
     * Each lookup row is a key followed by the values of the named header column, so "s r o" maps
     * to "s.r.o." and "Str" maps to "Street".
     */
    @Test
    void lookupDrivenCleansers() throws Exception {
        String titles = TestLookups.table(new File(tmp.toFile(), "titles.lkp"), new String[] {"title"},
                new String[] {"Ing.", "Ing."}, new String[] {"MUDr", "MUDr."});
        String forms = TestLookups.table(new File(tmp.toFile(), "forms.lkp"), new String[] {"form"},
                new String[] {"s r o", "s.r.o."}, new String[] {"a s", "a.s."});
        String replacements = TestLookups.table(new File(tmp.toFile(), "repl.lkp"), new String[] {"to"},
                new String[] {"Str", "Street"}, new String[] {"Ave", "Avenue"});
        StripTitlesAlgorithm strip = new StripTitlesAlgorithm();
        strip.setTitleLookupFileName(titles);
        strip.setIn("src");
        strip.setOut("out");
        strip.setTitlesOut("extra");
        TransformLegalFormsAlgorithm legal = new TransformLegalFormsAlgorithm();
        legal.setLegalFormsLookupFileName(forms);
        legal.setIn("src");
        legal.setOut("out");
        legal.setFormOut("extra");
        ApplyReplacementsAlgorithm repl = new ApplyReplacementsAlgorithm();
        repl.setReplacementsFileName(replacements);
        repl.setIn("src");
        repl.setOut("out");
        ValidateIdCardAlgorithm card = new ValidateIdCardAlgorithm();
        card.setCn("src");
        card.setCnOut("out");
        // Both card rows reuse one configuration instance, and the second number differs from the
        // first only in its last digit.
        Object[][] table = {
            // step, input, out, extra
            {strip, "Ing. Jan Novak", "Jan Novak", "Ing."},
            {legal, "Acme Trading s r o", "Acme Trading s.r.o.", "s.r.o."},
            {repl, "Main Str", "Main Street", null},
            {card, "4111111111111111", "4111111111111111", null},
            {card, "4111111111111112", null, null},
        };
        for (Object[] row : table) {
            FilterStepConfigBase cfg = (FilterStepConfigBase) row[0];
            // A new driver for each row keeps runtime state from carrying over between steps.
            try (StepRuntimeDriver driver = driver()) {
                // The first run of the shared card configuration attaches a model, so its second
                // run skips this branch and keeps that model.
                if (cfg.getModel() == null) {
                    // The lookup steps resolve their files through the plan's model, as in a loaded plan.
                    cfg.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
                }
                // No integer columns are passed here, so these steps are checked only on "out" and
                // "extra", with a single input record each.
                List<Map<String, Object>> out = run(driver, cfg, new String[] {"src", "out", "extra"}, new String[0], (String) row[1]);
                // The message names the step class and the input, so a failure points to its table
                // row.
                assertEquals(row(row[2], row[3]), pick(out, "out", "extra").get(0), cfg.getClass().getSimpleName() + " " + row[1]);
            }
        }
    }

    /**
     * Rows: "Novak"/"Jan" has both names in the opposite lookup, so the action keeps them and
     * expects mask 2. "Dvorak"/null is swapped into the last-name output with mask 1.
     * "Eva"/"Dvorak" is already in order and expects 0.
     */
    @Test
    void namesFoundInTheOtherLookupAreSwappedUnlessAnActionSaysOtherwise() throws Exception {
        SmartSwapNameSurnameAlgorithm cfg = new SmartSwapNameSurnameAlgorithm();
        cfg.setFirstNameLookupFileName(TestLookups.table(new File(tmp.toFile(), "fn.lkp"), new String[0], new String[] {"Jan"}, new String[] {"Eva"}));
        cfg.setLastNameLookupFileName(TestLookups.table(new File(tmp.toFile(), "ln.lkp"), new String[0], new String[] {"Novak"}, new String[] {"Dvorak"}));
        cfg.setFirstName("fn");
        cfg.setLastName("ln");
        cfg.setFirstNameOut("fnOut");
        cfg.setLastNameOut("lnOut");
        // A first name found among last names and a last name found among first names are swapped
        // by default; this action keeps them and marks the record undecidable.
        Action keep = new Action();
        keep.setFIsIn("l");
        keep.setLIsIn("f");
        keep.setScoringEntry("SNS_UNDECIDABLE");
        cfg.setActions(new Action[] {keep});
        scoreMasks(cfg.getScorer());
        // The format is built here instead of through run(), because run() fills only the first
        // string column and this step needs both "fn" and "ln".
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (String c : new String[] {"fn", "ln", "fnOut", "lnOut"}) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, c, AccessMode.RW));
        }
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "score", AccessMode.RW));
        fmt.lock();
        // The format is set on the source endpoint before records are made for it, because
        // StepRuntimeDriver.record() takes that endpoint.
        cfg.getSourceEndpoint().setRecordFormat(fmt);
        String[][] names = {{"Novak", "Jan"}, {"Dvorak", null}, {"Eva", "Dvorak"}};
        List<IRecord> in = new ArrayList<>();
        for (String[] n : names) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("fn", n[0]);
            m.put("ln", n[1]);
            in.add(StepRuntimeDriver.record(cfg.getSourceEndpoint(), m));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        try (StepRuntimeDriver driver = driver()) {
            // The model is attached before the runtime is created, because the lookup steps
            // resolve their files through it.
            cfg.onAttachedToModel(new DefaultModelImpl(driver.getProcessContext().getModelContext(), tmp.toFile()));
            for (IRecord rec : driver.create(cfg).run(Map.of("in", in)).get("out")) {
                out.add(StepRuntimeDriver.values(fmt, rec));
            }
        }
        assertEquals(Arrays.asList(row("Novak", "Jan", 2), row(null, "Dvorak", 1), row("Eva", "Dvorak", 0)),
                pick(out, "fnOut", "lnOut", "score"));
    }

    /**
     * Each driver gets a fresh runtime configuration and resolves files against the temporary
     * directory.
     */
    private StepRuntimeDriver driver() throws Exception {
        return new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile());
    }

    /**
     * Makes the scorer write the mask of the explanations it was given to the "score" column.
     */
    static void scoreMasks(Scorer scorer) {
        // The scorer reports every explanation it can raise. Each one becomes an entry whose score
        // is that explanation's bit mask.
        ScoreExplanation[] ses = scorer.getPossibleExplanations();
        ScoringEntry[] entries = new ScoringEntry[ses.length];
        for (int i = 0; i < ses.length; i++) {
            entries[i] = new ScoringEntry();
            entries[i].setKey(ses[i].getKey());
            entries[i].setScore(ses[i].bitMask);
        }
        // Once the entries are set, they replace any scoring configuration the step had.
        scorer.setScoringEntries(entries);
        scorer.setScoreColumn("score");
    }

    /**
     * A null "to" is passed through as given; the transliteration test relies on this to delete
     * text.
     */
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
        // String columns come first, in the given order, and integer columns follow.
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (String s : strings) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, s, AccessMode.RW));
        }
        for (String s : ints) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, s, AccessMode.RW));
        }
        // The format is locked only after all of its columns are added.
        fmt.lock();
        cfg.getSourceEndpoint().setRecordFormat(fmt);
        // The runtime is created after the source endpoint has its final format.
        StepRuntimeDriver.StepRuntime runtime = driver.create((IProcessStepConfig) cfg);
        List<IRecord> in = new ArrayList<>();
        for (String v : values) {
            Map<String, Object> m = new LinkedHashMap<>();
            // Only the first string column is filled, so the other columns start empty. A null
            // value is kept as an explicit null entry.
            m.put(strings[0], v);
            in.add(StepRuntimeDriver.record(cfg.getSourceEndpoint(), m));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        // Records are read from the step's "out" output in the order the step emits them.
        for (IRecord rec : runtime.run(Map.of("in", in)).get("out")) {
            out.add(StepRuntimeDriver.values(fmt, rec));
        }
        return out;
    }

    /**
     * Columns appear in the order requested, and a column missing from a record map becomes null
     * through Map.get.
     */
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

    /**
     * The fixed-size list from Arrays.asList equals any List with the same elements in the same
     * order, so it compares directly with the ArrayList rows from pick().
     */
    static List<Object> row(Object... values) {
        return Arrays.asList(values);
    }
}
