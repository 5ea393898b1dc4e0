/*
 * Exercises business-domain detection in profiling at three levels. A full profiling run over 30
 * generated e-mail, IBAN and phone values is checked through its XML export. A backslash feature
 * is computed from an accumulated string statistic. The validators and the threshold rule accept
 * or reject domain guesses. Helpers build Czech IBANs with correct check digits, sample bundles
 * holding only the values to validate, and guess beans for a domain and a percentage.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.profiling.ProfilingAlgorithm;
import com.garnolor.dqc.tasks.profiling.common.IProfilingMapReduceAccount;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;
import com.garnolor.dqc.tasks.profiling.config.ProfiledData;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;
import com.garnolor.dqc.tasks.profiling.domain.ml.validation.BusinessDomainValidator;
import com.garnolor.dqc.tasks.profiling.domain.ml.validation.FilenameValidator;
import com.garnolor.dqc.tasks.profiling.domain.ml.validation.IValidator;
import com.garnolor.dqc.tasks.profiling.domain.ml.validation.IbanValidator;
import com.garnolor.dqc.tasks.profiling.domain.ml.validation.MACValidator;
import com.garnolor.dqc.tasks.profiling.domain.ml.validation.SwiftValidator;
import com.garnolor.dqc.tasks.profiling.result.DomainResult;
import com.garnolor.dqc.tasks.profiling.result.DomainResultItem;
import com.garnolor.dqc.tasks.profiling.result.StatisticBundleResult;
import com.garnolor.dqc.tasks.profiling.runtime.RandomSampleList;
import com.garnolor.dqc.tasks.profiling.runtime.StatisticBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;
import com.garnolor.profiling.results.model.BusinessDomainType;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Business-domain detection within profiling: the GBM model scores each string column from its
 * profile, and the validators confirm the guess on a sample of the values.
 */
class BusinessDomainTest {

    /**
     * Column names serve as the profiled expressions, the XPath filter values and the keys of each
     * generated record.
     */
    private static final String[] COLUMNS = {"email", "iban", "phone"};
    private static final String[] NAMES = {"john", "mary", "peter", "anna", "lucy", "mark", "eva", "tom", "jane", "paul"};
    private static final String[] HOSTS = {"example.com", "mail.org", "company.net"};

    @TempDir
    Path tmp;

