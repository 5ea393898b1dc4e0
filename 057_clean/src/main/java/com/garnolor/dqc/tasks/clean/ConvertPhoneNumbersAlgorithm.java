/*
 * Configures a filter step that turns a phone number, with an optional separate area code, into a
 * national number. It uses a three-column lookup table of prefix rules, and for each row it writes
 * the result to a column and OR-ed flag bits to a scorer. createFilter builds TheInstance, which
 * binds both expressions and reads the table once into two prefix search trees. Then, for each
 * row, filterRow keeps only the digits, searches the trees, sets the output column and records the
 * flags.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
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
import com.garnolor.dqc.tasks.clean.util.DigitPrefixable;
import com.garnolor.dqc.tasks.clean.util.ISearchable;
import com.garnolor.dqc.tasks.clean.util.PrefixSearchTree;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.io.File;
import java.util.Iterator;

@Algorithm(
        smallIcon = "icons/ConvertPhoneNumbersAlgorithm.small.png",
        largeIcon = "icons/ConvertPhoneNumbersAlgorithm.large.png",
        category = @AlgorithmCategory("category.business_contacts")
)
public class ConvertPhoneNumbersAlgorithm extends FilterStepConfigBase {

    /**
     * Each flag is its own bit, so several can be OR-ed into one score; e.g. a null area code with
     * a converted number gives 2 | 128 = 130.
     */
    public static final int FLAG_PN_NULL = 1;
    public static final int FLAG_AC_NULL = 2;
    public static final int FLAG_PN_UNKNOWN = 4;
    public static final int FLAG_PN_NONSENSE = 8;
    public static final int FLAG_AC_NONSENSE = 16;
    public static final int FLAG_PN_LENGTH = 32;
    public static final int FLAG_PN_NEW_FORMAT = 64;
    public static final int FLAG_PN_CONVERTED = 128;

    /**
     * Each explanation pairs a code with one flag bit, so a score can be reported bit by bit.
     */
    public static final ScoreExplanation SE_PN_NULL = new ScoreExplanation("CPN_PN_NULL", FLAG_PN_NULL);
    public static final ScoreExplanation SE_AC_NULL = new ScoreExplanation("CPN_AC_NULL", FLAG_AC_NULL);
    public static final ScoreExplanation SE_PN_UNKNOWN = new ScoreExplanation("CPN_PN_UNKNOWN", FLAG_PN_UNKNOWN);
    public static final ScoreExplanation SE_PN_NONSENCE = new ScoreExplanation("CPN_PN_NONSENSE", FLAG_PN_NONSENSE);
    public static final ScoreExplanation SE_AC_NONSENCE = new ScoreExplanation("CPN_AC_NONSENSE", FLAG_AC_NONSENSE);
    public static final ScoreExplanation SE_PN_LENGTH = new ScoreExplanation("CPN_PN_LENGTH", FLAG_PN_LENGTH);
    public static final ScoreExplanation SE_PN_NEW_FORMAT = new ScoreExplanation("CPN_PN_NEW_FORMAT", FLAG_PN_NEW_FORMAT);
    public static final ScoreExplanation SE_PN_CONVERTED = new ScoreExplanation("CPN_PN_CONVERTED", FLAG_PN_CONVERTED);


    private String phoneNumber;
    private String areaCode;
    private String nationalNumber;
    /**
     * When false, a row that yields no national number gets the given area code plus the raw phone
     * number instead of null.
     */
    private boolean omitIfNotConverted = true;
    private String conversionTableFileName;
    private Scorer scorer = new Scorer(getClass());

    public ConvertPhoneNumbersAlgorithm() {
        super(
                "ER0Dpoubdu+LC0Dpoubdu0TL ER0Dpoubdu+LC0Dpoubdu0D["
        );
    }

    /**
     * Names a .lkp lookup file with three string columns; readConversionTable resolves it through
     * the process file system and rejects any other column count.
     */
    @Required
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = {DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING})
    @FileName(existing = true, extension = "lkp")
    @DisableProtocol(resource = true)
    public String getConversionTableFileName() {
        return conversionTableFileName;
    }


    public void setConversionTableFileName(String conversionTableFileName) {
        this.conversionTableFileName = conversionTableFileName;
    }

    public boolean isOmitIfNotConverted() {
        return omitIfNotConverted;
    }

    public void setOmitIfNotConverted(boolean omitIfNotConverted) {
        this.omitIfNotConverted = omitIfNotConverted;
    }


    public Scorer getScorer() {
        return scorer;
    }

    /**
     * Holds the per-run state: the bound expressions, the output binding and the two search trees
     * filled by the constructor.
     */
    public class TheInstance extends FilterStepBase {

        /**
         * Created from the source record format, since scores are written to the same rows that
         * are filtered.
         */
        private ScorerInstance si = scorer.createInstance(getSourceEndpoint().getRecordFormat());
        private final IExpression.IExpressionInstance bPhoneNumberExpr;
        private final IExpression.IExpressionInstance bAreaCodeExpr;
        private final IProcessContext context;
        /**
         * Write binding for the column named by nationalNumber; every exit of filterRow sets it,
         * null included.
         */
        private StringBinding bNationalNumber = StepCreationHelper.createStringWrBinding(getSourceEndpoint(), nationalNumber);
        /**
         * Keys are old prefixes with a forced leading zero, and values are the info strings that
         * constructNationalNumber parses.
         */
        private ISearchable conversionTable;
        /**
         * Keys are new prefixes, and values are the full length a national number with that prefix
         * must have.
         */
        private ISearchable nationalNumbers;


        /**
         * The table is read here, so a missing file, a wrong column count or a non-numeric cell
         * makes construction fail.
         */
        public TheInstance(IAlgorithmContext ctx) throws Exception {
            context = ctx.getProcessContext();
            bPhoneNumberExpr = StepCreationHelper.createSimpleExpressionInstance(ConvertPhoneNumbersAlgorithm.this, phoneNumber, ctx);
            bAreaCodeExpr = StepCreationHelper.createSimpleExpressionInstance(ConvertPhoneNumbersAlgorithm.this, areaCode, ctx);
            readConversionTable(ctx.getProcessContext());
        }


        @Override
        public void filterRow(IRecord row) {
            int score = 0;
            String pn = (String)bPhoneNumberExpr.evaluate(new IRecord[]{row});
            String ac = (String)bAreaCodeExpr.evaluate(new IRecord[]{row});
            String pnStd = TextUtils.killNonDigits(pn);
            String acStd = TextUtils.killNonDigits(ac);
            // Area-code flags apply only when an area-code expression is configured; a value with
            // no digits is flagged and then treated as absent.
            if (StringUtil.trimToNull(areaCode) != null) {
                if (ac == null) {
                    score |= FLAG_AC_NULL;
                } else {
                    if (acStd.length() == 0) {
                        score |= FLAG_AC_NONSENSE;
                        ac = null;
                    }
                }
            }
            if (pn == null) {
                score |= FLAG_PN_NULL;
            } else {
                if (pnStd.length() == 0) {
                    score |= FLAG_PN_NONSENSE;
                    pn = null;
                }
            }

            // Without a usable phone number, only the flags are recorded and the output is null.
            if (pn == null) {
                si.score(row, score);
                bNationalNumber.setString(row, null);
                return;
            }
            // Any letter in the area code or the number marks the whole value as nonsense; a
            // missing area code adds "".
            if (TextUtils.killNonLetters(StringUtil.nvl(new String[]{ac, ""}) + pn).length() != 0) {
                score |= FLAG_PN_NONSENSE;
                si.score(row, score);
                bNationalNumber.setString(row, null);
                return;
            }
            // acpn is all digits of area code plus number, and unifiedPN is the same with a
            // leading zero; e.g. "2" and "123 456" give "2123456" and "02123456".
            String acpn = getUnifiedPhoneNumber(ac, pn);
            String unifiedPN = fixLeadingZero(acpn, true);
            String givenAc = ac;
            // ac now holds either the given area code or a digit group split off the number; it
            // matters only for telling new format from converted.
            ac = parseAC(ac, pn);
            String nn = null;
            DigitPrefixable key = new DigitPrefixable(unifiedPN);
            String result = (String)conversionTable.search(key, false);
            if (result == null) {
                // With no old-prefix rule, the number is checked as already being in the new
                // format: its length must equal the expected length stored for the new prefix.
                Integer nLen = (Integer)nationalNumbers.search(new DigitPrefixable(acpn), false);
                if (nLen == null) {
                    score |= FLAG_PN_UNKNOWN;
                } else {
                    if (nLen == acpn.length()) {
                        score |= FLAG_PN_NEW_FORMAT;
                        nn = acpn;
                    } else {
                        score |= FLAG_PN_LENGTH;
                    }
                }
            } else {
                // A rule whose lengths don't add up gives null and the length flag.
                nn = constructNationalNumber(result, unifiedPN);
                if (nn == null) {
                    score |= FLAG_PN_LENGTH;
                } else {
                    // A result equal to the input digits, with no area code found, counts as
                    // already new.
                    if (acpn.equals(nn) && ac == null) score |= FLAG_PN_NEW_FORMAT;
                    else score |= FLAG_PN_CONVERTED;
                }
            }
            // With conversion failed and omission off, the given area code (not the parsed one)
            // plus the raw number is written.
            if (nn == null && !omitIfNotConverted) nn = StringUtil.nvl(new String[]{givenAc, ""}) + pn;
            si.score(row, score);
            bNationalNumber.setString(row, nn);
        }

        /**
         * Returns the first run of digits that is followed by a non-digit character: "(02) 123"
         * gives "02", "02 123" gives "02", and "123456" gives null.
         */
        private String parseAC(String ac, String pn) {
            if (ac != null) return ac;
            String pnc = TextUtils.killDigits(pn);
            if (pnc == null) return null;
            char[] cc = pnc.toCharArray();
            int lp = -1;
            for (int i = 0; i < cc.length; i++) {
                int p = pn.indexOf(cc[i], lp + 1);
                if (p > lp + 1) return pn.substring(lp + 1, p);
                lp = p;
            }
            return null;
        }

        /**
         * Joins area code and number before stripping, so separators in either part are dropped.
         */
        private String getUnifiedPhoneNumber(String ac, String pn) {
            pn = StringUtil.nvl(new String[]{ac, ""}) + pn;
            pn = TextUtils.killNonDigits(pn);
            return pn;
        }

        /**
         * With true, a missing leading zero is added; with false, one leading zero is removed, and
         * "0" becomes "".
         */
        private String fixLeadingZero(String str, boolean letThereBeZero) {
            if (letThereBeZero) {
                if (!str.startsWith("0")) return "0" + str;
                else return str;
            } else {
                if (!str.startsWith("0")) return str;
                if (str.length() == 1) return "";
                return str.substring(1);
            }
        }

        // info holds prefix length, variable part length, new prefix and old prefix, separated by '\0'
        private String constructNationalNumber(String info, String number) {
            // The prefix length already counts the forced zero. E.g. a row "21", "6", "221" gives
            // key "021" and info "3", "6", "221", "021", so "021123456" (length 9 = 3 + 6) becomes
            // "221123456".
            String[] parts = StringUtil.split(info, '\0');
            int origLen = number.length();
            int origVarLen = Integer.parseInt(parts[1]);
            int origPrefixLen = Integer.parseInt(parts[0]);
            if (origLen != origPrefixLen + origVarLen) return null;
            String varNumber = number.substring(origLen - origVarLen);
            return parts[2] + varNumber;
        }

        /**
         * Fills both trees from the same rows: an old prefix gives the rewrite rule, and a new
         * prefix gives the expected result length.
         */
        private void readConversionTable(IProcessContext ctx) throws Exception {
            File ctFile = context.getFileSystem().getFile(conversionTableFileName);
            TableLookup lookup = LookupFactory.createTableLookup(ctFile, null);


            try {
                AssertUtil.assertTrue(lookup.getColumnNames().length == 3,
                        "the indexed table ('" + ctFile.getName() + "') in use must have exactly 3 columns.");


                // The trees are built here rather than at declaration, so a failure leaves them
                // null and the constructor fails.
                conversionTable = new PrefixSearchTree(new DigitPrefixable(""));
                PrefixSearchTree conversionPST = (PrefixSearchTree)conversionTable;
                nationalNumbers = new PrefixSearchTree(new DigitPrefixable(""));
                PrefixSearchTree nnPST = (PrefixSearchTree)nationalNumbers;
                Iterator iter = lookup.getTableRecordIterator(0);


                while (iter.hasNext()) {
                    TableRecord tr = (TableRecord)iter.next();

                    IRecord rec = tr.getRecord();

                    // All three cells must parse as ints before use, which also keeps the parseInt
                    // calls in constructNationalNumber from failing.
                    ensureNumber((String)rec.internalGet(0));
                    ensureNumber((String)rec.internalGet(1));
                    ensureNumber((String)rec.internalGet(2));
                    String col1 = (String)rec.internalGet(0);
                    String col2 = (String)rec.internalGet(1);
                    String col3 = (String)rec.internalGet(2);
                    // Old prefixes get the same leading zero that filterRow forces onto unifiedPN,
                    // so keys and searches match.
                    if (!col1.startsWith("0")) col1 = "0" + col1;
                    conversionPST.add(new DigitPrefixable(col1), col1.length() + "\0" + col2 + "\0" + col3 + "\0" + col1, false);
                    // The expected length is the new prefix plus the variable part; in the example
                    // above, "221" and "6" give 9.
                    nnPST.add(new DigitPrefixable(col3), new Integer(col3.length() + Integer.parseInt(col2)), true);
                }
            } finally {
                // Closing in finally releases the lookup even when a row fails validation.
                lookup.close();
            }

        }

        /**
         * Checks only that the text parses as an int, so values outside the int range, such as
         * long digit strings, are rejected.
         */
        private void ensureNumber(String str) {
            try {
                Integer.parseInt(str);
            } catch (NumberFormatException e) {
                throw new IllegalStateException("Value is not a number: '" + str + "'", e);
            }
        }

    }

    @Required
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * filterRow treats a blank value here as having no area code, which turns off the area-code
     * flags.
     */
    @Required
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Output column for the converted number, written as a string.
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getNationalNumber() {
        return nationalNumber;
    }

    public void setNationalNumber(String nationalNumber) {
        this.nationalNumber = nationalNumber;
    }

    /**
     * Each call builds a new instance, which reads the conversion table again.
     */
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        return new TheInstance(context);
    }

}
