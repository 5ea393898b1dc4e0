/*
 * Table-driven test of matching, parsing and validating steps, each run on one record. Every step
 * comes from a Supplier, so each table row gets a fresh configuration. keepMissing and
 * vinOfOtherMaker take a new instance from another supplier and change a single setting. run()
 * gives every step the same record format: five string columns plus the integer "score". It fills
 * only "src", runs the record through a new driver and returns the first output record's values.
 * Each row then checks one named column, "extra" and "score".
 */
package com.garnolor.dqc.tasks.clean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Pattern;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.PatternGroup;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Matching, parsing and validating steps driven through the filters their configurations create:
 * each row names a step, an input value in "src", a column and its expected value, and the expected
 * "extra" and "score" values.
 */
class MatchingStepsTest {

    /**
     * Holds the lookup files written below and is the working directory for each driver in run().
     */
    @TempDir
    Path tmp;

    @Test
    void stepsMatchAndRewriteTheirInput() throws Exception {
        // The lookup has no header columns, so its only keys are "apple" and "pear".
        String words = TestLookups.table(new File(tmp.toFile(), "words.lkp"), new String[0], new String[] {"apple"}, new String[] {"pear"});
        // With the default flags, a found value is copied to "out" and a missing one leaves "out"
        // null. The record itself is still emitted, since run() reads output record 0.
        Supplier<IProcessStepConfig> lookup = () -> {
            StringLookupAlgorithm cfg = new StringLookupAlgorithm();
            cfg.setIn("src");
            cfg.setOut("out");
            cfg.setLookupFileName(words);
            CleansingStepsTest.scoreMasks(cfg.getScorer());
            return cfg;
        };
        Supplier<IProcessStepConfig> keepMissing = () -> {
            // lookup.get() builds a new instance, so flipping the flags here does not affect rows
            // that use the plain lookup step.
            StringLookupAlgorithm cfg = (StringLookupAlgorithm) lookup.get();
            cfg.setOmitIfNotFound(false);
            cfg.setOmitIfFound(true);
            return cfg;
        };
        Supplier<IProcessStepConfig> regex = () -> {
            RegexMatchingAlgorithm cfg = new RegexMatchingAlgorithm();
            // The expression reads "src". Its property context ties it to this configuration's
            // "/expression" property.
            ExpressionWrapper expr = new ExpressionWrapper("src");
            expr.setPropertyContext(cfg, "/expression");
            cfg.setExpression(expr);
            // "extra" receives the name of the regular expression that matched, such as "zip" for
            // "602 00".
            cfg.setRegexNameColumn("extra");
            // "zip" keeps its two digit groups without the optional space, so "602 00" becomes
            // "60200". "any" appends "!" to the whole match, so "abc" becomes "abc!". "ABC" has no
            // lowercase letters and matches neither.
            cfg.setRegExpressions(new RegExpression[] {
                regex("zip", "(\\d{3}) ?(\\d{2})", "$1$2"), regex("any", "[a-z]+", "${0}!")});
            CleansingStepsTest.scoreMasks(cfg.getScorer());
            return cfg;
        };
        // No scorer is set up, so the tokenizer row expects a null score. The expected
        // "ab|12|cd|ef" shows tokens split at whitespace and between letters and digits, then
        // joined with "|".
        Supplier<IProcessStepConfig> tokenizer = () -> {
            TokenizerAlgorithm cfg = new TokenizerAlgorithm();
            TokenizerColumn col = new TokenizerColumn();
            col.setSrc("src");
            col.setTarget("out");
            col.setSeparator("|");
            cfg.setColumns(new TokenizerColumn[] {col});
            return cfg;
        };
        Supplier<IProcessStepConfig> matching = () -> {
            MatchingValues cfg = new MatchingValues();
            MatchingValues.MatchingColumn col = new MatchingValues.MatchingColumn();
            col.setName("out");
            col.setTrash("extra");
            ExpressionWrapper expr = new ExpressionWrapper("src");
            // The property path points at the first matching column, the one this expression
            // belongs to.
            expr.setPropertyContext(cfg, "/columns[0]/expression");
            col.setExpression(expr);
            // Upper-casing, removing diacritics and keeping only letters turns "Žluť-7" into
            // "ZLUT". The dropped "-7" goes to the trash column "extra", and the row expects
            // MV_CHANGED.
            col.getGenerator().setDoUpperCase(true);
            col.getGenerator().setDoRemoveDia(true);
            col.getGenerator().setSupportedCharacters("[:letter:]");
            CleansingStepsTest.scoreMasks(col.getScorer());
            cfg.setColumns(new MatchingValues.MatchingColumn[] {col});
            return cfg;
        };
        // These lookups carry an integer "ratio" column. The table expects "Jan" to suggest "M",
        // "Eva" to suggest "F" and "Kim" to stay undecidable.
        String firstNames = TestLookups.table(new File(tmp.toFile(), "fn.lkp"), DataTypeEnum.INTEGER, new String[] {"ratio"},
                new Object[] {"Jan", 1000}, new Object[] {"Eva", 0}, new Object[] {"Kim", 500});
        String surnames = TestLookups.table(new File(tmp.toFile(), "ln.lkp"), DataTypeEnum.INTEGER, new String[] {"ratio"},
                new Object[] {"Novak", 1000});
        Supplier<IProcessStepConfig> gender = () -> {
            UpdateGenderAlgorithm cfg = new UpdateGenderAlgorithm();
            cfg.setInName("src");
            // "word" and "out" are never filled by run(), so the step sees no surname and no
            // gender and can only suggest one in "extra".
            cfg.setInSurname("word");
            cfg.setInGender("out");
            cfg.setEstimatedGender("extra");
            cfg.setFirstNameRatioLookupFileName(firstNames);
            cfg.setSurnameRatioLookupFileName(surnames);
            CleansingStepsTest.scoreMasks(cfg.getScorer());
            return cfg;
        };
        // The WMI lookup maps the prefix "1HG" to the key that the VIN-info lookup's single row
        // starts with.
        String wmi = TestLookups.table(new File(tmp.toFile(), "wmi.lkp"), new String[] {"key"}, new String[] {"1HG", "1HG_HONDA"});
        String vinInfo = TestLookups.table(new File(tmp.toFile(), "vin.lkp"), new String[] {"id", "man", "model", "from", "crc", "year"},
                new String[] {"1HG_HONDA", "1HG_HONDA", "HONDA", "ACCORD", "1981", "9", "10"});
        Supplier<IProcessStepConfig> vin = () -> {
            ValidateVinAlgorithm cfg = new ValidateVinAlgorithm();
            cfg.setVin("src");
            cfg.setOutVin("out");
            cfg.setOutManu("extra");
            // The model goes to "word", which the rows do not check; "extra" gets the
            // manufacturer.
            cfg.setOutModel("word");
            cfg.setWmiFileName(wmi);
            cfg.setVinInfoFileName(vinInfo);
            CleansingStepsTest.scoreMasks(cfg.getScorer());
            return cfg;
        };
        Supplier<IProcessStepConfig> vinOfOtherMaker = () -> {
            ValidateVinAlgorithm cfg = (ValidateVinAlgorithm) vin.get();
            // The expected manufacturer comes from the literal 'FORD', while the lookup names
            // HONDA, so an otherwise valid VIN expects SE_MANU_MISMATCH.
            cfg.setManu("'FORD'");
            return cfg;
        };
        // Only "420" is a known calling code and only "603" a known provider prefix.
        String idc = TestLookups.table(new File(tmp.toFile(), "idc.lkp"), new String[0], new String[] {"420"});
        String prov = TestLookups.table(new File(tmp.toFile(), "prov.lkp"), new String[0], new String[] {"603"});
        Supplier<IProcessStepConfig> phone = () -> {
            ValidatePhoneNumberAlgorithm cfg = new ValidatePhoneNumberAlgorithm();
            cfg.setIn("src");
            cfg.setOutPhoneNumber("out");
            cfg.setOutIdc("extra");
            cfg.setOutRuleName("word");
            cfg.setIdcLookupFileName(idc);
            cfg.setProvLookupFileName(prov);
            // Patterns are tried within one group. "+420 603 123 456" expects "420" split into
            // "extra", "603123456" is written back with spaces, and "12 34" fits no pattern.
            cfg.setPatternGroups(new PatternGroup[] {new PatternGroup(new Pattern[] {
                new Pattern("{IDC} {PHONE}", "intl", 1), new Pattern("{PHONE}", "local", 2)})});
            CleansingStepsTest.scoreMasks(cfg.getScorer());
            return cfg;
        };
        String givenNames = TestLookups.table(new File(tmp.toFile(), "given.lkp"), new String[0], new String[] {"Jan"}, new String[] {"Eva"});
        String familyNames = TestLookups.table(new File(tmp.toFile(), "family.lkp"), new String[0], new String[] {"Novak"});
        Supplier<IProcessStepConfig> names = () -> {
            GuessNameSurnameAlgorithm cfg = new GuessNameSurnameAlgorithm();
            cfg.setIn("src");
            cfg.setFirstName("out");
            cfg.setLastName("extra");
            cfg.setPatternName("word");
            cfg.setFirstNameLookupFileName(givenNames);
            cfg.setLastNameLookupFileName(familyNames);
            // The multi-name lookups reuse the single-name files, so they hold the same names.
            cfg.setMultiFirstNameLookupFileName(givenNames);
            cfg.setMultiLastNameLookupFileName(familyNames);
            // Both word orders are allowed, so "Novak Eva" still puts "Eva" in "out" and "Novak"
            // in "extra".
            cfg.setPatternGroups(new PatternGroup[] {new PatternGroup(new Pattern[] {
                new Pattern("{FIRST_NAME} {LAST_NAME}", "fl", 1), new Pattern("{LAST_NAME} {FIRST_NAME}", "lf", 1)})});
            CleansingStepsTest.scoreMasks(cfg.getScorer());
            return cfg;
        };
        Object[][] table = {
            // step, input, column checked, its value, extra, score
            {lookup, "apple", "out", "apple", null, StringLookupAlgorithm.SE_FOUND.bitMask},
            {lookup, "plum", "out", null, null, StringLookupAlgorithm.SE_NOT_FOUND.bitMask},
            {lookup, null, "out", null, null, StringLookupAlgorithm.SE_null.bitMask},
            {keepMissing, "apple", "out", null, null, StringLookupAlgorithm.SE_FOUND.bitMask},
            {keepMissing, "plum", "out", "plum", null, StringLookupAlgorithm.SE_NOT_FOUND.bitMask},
            // the first pattern that matches wins and names itself
            {regex, "602 00", "zip", "60200", "zip", AbstractRegexMatchingAlgorithm.STN_MATCHED.bitMask},
            {regex, "abc", "word", "abc!", "any", AbstractRegexMatchingAlgorithm.STN_MATCHED.bitMask},
            {regex, "ABC", "word", null, null, AbstractRegexMatchingAlgorithm.STN_NOT_MATCHED.bitMask},
            {regex, null, "word", null, null, AbstractRegexMatchingAlgorithm.STN_NULL.bitMask},
            {tokenizer, "  ab12 cd\tef ", "out", "ab|12|cd|ef", null, null},
            {matching, "Žluť-7", "out", "ZLUT", "-7", MatchingValues.MatchingColumn.MV_CHANGED.bitMask},
            {matching, "ABC", "out", "ABC", null, null},
            {phone, "+420 603 123 456", "out", "603 123 456", "420", 0},
            {phone, "603123456", "out", "603 123 456", null, 0},
            {phone, "12 34", "out", null, null, AbstractValidatePhoneNumberAlgorithm.SE_NO_PATTERN.bitMask},
            {names, "Jan Novak", "out", "Jan", "Novak", 0},
            {names, "Novak Eva", "out", "Eva", "Novak", 0},
            // unknown words fit both patterns only in part, and no name is written
            {names, "Foo Bar", "out", null, null, AbstractGuessNameSurnameAlgorithm.SE_PART_PATTERN.bitMask
                    | AbstractGuessNameSurnameAlgorithm.SE_PATTERN_DUPL.bitMask},
            {vin, "1HGCM82633A004352", "out", "1HGCM82633A004352", "HONDA", 0},
            {vin, "1HGCM82643A004352", "out", null, "HONDA", ValidateVinAlgorithm.SE_BAD_CRC.bitMask},
            {vin, "1HG", "out", null, null, ValidateVinAlgorithm.SE_BAD_FORMAT.bitMask},
            {vinOfOtherMaker, "1HGCM82633A004352", "out", null, "HONDA", ValidateVinAlgorithm.SE_MANU_MISMATCH.bitMask},
            // without a gender or surname, a name's gender is only suggested; a ratio between
            // the sureness thresholds decides nothing
            {gender, "Jan", "out", null, "M", UpdateGenderAlgorithm.UG_CHANGE_SUGGESTION.bitMask},
            {gender, "Eva", "out", null, "F", UpdateGenderAlgorithm.UG_CHANGE_SUGGESTION.bitMask},
            {gender, "Kim", "out", null, null, UpdateGenderAlgorithm.UG_UNDECIDABLE.bitMask},
            {gender, "Zed", "out", null, null, UpdateGenderAlgorithm.UG_UNDECIDABLE.bitMask | UpdateGenderAlgorithm.UG_NAME_UNKNOWN.bitMask},
        };
        // Each supplier call returns a new configuration, so rows that share a step never share an
        // instance.
        for (Object[] row : table) {
            @SuppressWarnings("unchecked")
            IProcessStepConfig cfg = ((Supplier<IProcessStepConfig>) row[0]).get();
            Map<String, Object> out = run(cfg, (String) row[1]);
            // The message includes the step class, the input and all output values, so a failing
            // row is easy to spot.
            String what = cfg.getClass().getSimpleName() + " " + row[1] + " " + out;
            assertEquals(row[3], out.get(row[2]), what);
            assertEquals(row[4], out.get("extra"), what);
            assertEquals(row[5], out.get("score"), what);
        }
    }