    @Test
    void emailIbanAndPhoneColumnsAreScoredAndConfirmed() throws Exception {
        ProfilingAlgorithm cfg = new ProfilingAlgorithm();
        cfg.setId("profiling");
        ProfilingInput in = new ProfilingInput();
        // The input is named contacts, and the driver later feeds the records under that name.
        in.setName("contacts");
        cfg.setInputs(new ProfilingInput[] {in});
        cfg.onPropertiesChanged();
        StandardRecordFormat fmt = new StandardRecordFormat();
        ProfiledData[] pds = new ProfiledData[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, COLUMNS[i], AccessMode.RW));
            ExpressionWrapper ew = new ExpressionWrapper(COLUMNS[i]);
            // Each expression is bound to its own slot in the input's data-to-profile list, at the
            // same index as in pds.
            ew.setPropertyContext(cfg, "/inputs[0]/dataToProfile[" + i + "]/expression");
            pds[i] = new ProfiledData();
            pds[i].setExpression(ew);
            // Both plain and business-domain analysis are switched on for every column.
            pds[i].setAnalyseDomain(true);
            pds[i].setAnalyseBusinessDomain(true);
        }
        fmt.lock();
        cfg.getEndpoints()[0].setRecordFormat(fmt);
        in.setDataToProfile(pds);
        // The path is relative to the driver's folder, so the export lands in tmp/out, where it is
        // parsed below.
        cfg.setExportFile("out/contacts.xml");

        List<IRecord> recs = new ArrayList<>();
        // For i = 12 the e-mail is NAMES[2] + ".12" + "@" + HOSTS[0], the IBAN uses account
        // 192000145 + 7919 * 12 = 192095173, and the phone is 612 184 432. From i = 10 on, each
        // e-mail gains such a numeric suffix, so 20 of the 30 hold a digit.
        for (int i = 0; i < 30; i++) {
            recs.add(StepRuntimeDriver.record(cfg.getEndpoints()[0], Map.of(
                    "email", NAMES[i % 10] + (i < 10 ? "" : "." + i) + "@" + HOSTS[i % 3],
                    "iban", iban(192000145L + 7919L * i),
                    "phone", String.format("6%02d %03d %03d", i, 100 + 7 * i, 300 + 11 * i))));
        }
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            driver.create(cfg).run(Map.of("contacts", recs));
        }

        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(tmp.resolve("out/contacts.xml").toFile());
        XPath xp = XPathFactory.newInstance().newXPath();
        String da = "/profile/input/result/dataAnalysis[expression='%s']/";
        // result[1] is the first business-domain result listed for the column.
        assertEquals("EMAIL", xp.evaluate(String.format(da, "email") + "businessDomain/result[1]/domain", xml));
        assertEquals("IBAN", xp.evaluate(String.format(da, "iban") + "businessDomain/result[1]/domain", xml));
        assertEquals("PHONE", xp.evaluate(String.format(da, "phone") + "businessDomain/result[1]/domain", xml));
        // features the model was given: every e-mail holds '@', no phone a special character, 20 of
        // the 30 e-mails a digit
        String feature = "businessDomain/feature[name='%s']/value";
        // Feature values are fractions of the column's values, so 1.0 means all 30 and 0.0 none.
        assertEquals(1.0, Double.parseDouble(xp.evaluate(String.format(da + feature, "email", "contain_special_char"), xml)));
        assertEquals(0.0, Double.parseDouble(xp.evaluate(String.format(da + feature, "phone", "contain_special_char"), xml)));
        assertEquals(20.0 / 30, Double.parseDouble(xp.evaluate(String.format(da + feature, "email", "contain_digit"), xml)), 1e-9);
    }

    @Test
    void backslashFeatureCountsValuesHoldingABackslash() throws Exception {
        ProfiledData.StandardStatistics stats = new ProfiledData.StandardStatistics();
        stats.setExtremes(0);
        stats.setQuantiles(0);
        RuntimeDataType type = RuntimeDataType.valueOf(DataTypeEnum.STRING);
        IProfilingMapReduceAccount<StatisticBundleResult> acc = new StatisticBundle(stats, type,
                ProfilingUtil.getStrategy(DataTypeEnum.STRING, null), true).createAccount();
        acc.reset();
        // Both values hold a backslash, each with count 1, so the feature reads 2 of 2, or 1.0,
        // even though the first value holds two backslashes.
        acc.account("C:\\temp\\a.txt", 1);
        acc.account("D:\\b.txt", 1);
        // 25.0 and 20.0 are the same strict and loose thresholds the validator test uses.
        BusinessDomainAnalysisProcess process = new BusinessDomainAnalysisProcess(type, 25.0, 20.0);
        // The bundle carries the account's result, an empty domain result and an empty sample, so
        // this feature comes from the statistics alone.
        process.process(new BusinessDomainProcessBundle(acc.getResult(null), null, null,
                new DomainResult(new DomainResultItem[0], null), "path", new RandomSampleList<>(100)));
        assertEquals(1.0, Double.parseDouble(process.getRow().get("contain_sequence_5c").toString()));
    }

    @Test
    void firstGuessNeedsTheStrictThresholdAndAFallbackTheLooseOne() {
        BusinessDomainProcessBundle emails = bundle("ann@example.com", "bob@mail.org", "eva@company.net");
        BusinessDomainValidator validator = new BusinessDomainValidator(25.0, 20.0);

        // A first guess at 90 is above the strict 25 and the e-mail sample confirms it, so the
        // same array comes back.
        BusinessDomainResultBean[] sure = {guess(BusinessDomainType.EMAIL, 90)};
        assertArrayEquals(sure, validator.checkResults(emails, sure));
        // the phone guess is refuted by the sample, so the e-mail guess behind it is taken
        BusinessDomainResultBean[] refuted = {guess(BusinessDomainType.PHONE, 60), guess(BusinessDomainType.EMAIL, 30)};
        // Only the confirmed guess is returned: EMAIL at 30 clears the loose 20 that applies once
        // the first guess has been dropped.
        assertArrayEquals(new BusinessDomainResultBean[] {refuted[1]}, validator.checkResults(emails, refuted));
        // A lone guess at 22 is under the strict 25, so null comes back even though the values are
        // e-mails.
        assertNull(validator.checkResults(emails, new BusinessDomainResultBean[] {guess(BusinessDomainType.EMAIL, 22)}));
    }

    @Test
    void validatorsConfirmOnlyWellFormedValues() {
        // Three generated IBANs with correct check digits pass.
        assertTrue(check(new IbanValidator(), iban(1L), iban(2L), iban(3L)));
        // check digits of another account
        assertFalse(check(new IbanValidator(), iban(1L).replace(iban(1L).substring(0, 4), iban(2L).substring(0, 4)),
                iban(3L).replace(iban(3L).substring(0, 4), iban(4L).substring(0, 4)), iban(5L)));
        // Colon-separated, hyphen-separated with lower case, and dotted three-group forms are all
        // accepted.
        assertTrue(check(new MACValidator(), "00:1A:2B:3C:4D:5E", "00-1a-2b-3c-4d-5f", "001a.2b3c.4d60"));
        // Rejected here are five groups, mixed separators and a group that is not hexadecimal.
        assertFalse(check(new MACValidator(), "00:1A:2B:3C:4D", "00:1A-2B:3C:4D:5E", "zz:1A:2B:3C:4D:5E"));
    }

    @Test
    void swiftCodesWithoutBranchCodeAreConfirmed() {
        // Eight-character codes, with or without spaces, pass as well as an eleven-character code.
        assertTrue(check(new SwiftValidator(), "DEUTDEFF", "NEDS ZA JJ", "BOFAUS3NXXX"));
    }

    @Test
    void filenamesAreConfirmedOnlyWithAListedExtension() {
        assertTrue(check(new FilenameValidator(), "report.pdf", "IMG_0042.JPG", "notes.txt"));
        // E-mail addresses end in a dot and letters, yet their endings are not taken as listed
        // extensions.
        assertFalse(check(new FilenameValidator(), "ann@example.com", "bob@mail.org", "eva@company.net"));
    }

    /**
     * A Czech IBAN with the given account number, printed in groups of four.
     */
    private static String iban(long account) {
        // bban is the fixed 0800 prefix plus the account zero-padded to 16 digits, 20 digits in
        // all.
        String bban = String.format("0800%016d", account);
        StringBuilder digits = new StringBuilder();
        // Mod-97 check: the country code with 00 moves to the end and each character becomes its
        // base-36 value. Digits stay as they are while C and Z turn into 12 and 35, so the number
        // ends in 123500.
        for (char c : (bban + "CZ00").toCharArray()) {
            digits.append(Character.digit(c, 36));
        }
        // Check digits are 98 minus the remainder; since the remainder is 0 to 96, they range from
        // 02 to 98, padded by %02d.
        int check = 98 - new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue();
        // Groups of four are split by spaces, and the trailing space left after the last full
        // group of the 24 characters is trimmed.
        return ("CZ" + String.format("%02d", check) + bban).replaceAll("(.{4})", "$1 ").trim();
    }

    /**
     * Runs one validator in strict mode, with null values counted as invalid, over the given
     * sample and returns its verdict. The guess handed in is EMPTY at 100.
     */
    private static boolean check(IValidator validator, String... sample) {
        validator.setStrict(true);
        validator.isNullValid(false);
        return validator.validate(bundle(sample), guess(BusinessDomainType.EMPTY, 100)).getResult();
    }

    /**
     * The sample holds at most 100 values; every other part of the bundle is null and the column
     * is called col.
     */
    private static BusinessDomainProcessBundle bundle(String... sample) {
        RandomSampleList<String> values = new RandomSampleList<>(100);
        for (String s : sample) {
            values.add(s);
        }
        return new BusinessDomainProcessBundle(null, null, null, null, "col", values);
    }

    private static BusinessDomainResultBean guess(BusinessDomainType type, double percent) {
        BusinessDomainResultBean bean = new BusinessDomainResultBean();
        bean.setDomain(type);
        bean.setPercent(percent);
        return bean;
    }
}
