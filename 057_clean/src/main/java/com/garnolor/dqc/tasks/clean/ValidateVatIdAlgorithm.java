/*
 * Validates and normalizes a VAT identifier read from each record, writes a cleaned identifier, an
 * office code and a digit code to output columns, and records a bit-flag score for each row. The
 * configuration class holds the input expression, output column names, lookup file names and
 * option switches. createFilter builds a TheInstance that copies those options, opens both lookup
 * tables and then scores rows in filterRow. Each row is first tried in the "CZ"-prefixed format
 * through scoreNewDic. Only when that yields exactly FLAG_INVALID_FORMAT is it tried in the older
 * office-code-plus-code format through scoreOldDic, and mergeResults then picks the result. Both
 * paths share scoreCode and a String[3] array that passes the office code, the digit code and the
 * cleaned identifier between methods.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.clean.util.CompanyUtil;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

@DisplayName("label.validateVATIDCZ")
@Algorithm(smallIcon = "icons/ValidateVatIdAlgorithm.small.png", largeIcon = "icons/ValidateVatIdAlgorithm.large.png", category = @AlgorithmCategory(value = "category.business_clients", smallIcon = "icons/category.business_clients.small.png"))
public class ValidateVatIdAlgorithm extends FilterStepConfigBase {

    /**
     * Flags are distinct powers of two, so several can be ORed into one row score. A score of 0
     * means every check that ran passed.
     */
    private static final int FLAG_NULL = 1;
    private static final int FLAG_FIN_OFFICE = 2;
    private static final int FLAG_INVALID_FORMAT = 4;
    private static final int FLAG_COMPANY_NUMBER = 8;
    private static final int FLAG_BN_CHECKSUM = 16;
    private static final int FLAG_BN_DATE = 32;
    private static final int FLAG_OLD_VID = 64;
    private static final int FLAG_FO_DIFF = 128;
    private static final int FLAG_CLEANED = 256;
    private static final int FLAG_IC_CHECKSUM = 512;

    /**
     * Each explanation pairs a message key with one flag value, so the scorer can report which
     * bits are set in a row's score.
     */
    public static final ScoreExplanation SE_NO_PATTERN = new ScoreExplanation("VID_NULL", FLAG_NULL); //NOI18N
    public static final ScoreExplanation SE_FIN_OFFICE = new ScoreExplanation("VID_FIN_OFFICE", FLAG_FIN_OFFICE); //NOI18N
    public static final ScoreExplanation SE_FORMAT = new ScoreExplanation("VID_FORMAT", FLAG_INVALID_FORMAT); //NOI18N
    public static final ScoreExplanation SE_COMPANY_NUMBER = new ScoreExplanation("VID_COMPANY", FLAG_COMPANY_NUMBER); //NOI18N
    public static final ScoreExplanation SE_IC_CHECKSUM = new ScoreExplanation("VID_IC_CHECK", FLAG_IC_CHECKSUM); //NOI18N
    public static final ScoreExplanation SE_BN_CHECKSUM = new ScoreExplanation("VID_BN_CHECK", FLAG_BN_CHECKSUM); //NOI18N
    public static final ScoreExplanation SE_BN_DATE = new ScoreExplanation("VID_BN_DATE", FLAG_BN_DATE); //NOI18N

    public static final ScoreExplanation SE_OLD_DIC = new ScoreExplanation("VID_OLD", FLAG_OLD_VID); //NOI18N
    public static final ScoreExplanation SE_FO_DIFF = new ScoreExplanation("VID_FO_DIFF", FLAG_FO_DIFF); //NOI18N
    public static final ScoreExplanation SE_CLEANED = new ScoreExplanation("VID_CLEANED", FLAG_CLEANED); //NOI18N

    /**
     * Expression evaluated for each row to get the raw identifier; filterRow casts its result to
     * String.
     */
    private String in;

    private String outVid;

    private String outFinOff;

    private String outCode;

    private final Scorer scorer = new Scorer(getClass());

    /**
     * When true, an identifier that is valid only in the old format keeps FLAG_INVALID_FORMAT and
     * gains FLAG_OLD_VID, instead of taking the old-format score.
     */
    private boolean treatOldVidAsInvalid = false;

    /**
     * Table lookup keyed by three-digit office codes; a code that is not found gives
     * FLAG_FIN_OFFICE.
     */
    private String foLookupFileName;

    /**
     * Table lookup keyed by eight-digit company numbers, consulted only after CompanyUtil.checkSum
     * passes.
     */
    private String cnLookupFileName;

    /**
     * When true, a valid old-format identifier is rewritten as "CZ" plus its code and always
     * written to the output, whatever preserveInputValue says.
     */
    private boolean convertOldVid = false;

    /**
     * When true and the cleaned form differs from the trimmed input, the trimmed input is written
     * instead; FLAG_CLEANED is set either way. This has no effect on converted old-format
     * identifiers.
     */
    private boolean preserveInputValue = false;

    public ValidateVatIdAlgorithm() {
        super("ER0Qbsuz+LC0Qbsuz0TL ER0Qbsuz+LC0Qbsuz0D["); //NOI18N
    }

    public boolean isPreserveInputValue() {
        return preserveInputValue;
    }

    public void setPreserveInputValue(boolean preserveInputValue) {
        this.preserveInputValue = preserveInputValue;
    }

    public boolean isTreatOldVidAsInvalid() {
        return treatOldVidAsInvalid;
    }

    public void setTreatOldVidAsInvalid(boolean treatOldDicAsInvalid) {
        this.treatOldVidAsInvalid = treatOldDicAsInvalid;
    }

    public boolean isConvertOldVid() {
        return convertOldVid;
    }

    @FileName(extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = {})
    @Required
    public String getCnLookupFileName() {
        return cnLookupFileName;
    }

    public void setCnLookupFileName(String cnLookupFileName) {
        this.cnLookupFileName = cnLookupFileName;
    }

    @FileName(extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = {})
    @Required
    public String getFoLookupFileName() {
        return foLookupFileName;
    }

    public void setFoLookupFileName(String foLookupFileName) {
        this.foLookupFileName = foLookupFileName;
    }

    public void setConvertOldVid(boolean convertOldVid) {
        this.convertOldVid = convertOldVid;
    }

    /**
     * Row processor for one run. Field initializers run before the constructor body, so the
     * bindings and the scorer instance already exist when start opens the lookups.
     */
    private class TheInstance extends FilterStepBase {

        private final IExpression.IExpressionInstance inputExpr;
        private final StringBinding foBind = StepCreationHelper.possiblyCreateStringWrBinding(getSourceEndpoint(), outFinOff);
        private final StringBinding codeBind = StepCreationHelper.possiblyCreateStringWrBinding(getSourceEndpoint(), outCode);
        private final StringBinding vidBind = StepCreationHelper.possiblyCreateStringWrBinding(getSourceEndpoint(), outVid);

        private final ScorerInstance si = scorer.createInstance(getSourceEndpoint().getRecordFormat());

        private TableLookup foLookup;
        private TableLookup cnLookup;

        /**
         * Options are copied when the instance is created, so later setter calls on the
         * configuration do not change an instance that is already processing rows.
         */
        private final boolean preserveInputValue = ValidateVatIdAlgorithm.this.preserveInputValue;
        private final boolean treatOldVidAsInvalid = ValidateVatIdAlgorithm.this.treatOldVidAsInvalid;
        private final boolean convertOldVid = ValidateVatIdAlgorithm.this.convertOldVid;
        private final String foLookupFileName = ValidateVatIdAlgorithm.this.foLookupFileName;
        private final String cnLookupFileName = ValidateVatIdAlgorithm.this.cnLookupFileName;

        /**
         * The lookups must be opened here, before any filterRow call, because scoreCN and
         * scoreFinOfficeCode dereference them.
         */
        public TheInstance(IAlgorithmContext ctx) throws Exception {
            inputExpr = StepCreationHelper.createSimpleExpressionInstance(ValidateVatIdAlgorithm.this, in, ctx);

            IProcessContext pCtx = ctx.getProcessContext();

            start(pCtx);
        }

        @Override
        public void filterRow(IRecord row) {
            // Because the score is recorded in the finally block, every row gets one: the
            // empty-input early return, rows that fail, and rows whose processing throws.
            int score = 0;
            try {
                String dic = ((String) inputExpr.evaluate(row));

                // The office and code outputs are cleared first, so they stay null unless a clean
                // result or an old-format merge sets them.
                foBind.setString(row, null);
                codeBind.setString(row, null);

                // Whitespace-only input counts as empty and gets FLAG_NULL with a null identifier
                // output.
                dic = StringUtil.trimToNull(dic);

                if (dic == null) {
                    score = FLAG_NULL;
                    vidBind.setString(row, null);
                    return;
                }

                // outA slots are: 0 office code, 1 digit code, 2 cleaned identifier. The same
                // array goes on to old-format scoring.
                String[] outA = new String[3];
                score = scoreNewDic(dic, outA);

                boolean[] converted = new boolean[1];

                //pokud je novy DIC invalidni, zkusit scorovat jako starsi DIC
                if (score == FLAG_INVALID_FORMAT) {
                    // The fallback runs only when the score equals FLAG_INVALID_FORMAT exactly. A
                    // new-format identifier that fails a checksum or lookup keeps that score and
                    // is not retried. For example, "12345678" fails both splits and scores 4.
                    int oldScore = scoreOldDic(dic, outA, converted);
                    score = mergeResults(row, score, oldScore, outA);
                }

                // For non-empty input the identifier output is written only on a zero score; for
                // any other score it is not written here.
                if (score == 0) {
                    foBind.setString(row, outA[0]);
                    codeBind.setString(row, outA[1]);

                    if (converted[0]) { //conversion happened => always substitute
                        vidBind.setString(row, outA[2]);
                        // FLAG_CLEANED is added after the score == 0 test, so a cleaned row
                        // reports 256 rather than 0.
                        if (!dic.equals(outA[2]) && outA[2] != null) {
                            score |= FLAG_CLEANED;
                        }
                    } else { //no conversion, 

                        if (!dic.equals(outA[2]) && outA[2] != null) {

                            //process preserveInputValue parameter
                            vidBind.setString(row, preserveInputValue ? dic : outA[2]);

                            score |= FLAG_CLEANED;
                        } else {
                            vidBind.setString(row, outA[2]);
                        }
                    }
                }

            } finally {
                si.score(row, score);
            }

        }

        /**
         * Merges results from new and old VAT scoring.
         */
        private int mergeResults(IRecord row, int score, int oldScore, String[] cleanParts) {
            // The old result counts as valid when its FLAG_INVALID_FORMAT bit is clear, even if it
            // carries office, checksum or lookup flags; those flags then become the row score.
            // When it is invalid, the new-format score is returned unchanged.
            if ((oldScore & FLAG_INVALID_FORMAT) == 0) {
                //old diC is valid
                //if treatOldVidAsInvalid is true => FLAG_OLD_VID is added to the invalid format score
                //else the new score depens on scoring
                if (!treatOldVidAsInvalid) {
                    score = oldScore;
                    foBind.setString(row, cleanParts[0]);
                    codeBind.setString(row, cleanParts[1]);
                } else {
                    // The result is FLAG_INVALID_FORMAT | FLAG_OLD_VID = 68, and the office and
                    // code outputs stay null.
                    score |= FLAG_OLD_VID;
                }
            }//else do nothing

            return score;
        }

        /**
         * Scores as a new format dic.
         */
        private int scoreNewDic(String dic, String[] outA) {
            // splitDic checks only that the total length is 10 to 12. The prefix comparison is
            // case-sensitive, so "cz12345678" is rejected here.
            String[] parts = splitDic(dic);

            if (parts == null) {
                return FLAG_INVALID_FORMAT;
            }

            if (!"CZ".equals(parts[0])) { //NOI18N
                return FLAG_INVALID_FORMAT;
            }

            int score = scoreCode(parts[1], outA);

            if (score == 0) {
                outA[2] = "CZ" + outA[1]; //NOI18N
            }

            return score;
        }

        private String[] splitDic(String dic) {
            // The bounds allow two prefix characters plus 8 to 10 code characters. Anything
            // shorter or longer goes straight to the old-format attempt.
            if (dic.length() < 10 || dic.length() > 12) {
                return null;
            }

            return new String[] {
                dic.substring(0, 2), dic.substring(2)
            };
        }

        /**
         * Scores as an old format dic.
         */
        private int scoreOldDic(String dic, String[] outA, boolean[] converted) {
            converted[0] = false;
            // The flag is reset first, so it reads false whenever the old path fails.
            String[] parts = splitOldDic(dic);

            if (parts == null) {
                return FLAG_INVALID_FORMAT;
            }

            String[] foCodeA = new String[1];
            // Both scores are ORed, so code problems and office problems are reported together.
            // The code is scored first, so an office code taken from a 6/7 assigned code is
            // already in outA[0] for the comparison below.
            int score = scoreCode(parts[1], outA) | scoreFinOfficeCode(parts[0], foCodeA);

            //scoring of the financial office also results in flags set
            if (outA[0] != null && !outA[0].equals(foCodeA[0])) {
                // The office code embedded in an assigned code differs from the leading office
                // code. outA[0] is then overwritten with the leading code, which is null if that
                // lookup failed.
                score |= FLAG_FO_DIFF;
            }

            outA[0] = foCodeA[0];

            if (score == 0) {

                // Example: "123-12345678" with valid parts gives "CZ12345678" when converting, and
                // filterRow then adds FLAG_CLEANED. Without conversion it gives "123-12345678",
                // which equals the input, so the score stays 0.
                if (convertOldVid) {
                    outA[2] = "CZ" + outA[1]; //NOI18N
                    converted[0] = true;
                } else {
                    outA[2] = outA[0] + "-" + outA[1]; //NOI18N
                }
            }

            return score;
        }

        /**
         * Scores the common (old & now) part of the DIC
         */
        private int scoreCode(String code, String[] outA) {
            // Length is checked after TextUtils.killNonDigits, so characters it removes do not
            // count toward the 8 to 10 range.
            code = TextUtils.killNonDigits(code);

            //scan the length
            if (code.length() < 8 || code.length() > 10) {
                return (FLAG_INVALID_FORMAT);
            }

            int score = 0;

            char[] codeAry = code.toCharArray();

            // Routing works as follows. Eight digits is a company number. Nine digits starting
            // with 6 or 7 is an assigned code carrying an office code in digits 1 to 3. Any other
            // nine or ten digits go to scoreBN.
            if (codeAry.length == 8) { //IC number

                score |= scoreCN(code);

            } else if (codeAry.length == 9 && (codeAry[0] == '6' || codeAry[0] == '7')) { //assigned code with financial office
                score |= scoreAssignedCode(codeAry, outA);

            } else { //BN
                score |= scoreBN(codeAry);
            }

            if (score == 0) {
                // Only a fully clean code is stored, so outA[1] stays null after any flag.
                outA[1] = code;
            }

            return score;
        }

        /**
         * An invalid length ends the check with FLAG_INVALID_FORMAT alone. Otherwise date and
         * checksum failures are reported together, for example 32 | 16 = 48.
         */
        private int scoreBN(char[] bn) {
            if (!BirthNumberUtil.validateLength(bn)) {
                return FLAG_INVALID_FORMAT;
            }

            int score = 0;

            if (!BirthNumberUtil.validateBirthDateLength(bn)) {
                score |= FLAG_BN_DATE;
            }

            if (!BirthNumberUtil.validateCheckSum(bn)) {
                score |= FLAG_BN_CHECKSUM;
            }

            return score;
        }

        private int scoreAssignedCode(char[] code, String[] outA) {
            // Repeats the routing condition from scoreCode, so this method also holds when called
            // on its own.
            if (code.length != 9 || !(code[0] == '6' || code[0] == '7')) {
                return FLAG_INVALID_FORMAT;
            }
            // Takes three characters starting at index 1, so "612312345" gives office code "123".
            String foCode = new String(code, 1, 3);

            return scoreFinOfficeCode(foCode, outA) | scoreCheckSum(code);
        }

        private int scoreCheckSum(char[] code) {
            // TODO
            return (0);
        }

        private int scoreCN(String code) {
            // The checksum is tested before the lookup, so a number that fails both reports only
            // FLAG_IC_CHECKSUM (512).
            if (!CompanyUtil.checkSum(code)) {
                return FLAG_IC_CHECKSUM;
            }

            // A negative lookup result is treated as not found.
            if (cnLookup.lookup(code) < 0) {
                return FLAG_COMPANY_NUMBER;
            }

            return 0;
        }

        /**
         * Scores a financial office code, returns a flag, stores the FO code into outA[0].
         */
        private int scoreFinOfficeCode(String foCode, String[] outA) {
            //get the FO code
            foCode = TextUtils.killNonDigits(foCode);
            // Exactly three digits must remain after stripping; anything else is a format error
            // rather than an unknown office.
            if (foCode.length() != 3) {
                return FLAG_INVALID_FORMAT;
            }

            if (foLookup.lookup(foCode) < 0) {
                return FLAG_FIN_OFFICE;
            }

            // outA may be null. The office code is stored only when it is found, so a failed
            // lookup leaves the slot unchanged.
            if (outA != null) {
                outA[0] = foCode;
            }

            return 0;
        }

        private String[] splitOldDic(String dic) {
            // At least 11 characters are needed: three office characters, an optional separator
            // and a code of eight or more characters.
            if (dic == null || dic.length() < 11) {
                return null;
            }

            // A character at index 3 that is neither a letter nor a digit is taken as a separator
            // and skipped. For example, "123-12345678" splits into "123" and "12345678"; this
            // branch has no upper length bound.
            char sep = dic.charAt(3);

            if (!Character.isLetterOrDigit(sep)) {
                return new String[] {
                    dic.substring(0, 3), dic.substring(4)
                };
            }

            //no separator, the code directly follows the financial office code
            if (dic.length() < 11 || dic.length() > 13) {
                return null;
            }

            // Without a separator the code starts at index 3, so "12312345678" splits into "123"
            // and "12345678".
            return new String[] {
                dic.substring(0, 3), dic.substring(3)
            };
        }

        private void start(IProcessContext context) throws Exception {
            IFileSystem fs = context.getFileSystem();
            // Both lookup files are resolved by their configured names through the process file
            // system. An exception here propagates out of the constructor and createFilter.
            foLookup = LookupFactory.createTableLookup(fs.getFile(foLookupFileName), context);
            cnLookup = LookupFactory.createTableLookup(fs.getFile(cnLookupFileName), context);
        }

    }

    /**
     * Shared scorer; each instance creates its own ScorerInstance bound to the source record
     * format.
     */
    public Scorer getScorer() {
        return scorer;
    }

    /**
     * Required simple expression that must return a string; it is evaluated once per row.
     */
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @Required
    @PropertyCategory("propertyCategory.bindings")
    public String getIn() {
        return in;
    }

    public void setIn(String in) {
        this.in = in;
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyCategory("propertyCategory.bindings")
    public String getOutVid() {
        return outVid;
    }

    public void setOutVid(String outVid) {
        this.outVid = outVid;
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyCategory("propertyCategory.bindings")
    public String getOutFinOff() {
        return outFinOff;
    }

    public void setOutFinOff(String outFinOff) {
        this.outFinOff = outFinOff;
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyCategory("propertyCategory.bindings")
    public String getOutCode() {
        return outCode;
    }

    public void setOutCode(String outCode) {
        this.outCode = outCode;
    }

    @Override
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        // Each call creates a new TheInstance, which copies the current options and opens both
        // lookup files again.
        return new TheInstance(context);
    }

}
