/*
 * Runs a set of country-specific validator and cleansing steps, one record at a time, against a
 * table of expected results. Each table row pairs a configuration supplier with an input, the
 * expected "out" value and the expected score. Small lookup files are written first into the
 * temporary directory, and the configurations point at them. run builds scoring entries from each
 * scorer's possible explanations, so the score column holds explanation bit masks. It then drives
 * a single record through a fresh step runtime and returns the "out" and score values.
 */
package com.garnolor.dqc.tasks.clean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.ValidationContext;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.clean.bank.account.ValidateBankAccountNumberCZ;
import com.garnolor.dqc.tasks.clean.ua.ValidateBirthNumberUA;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.data.table.LookupRecordFormat;
import com.garnolor.dqc.tasks.common.data.table.StandaloneTableBuilder;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScoringEntry;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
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

    /**
     * Holds the lookup files and serves as the driver's working directory.
     */
    @TempDir
    Path tmp;

    @Test
    void validatorsCheckAndNormalizeTheirValues() throws Exception {
        // Suppliers give every row a fresh configuration, because run sets the scorer entries and
        // the record format on the object it gets, and derived suppliers change a copy.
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
        // Lookups without columns hold only keys, so only a key's presence matters: one company
        // number and one office code.
        String companies = lookup("cn.lkp", new String[0], new String[] {"25596641"});
        String offices = lookup("fo.lkp", new String[0], new String[] {"123"});
        Supplier<FilterStepConfigBase> vat = () -> {
            ValidateVatIdAlgorithm cfg = new ValidateVatIdAlgorithm();
            cfg.setIn("src");
            cfg.setOutVid("out");
            cfg.setCnLookupFileName(companies);
            cfg.setFoLookupFileName(offices);
            return cfg;
        };
        Supplier<FilterStepConfigBase> vatCode = () -> {
            // Built from a fresh base configuration: the VAT id output is cleared and the code
            // goes to "out" instead. The row "CZ25596641" therefore expects "25596641".
            ValidateVatIdAlgorithm cfg = (ValidateVatIdAlgorithm) vat.get();
            cfg.setOutVid(null);
            cfg.setOutCode("out");
            return cfg;
        };
        // The conversion table has one entry, keyed "02", with columns old, len and new.
        String conversions = lookup("conv.lkp", new String[] {"old", "len", "new"}, new String[] {"02", "02", "7", "2"});
        Supplier<FilterStepConfigBase> phone = () -> {
            ConvertPhoneNumbersAlgorithm cfg = new ConvertPhoneNumbersAlgorithm();
            cfg.setPhoneNumber("src");
            // The quoted text is a constant expression rather than a column name, so every record
            // uses the area code '02'.
            cfg.setAreaCode("'02'");
            cfg.setNationalNumber("out");
            cfg.setConversionTableFileName(conversions);
            return cfg;
        };
        Supplier<FilterStepConfigBase> phoneKept = () -> {
            ConvertPhoneNumbersAlgorithm cfg = (ConvertPhoneNumbersAlgorithm) phone.get();
            // the area code comes from the still empty "out" column, so it is read from the number
            cfg.setAreaCode("out");
            // With this off, an unconverted number is still written out. "02/99" is expected
            // unchanged in "out", whereas the base configuration leaves "out" null for "99".
            cfg.setOmitIfNotConverted(false);
            return cfg;
        };
        Supplier<FilterStepConfigBase> czPlate = () -> {
            ValidateRZAlgorithm cfg = new ValidateRZAlgorithm();
            cfg.setRz("src");
            cfg.setOutRz("out");
            return cfg;
        };
        // Two district codes are known to the Slovak plate validator; the row with an unknown
        // district expects some flag.
        String districts = lookup("districts.lkp", new String[0], new String[] {"BA"}, new String[] {"KE"});
        Supplier<FilterStepConfigBase> skPlate = () -> {
            ValidateSKRZAlgorithm cfg = new ValidateSKRZAlgorithm();
            cfg.setRz("src");
            cfg.setOutRz("out");
            cfg.setDistrictLookupFileName(districts);
            return cfg;
        };
        Supplier<FilterStepConfigBase> account = () -> {
            ValidateBankAccountNumberCZ cfg = new ValidateBankAccountNumberCZ();
            cfg.setInBankAccount("src");
            cfg.setOutBankAccount("out");
            return cfg;
        };
        Supplier<FilterStepConfigBase> ua = () -> {
            ValidateBirthNumberUA cfg = new ValidateBirthNumberUA();
            cfg.setBirthNumber("src");
            cfg.setBirthNumberOut("out");
            return cfg;
        };
        // The register file holds the name compared and the real name written out for each company number.
        String register = lookup("register.lkp", new String[] {"name", "realName"}, new String[] {"25596641", "Acme Trading", "ACME Trading s.r.o."});
        Supplier<FilterStepConfigBase> res = () -> {
            ValidateInResAlgorithm cfg = new ValidateInResAlgorithm();
            cfg.setIco("src");
            // A quoted constant in lower case with a doubled space. After upper-casing and
            // squeezing white space, it is expected to match the register's compared name, so the
            // first row scores 0 and writes the register's real name.
            cfg.setBusinessName("'acme  trading'");
            cfg.setRealNameOut("out");
            cfg.setDatabaseFile(register);
            // Names are compared by their matching values: upper case, white space squeezed.
            cfg.getMatchingNameGeneratorConfig().setDoUpperCase(true);
            cfg.getMatchingNameGeneratorConfig().setDoSqueezeWS(true);
            return cfg;
        };
        // Only the compared name changes, so the number is still found and the real name written,
        // but a name mismatch is flagged.
        Supplier<FilterStepConfigBase> resOtherName = () -> {
            ValidateInResAlgorithm cfg = (ValidateInResAlgorithm) res.get();
            cfg.setBusinessName("'Other Company'");
            return cfg;
        };
        // Without date and gender inputs the birth number validator always reports both hints missing.
        int noHints = RCValidatorAlgorithm.FLAG_DATE_HINT_MISSING | RCValidatorAlgorithm.FLAG_GENDER_HINT_MISSING;
        // A negative expected mask means only that some flag must be set; otherwise the score must
        // equal the mask exactly. A null input always expects a null output.
        Object[][] table = {
            // validator, input, out, score mask
            {rc, "780123/3540", "7801233540", noHints},
            {rc, "7801233541", "7801233541", noHints | RCValidatorAlgorithm.FLAG_TRLR_INVALID},
            {rc, null, null, noHints | RCValidatorAlgorithm.FLAG_RC_MISSING},
            {ic, "25596641", "25596641", 0},
            {ic, "25596642", null, -1},
            {ic, null, null, ValidateICAlgorithm.SE_NO_IC.bitMask},
            {vat, "CZ25596641", "CZ25596641", 0},
            {vat, "CZ 25596641", "CZ25596641", ValidateVatIdAlgorithm.SE_CLEANED.bitMask},
            {vat, "CZ45300011", null, ValidateVatIdAlgorithm.SE_COMPANY_NUMBER.bitMask},
            {vat, "123-25596641", "123-25596641", 0},
            {vat, "999-25596641", null, ValidateVatIdAlgorithm.SE_FIN_OFFICE.bitMask},
            {vat, "CZ0001010010", "CZ0001010010", 0},
            {vatCode, "CZ25596641", "25596641", 0},
            {phone, "123 45 67", "21234567", ConvertPhoneNumbersAlgorithm.SE_PN_CONVERTED.bitMask},
            {phoneKept, "02/99", "02/99", ConvertPhoneNumbersAlgorithm.SE_AC_NULL.bitMask | ConvertPhoneNumbersAlgorithm.SE_PN_LENGTH.bitMask},
            {phone, "99", null, ConvertPhoneNumbersAlgorithm.SE_PN_LENGTH.bitMask},
            {phone, "call me", null, ConvertPhoneNumbersAlgorithm.SE_PN_NONSENCE.bitMask},
            {czPlate, "1A23456", "1A23456", 0},
            {czPlate, "1a23456", "1A23456", 0},
            {czPlate, "12", null, -1},
            {skPlate, "BA123AB", "BA123AB", 0},
            {skPlate, "ZZ123AB", null, -1},
            {account, "19-2000145399/0800", "19-2000145399/0800", 0},
            {account, "19-2000145398/0800", "19-2000145398/0800", ValidateBankAccountNumberCZ.FLAG_BAN_BASE_MOD_FAILED},
            {res, "255 966 41", "ACME Trading s.r.o.", 0},
            {res, "25596642", null, ValidateInResAlgorithm.SE_NOT_FOUND.bitMask},
            {resOtherName, "25596641", "ACME Trading s.r.o.", ValidateInResAlgorithm.SE_NAME_MISMATCH.bitMask},
            {ua, "12345-67890", "1234567890", 130},
            {ua, "00000-12345", null, 130 | 32},
        };
        for (Object[] row : table) {
            @SuppressWarnings("unchecked")
            FilterStepConfigBase cfg = ((Supplier<FilterStepConfigBase>) row[0]).get();
            List<Object> out = run(cfg, (String) row[1]);
            // Names the configuration class and the input in failure messages, so the failing row
            // can be found.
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
     * Writes a table lookup (.lkp) with string columns; each row is the key followed by its values.
     */
    private String lookup(String name, String[] columns, String[]... rows) throws Exception {
        // The table builder is given the string key type and the given column layout; the format
        // is locked before records are created.
        LookupRecordFormat fmt = new LookupRecordFormat();
        for (String column : columns) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, column, AccessMode.RW));
        }
        fmt.lock();
        File file = new File(tmp.toFile(), name);
        StandaloneTableBuilder builder = new StandaloneTableBuilder(file, RuntimeDataType.valueOf(DataTypeEnum.STRING), fmt, true, false,
                false, true, new MatchingValueGeneratorConfig(), false, new DefaultPerformanceSettings(1), DefaultTemporaryFileProvider.getInstance());
        // Each row becomes one entry keyed by the builder's adjusted key, with the original key
        // kept alongside. The row's values after the key fill the columns in order, so a row must
        // have one more element than columns.
        for (String[] row : rows) {
            IRecord rec = fmt.createNewRecord();
            for (int i = 0; i < columns.length; i++) {
                fmt.createBinding(columns[i], AccessMode.WRITE).set(rec, row[i + 1]);
            }
            builder.addEntry(builder.adjustKey(row[0]), new Object[] {row[0]}, new IRecord[] {rec});
        }
        // finish writes the lookup and dispose releases the builder; the returned absolute path is
        // what the configurations read.
        builder.finish();
        builder.dispose();
        return file.getAbsolutePath();
    }

    /**
     * Runs the filter on one record and returns its "out" value and score mask.
     */
    private List<Object> run(FilterStepConfigBase cfg, String value) throws Exception {
        // Called reflectively so one method serves every validator configuration type in the
        // table.
        Scorer scorer = (Scorer) cfg.getClass().getMethod("getScorer").invoke(cfg);
        // Each explanation scores its own bit mask, so the score read back shows which
        // explanations were set, as the ORed masks in the table expect.
        ScoreExplanation[] ses = scorer.getPossibleExplanations();
        ScoringEntry[] entries = new ScoringEntry[ses.length];
        for (int i = 0; i < ses.length; i++) {
            entries[i] = new ScoringEntry();
            entries[i].setKey(ses[i].getKey());
            entries[i].setScore(ses[i].bitMask);
        }
        scorer.setScoringEntries(entries);
        scorer.setScoreColumn("score");
        // The steps read "src" and write "out"; "score" receives the scorer's result.
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "src", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "out", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "score", AccessMode.RW));
        fmt.lock();
        cfg.getSourceEndpoint().setRecordFormat(fmt);
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            // The Slovak plate patterns are built during validation, so without this call the step
            // would run without them.
            if (cfg instanceof ValidateSKRZAlgorithm) {
                // As plan validation does before a run, validating builds the plate patterns.
                ((ValidateSKRZAlgorithm) cfg).validate(new ValidationContext(new ModelMessages(), null,
                        new DefaultModelValidateContext(driver.getProcessContext().getModelContext()), null, null), new PathContext());
            }
            // Only "src" is given; "out" and "score" start empty.
            IRecord rec = StepRuntimeDriver.record(cfg.getSourceEndpoint(), java.util.Collections.singletonMap("src", value));
            // A one-record run, so the first output record belongs to this input.
            IRecord res = driver.create(cfg).run(Map.of("in", new ArrayList<>(List.of(rec)))).get("out").get(0);
            Map<String, Object> values = StepRuntimeDriver.values(fmt, res);
            return Arrays.asList(values.get("out"), values.get("score"));
        }
    }
}