    /**
     * The output column is "zip" only for the expression named "zip". Every other expression
     * writes to "word", which decides the column checked by the regex rows.
     */
    private static RegExpression regex(String name, String pattern, String substitution) {
        RegExpression re = new RegExpression();
        re.setName(name);
        re.setPattern(pattern);
        RegexOutputColumn col = new RegexOutputColumn();
        col.setName(name.equals("zip") ? "zip" : "word");
        col.setSubstitution(substitution);
        re.setResultColumns(new RegexOutputColumn[] {col});
        return re;
    }

    /**
     * Runs the step on one record with "src" set and returns the record's values.
     */
    private Map<String, Object> run(IProcessStepConfig cfg, String value) throws Exception {
        // This fixed set covers every column any step in the table reads or writes, so one format
        // serves all rows.
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (String s : new String[] {"src", "out", "extra", "zip", "word"}) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, s, AccessMode.RW));
        }
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "score", AccessMode.RW));
        fmt.lock();
        EndPoint in = null;
        // Only the first input endpoint found takes the format, and the record is built against
        // that endpoint.
        for (EndPoint ep : cfg.getEndpoints()) {
            if (ep.isInputEndPoint() && in == null) {
                in = ep;
            }
        }
        in.setRecordFormat(fmt);
        // A new driver is opened and closed for each row, so runtime state does not carry over
        // between rows.
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            // Collections.singletonMap allows a null value, so a null input reaches the step as a
            // null "src".
            IRecord rec = StepRuntimeDriver.record(in, Collections.singletonMap("src", value));
            // The single record enters the step's "in" input, and only the first record on "out"
            // is returned.
            IRecord res = driver.create(cfg).run(Map.of("in", new ArrayList<>(List.of(rec)))).get("out").get(0);
            return StepRuntimeDriver.values(fmt, res);
        }
    }
}
