/*
 * Validates and optionally repairs a vehicle identification number taken from each record, and
 * writes the cleaned VIN plus any manufacturer, model and production year it can find to output
 * columns. A per-row VINState carries the inputs, the outputs and a bit set of flags through the
 * steps in fixed order: clean the format, look up lookup-file entries by the first three
 * characters and by a mask, verify the check digit, then decode the year. Two lookup files work
 * together: the first maps the three-character prefix to mask keys, and the second maps each key
 * to manufacturer, model and position data. At the end the flags decide whether the VIN is
 * blanked, and they are passed to the scorer.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.bindings.BooleanBinding;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Configuration side of the step: holds the bound expressions, output column names, lookup file
 * names and options, and builds a TheInstance that does the per-row work with them.
 */
@DisplayName("label.validateVIN")
@Algorithm(largeIcon = "icons/ValidateVinAlgorithm.large.png", smallIcon = "icons/ValidateVinAlgorithm.small.png",
        category = @AlgorithmCategory(value = "category.business_cars", smallIcon = "icons/category.vehicles.small.png"))
public class ValidateVinAlgorithm extends FilterStepConfigBase {
    /**
     * Only these upper-case Latin letters, plus digits, pass validateChars; lower-case letters are
     * never accepted.
     */
    public static final String ALLOWED_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Indexed by a letter's offset from 'A' in substituteVin to turn each letter into one digit
     * character before weighting.
     */
    public static final String SUBSTITUTION_VECTOR = "12345678112345070923456789";
    /**
     * Sixteen weights, one for each VIN character left after the check character is removed,
     * applied in order by calculateCrc.
     */
    public static final int[] WEIGHT_VECTOR = {8, 7, 6, 5, 4, 3, 2, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    /**
     * cleanVin rewrites each of these characters to the character at the same index of
     * TRANSLATED_SIMILAR_CHARS before any other check.
     */
    public static final String SIMILAR_CHARS = "IOQ";
    public static final String TRANSLATED_SIMILAR_CHARS = "100";
    /**
     * Positions here and below are 1-based VIN character positions, used when the lookup data
     * gives no position.
     */
    public static final int DEFAULT_YEAR_POSITION = 10;
    public static final int DEFAULT_CRC_POSITION = 9;
    /**
     * Thirty year codes; a code's index is added to VIN_CODES_START_DATE and then to multiples of
     * 30, so each code stands for a repeating series of years.
     */
    public static final String PROD_YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";
    /**
     * Year of the code at index 0 and the lower bound for hint and guessed-year range checks.
     */
    public static final int VIN_CODES_START_DATE = 1980;

    /**
     * Read once when the class loads, so a long run keeps the same upper bound for years.
     */
    private static final int CURRENT_YEAR = GregorianCalendar.getInstance().get(java.util.Calendar.YEAR);

    /**
     * Each flag is its own bit so several can be OR-ed into VINState.fFlags and tested or cleared
     * one at a time.
     */
    private static final int FLAG_VIN_NULL = 0x00000001;
    private static final int FLAG_VIN_BAD_CRC = 0x00000002;
    private static final int FLAG_VIN_FIXED = 0x00000004;
    private static final int FLAG_VIN_BAD_FORMAT = 0x00000008;
    private static final int FLAG_VIN_CRC_FIXED = 0x00000010;
    private static final int FLAG_VIN_POSSIBLY_NO_CRC = 0x00000020;
    private static final int FLAG_VIN_PY_HINT_MISSING = 0x00000040;
    private static final int FLAG_VIN_PY_HINT_INVALID = 0x00000080;
    private static final int FLAG_VIN_PY_INVALID = 0x00000200;
    private static final int FLAG_VIN_PY_MISMATCH = 0x00000400;
    private static final int FLAG_VIN_PY_GUESS = 0x00000800;
    private static final int FLAG_VIN_YEAR_AROUND = 0x00002000;

    private static final int FLAG_VIN_WMI_NOT_FOUND = 0x00004000;
    private static final int FLAG_VIN_MANU_MULTIPLE = 0x00008000;
    private static final int FLAG_VIN_MANU_MISMATCH = 0x00010000;
    private static final int FLAG_VIN_MANU_MISSING = 0x00020000;

    /**
     * Any of these bits makes setOutputValues blank the output VIN when omitInvalidVIN is set.
     */
    int BAD_MASK = FLAG_VIN_NULL | FLAG_VIN_BAD_CRC | FLAG_VIN_BAD_FORMAT | FLAG_VIN_WMI_NOT_FOUND | FLAG_VIN_MANU_MISMATCH;
    /**
     * Year problems that also blank the VIN, except when the year position was only guessed.
     */
    int ERROR_YEAR_MASK = FLAG_VIN_PY_INVALID | FLAG_VIN_PY_MISMATCH;

    // LOOKUP FILE COLUMNS
    private static final int VINFO_ID = 0;
    /**
     * Column indexes into a row of the VIN info lookup, after the key column at VINFO_ID.
     */
    private static final int VINFO_MAN = 1;
    private static final int VINFO_MDL = 2;
    private static final int VINFO_VFR = 3;
    private static final int VINFO_CRP = 4;
    private static final int VINFO_YRP = 5;

    // special constants
    private static final int VINFO_VAL_UNKNOWN = -1;
    /**
     * Position cells in the lookup hold 0 when the VIN has no such part; an empty cell is read as
     * VINFO_VAL_UNKNOWN by getIntFromCIFEntry.
     */
    private static final int VINFO_VAL_NOT_PRESENT = 0;
    // separators for wmi lookup
    private static final char MASK_SKIP_SIGN = '*';
    /**
     * A lookup key is a mask, this sign, then a manufacturer name; '*' in the mask matches any VIN
     * character.
     */
    private static final char MASK_SEP_SIGN = '_';

    // scoring
    public static final ScoreExplanation SE_VIN_NULL = new ScoreExplanation("VIN_NULL", FLAG_VIN_NULL);
    /**
     * Each explanation ties a label to one flag bit so the scorer can report which checks fired
     * for a record.
     */
    public static final ScoreExplanation SE_BAD_CRC = new ScoreExplanation("VIN_BAD_CRC", FLAG_VIN_BAD_CRC);
    public static final ScoreExplanation SE_FIXED = new ScoreExplanation("VIN_FIXED", FLAG_VIN_FIXED);
    public static final ScoreExplanation SE_BAD_FORMAT = new ScoreExplanation("VIN_BAD_FORMAT", FLAG_VIN_BAD_FORMAT);
    public static final ScoreExplanation SE_CRC_FIXED = new ScoreExplanation("VIN_CRC_FIXED", FLAG_VIN_CRC_FIXED);
    public static final ScoreExplanation SE_NO_POSSIBLY_NO_CRC = new ScoreExplanation("VIN_CRC_GUESS_FAIL", FLAG_VIN_POSSIBLY_NO_CRC);
    public static final ScoreExplanation SE_PY_HINT_MISSING = new ScoreExplanation("VIN_PY_HINT_MISSING", FLAG_VIN_PY_HINT_MISSING);
    public static final ScoreExplanation SE_PY_HINT_INVALID = new ScoreExplanation("VIN_PY_HINT_INVALID", FLAG_VIN_PY_HINT_INVALID);
    public static final ScoreExplanation SE_PY_INVALID = new ScoreExplanation("VIN_PY_INVALID", FLAG_VIN_PY_INVALID);
    public static final ScoreExplanation SE_PY_DIFF = new ScoreExplanation("VIN_PY_MISMATCH", FLAG_VIN_PY_MISMATCH);
    public static final ScoreExplanation SE_VIN_WMI_NOT_FOUND = new ScoreExplanation("VIN_WMI_NOT_FOUND", FLAG_VIN_WMI_NOT_FOUND);
    public static final ScoreExplanation SE_VIN_MANU_MULTIPLE = new ScoreExplanation("VIN_MANU_MULTIPLE", FLAG_VIN_MANU_MULTIPLE);
    public static final ScoreExplanation SE_MANU_MISMATCH = new ScoreExplanation("VIN_MANU_MISMATCH", FLAG_VIN_MANU_MISMATCH);
    public static final ScoreExplanation SE_MANU_MISSING = new ScoreExplanation("VIN_MANU_MISSING", FLAG_VIN_MANU_MISSING);
    public static final ScoreExplanation SE_PY_GUESS = new ScoreExplanation("VIN_PY_GUESS", FLAG_VIN_PY_GUESS);
    public static final ScoreExplanation SE_VIN_YEAR_AROUND = new ScoreExplanation("VIN_YEAR_AROUND", FLAG_VIN_YEAR_AROUND);

    /**
     * Default lower bound for the production year range when the matched entry's valid-from column
     * is empty.
     */
    private static final int DEFAULT_VALID_FROM = 1981;

    /**
     * Per-row working state, created fresh for each record so nothing carries from one row to the
     * next. Null Booleans mean "not determined", which the output bindings receive as-is.
     */
    private static class VINState {
        private String fVinIn;
        private String fVinOut;
        private String fManIn;
        private String fManOut;
        private Integer fYearIn;
        private Integer fYearOut;
        private String fModelOut;
        private Boolean fHasCrc;
        private Boolean fHasYear;

        /**
         * Accumulated FLAG_VIN_* bits; steps only OR bits in, except the CRC repair logic, which
         * also clears them.
         */
        int fFlags;

        /**
         * Evaluates the VIN expression once per row; the manufacturer and year expressions are
         * optional and give null when not bound.
         */
        public VINState(IRecord row, IExpression.IExpressionInstance bVin, IExpression.IExpressionInstance bMan, IExpression.IExpressionInstance bYear) {
            super();
            IRecord[] data = new IRecord[]{row};
            fVinOut = fVinIn = (String) bVin.evaluate(data);
            fManIn = (bMan != null ? (String) bMan.evaluate(data) : null);
            fManOut = null;
            fYearIn = (bYear != null ? (Integer) bYear.evaluate(data) : null);
            fYearOut = null;
        }

        /**
         * Works for every flag defined above because each is a single positive bit below the sign
         * bit.
         */
        public boolean hasFlag(final int flag) {
            return (fFlags & flag) > 0;
        }
    }

    private String vin;
    private String year;
    private String manu;
    private String outVin;
    private String outYear;
    private String outManu;
    private String outModel;
    private String outHasCheckDigit;
    private String outHasProdYear;
    /**
     * Created with this class so the score explanations declared here can be registered against
     * it.
     */
    private final Scorer scorer = new Scorer(getClass());
    /**
     * When true, a wrong check character is replaced by the computed one instead of rejecting the
     * VIN.
     */
    private boolean doRepair = false; // by default don't repair
    private boolean allowYearAround = true;
    private String wmiFileName = null;
    private String vinInfoFileName = null;
    /**
     * When true, a VIN with serious flags is written as null to the output column.
     */
    private boolean omitInvalidVIN = true;

    public ValidateVinAlgorithm() {
        super("ER0Dbs");
    }

    @Override
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        return new TheInstance(this, context);
    }


    public boolean isDoRepair() {
        return doRepair;
    }


    public void setDoRepair(boolean doRepair) {
        this.doRepair = doRepair;
    }

    public boolean isOmitInvalidVIN() {
        return omitInvalidVIN;
    }

    public void setOmitInvalidVIN(boolean omitInvalidVIN) {
        this.omitInvalidVIN = omitInvalidVIN;
    }

    @FileName(existing = true, extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = {DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING,
            DataTypeEnum.INTEGER, DataTypeEnum.INTEGER, DataTypeEnum.INTEGER})
    @Required
    public String getVinInfoFileName() {
        return vinInfoFileName;
    }

    public void setVinInfoFileName(String vinInfoFileName) {
        this.vinInfoFileName = vinInfoFileName;
    }

    public Scorer getScorer() {
        return scorer;
    }

    public boolean isAllowYearAround() {
        return allowYearAround;
    }

    public void setAllowYearAround(boolean allowYearAround) {
        this.allowYearAround = allowYearAround;
    }

    @FileName(existing = true, extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = {DataTypeEnum.STRING})
    @Required
    public String getWmiFileName() {
        return wmiFileName;
    }

    public void setWmiFileName(String wmiFileName) {
        this.wmiFileName = wmiFileName;
    }

    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @Required
    public String getVin() {
        return vin;
    }

    public void setVin(String vinInfo) {
        this.vin = vinInfo;
    }

    @Expression(simple = true, returnType = DataTypeEnum.INTEGER)
    @PropertyCategory("propertyCategory.bindings")
    public String getYear() {
        return year;
    }

    public void setYear(String yearInfo) {
        this.year = yearInfo;
    }

    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getManu() {
        return manu;
    }

    public void setManu(String manuInfo) {
        this.manu = manuInfo;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutVin() {
        return outVin;
    }

    public void setOutVin(String vinOutInfo) {
        this.outVin = vinOutInfo;
    }

    @Column(expectedColumnTypes = DataTypeEnum.INTEGER)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutYear() {
        return outYear;
    }

    public void setOutYear(String yearOutInfo) {
        this.outYear = yearOutInfo;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutManu() {
        return outManu;
    }

    public void setOutManu(String manuOutInfo) {
        this.outManu = manuOutInfo;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutModel() {
        return outModel;
    }

    public void setOutModel(String modelOutInfo) {
        this.outModel = modelOutInfo;
    }

    @Column(expectedColumnTypes = DataTypeEnum.BOOLEAN)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutHasCheckDigit() {
        return outHasCheckDigit;
    }

    public void setOutHasCheckDigit(String outHasCheckDigit) {
        this.outHasCheckDigit = outHasCheckDigit;
    }

    @Column(expectedColumnTypes = DataTypeEnum.BOOLEAN)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutHasProdYear() {
        return outHasProdYear;
    }

    public void setOutHasProdYear(String outHasProdYear) {
        this.outHasProdYear = outHasProdYear;
    }

    private class TheInstance extends FilterStepBase {
        /**
         * Scorer instance built for the source record format; setOutputValues passes it each row's
         * flag bits.
         */
        private final ScorerInstance si = ValidateVinAlgorithm.this.scorer.createInstance(ValidateVinAlgorithm.this.getSourceEndpoint().getRecordFormat());
        private final IExpression.IExpressionInstance bVin;
        private final IExpression.IExpressionInstance bManuIn;
        private final IExpression.IExpressionInstance bYear;
        private final StringBinding bVinOut;
        private final StringBinding bManuOut;
        private final StringBinding bModelOut;
        private final IntBinding bYearOut;
        private final BooleanBinding bHasCheckDigitOut;
        private final BooleanBinding bHasYearDigitOut;
        private final TableLookup wmiLookup;
        private final TableLookup vinInfoLookup;

        /**
         * Creates read expressions for the inputs and write bindings for the outputs; the code
         * below treats a null binding as an unused option. Both lookups must open here, before any
         * row is filtered.
         */
        public TheInstance(final ValidateVinAlgorithm cfg, final IAlgorithmContext context) throws Exception {
            // create bindings
            bVin = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getVin(), context);
            // Manufacturer and year inputs are optional; later steps check these instances for
            // null before using them.
            bManuIn = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getManu(), context);
            bYear = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getYear(), context);
            bVinOut = StepCreationHelper.createStringWrBinding(cfg.getTargetEndpoint(), cfg.getOutVin());
            bManuOut = StepCreationHelper.createStringWrBinding(cfg.getTargetEndpoint(), cfg.getOutManu());
            bModelOut = StepCreationHelper.createStringWrBinding(cfg.getTargetEndpoint(), cfg.getOutModel());
            bYearOut = StepCreationHelper.createIntWrBinding(cfg.getTargetEndpoint(), cfg.getOutYear());
            bHasCheckDigitOut = StepCreationHelper.createBoolWrBinding(cfg.getTargetEndpoint(), cfg.getOutHasCheckDigit());
            bHasYearDigitOut = StepCreationHelper.createBoolWrBinding(cfg.getTargetEndpoint(), cfg.getOutHasProdYear());

            // lookups
            IFileSystem fs = ValidateVinAlgorithm.this.getModel().getModelContext().getFileSystem();
            // Both file names are required properties, so a path that cannot be resolved stops
            // step creation.
            try {
                wmiLookup = LookupFactory.createTableLookup(fs.getFile(wmiFileName), context.getProcessContext());
                vinInfoLookup = LookupFactory.createTableLookup(fs.getFile(vinInfoFileName), context.getProcessContext());
            } catch (PathException e) {
                // Only the message of the path error is carried into the new exception.
                throw new IllegalStateException(e.getMessage());
            }
        }

        /**
         * Groups VIN info rows by the manufacturer part of their key, the text after the first
         * '_'. For example, keys "ABC1_FOO" and "ABC2_FOO" fall into one "FOO" list.
         */
        private Map<String, List<String[]>> splitInfosByManufacturer(List<String[]> infos) {
            Map<String, List<String[]>> ibm = new HashMap<String, List<String[]>>();
            for (String[] current : infos) {
                // indexOf gives -1 when there is no separator, so such a key is taken whole as its
                // manufacturer name.
                String cName = current[0].substring(current[0].indexOf(MASK_SEP_SIGN) + 1);
                List<String[]> l;
                if (ibm.containsKey(cName)) {
                    l = ibm.get(cName);
                    l.add(current);
                } else {
                    l = new ArrayList<String[]>();
                    l.add(current);
                    ibm.put(cName, l);
                }
            }

            return ibm;
        }

        /**
         * Narrows the candidate rows to the input manufacturer and sets fManOut when all
         * candidates share one manufacturer. Returns null when the input manufacturer matches none
         * of them, and the caller then keeps every candidate.
         */
        private List<String[]> getEntriesForManufacturer(List<String[]> infos, VINState state) {
            //split infos by manufacturer
            if (infos == null) {
                state.fFlags |= FLAG_VIN_WMI_NOT_FOUND;
                return null;
            }

            Map<String, List<String[]>> infosByManufs = splitInfosByManufacturer(infos);
            Set<String> manufs = infosByManufs.keySet();
            // Several manufacturers are flagged but not rejected here; setOutputValues decides
            // later, based on whether a manufacturer was given.
            if (manufs.size() > 1) {
                //return and postpone
                state.fFlags |= FLAG_VIN_MANU_MULTIPLE;
            } else if (manufs.size() == 1) {
                String[] values = infosByManufs.values().iterator().next().get(0);
                state.fManOut = values[VINFO_MAN];
            }
            // The input is upper-cased and accent-stripped before comparing with keys, so "foo"
            // matches a "FOO" key; blank input counts as no manufacturer.
            String unifInputMan = TextUtils.removeAccents(StringUtil.trimToNull(state.fManIn) != null ? state.fManIn.toUpperCase() : null);
            List<String[]> matchingManInfos = new ArrayList<String[]>();
            if (unifInputMan == null) {
                matchingManInfos.addAll(infos);
            } else {
                // The comparison is an exact map lookup against the key suffix, not a prefix or
                // fuzzy match.
                List<String[]> ibm = infosByManufs.get(unifInputMan);
                if (ibm != null) {
                    matchingManInfos.addAll(ibm);
                }
            }
            // Only a non-blank input manufacturer can produce a mismatch; with no input every
            // candidate is kept.
            if ((matchingManInfos.size() == 0) && (StringUtil.trimToNull(state.fManIn) != null)) {
                state.fFlags |= FLAG_VIN_MANU_MISMATCH;
                return null;
            }
            return matchingManInfos;
        }

        // main checking functions
        private void checkProdYear(IRecord row, String[] infoValues, List<String[]> allValues, VINState state, PartInfo pi) {
            // Nothing to decode when the VIN was rejected by the format or check-digit steps.
            if (state.fVinOut == null) {
                return;
            }

            // eval input
            Integer hintProdYear = null;
            // The hint is read from the row again and range-checked against 1980 up to next year;
            // an out-of-range hint is flagged but still used for comparison.
            if (bYear != null) {
                hintProdYear = (Integer) bYear.evaluate(new IRecord[]{row});
                if (hintProdYear == null) {
                    state.fFlags |= FLAG_VIN_PY_HINT_MISSING;
                } else {
                    //check range
                    checkProdYearRange(hintProdYear, state, FLAG_VIN_PY_HINT_INVALID, VIN_CODES_START_DATE, CURRENT_YEAR + 1);
                }
            }

            Integer vinProdYear = null;
            // With one best entry its year position is used; otherwise the position is agreed
            // across all candidate entries.
            if (infoValues != null) {
                vinProdYear = knownYearCheck(state, hintProdYear, infoValues, pi);
            } else {
                vinProdYear = guessYearCheck(state, hintProdYear, allValues, pi);
            }
            // The decoded year is dropped only when the lookup says the VIN carries no year; an
            // unknown presence still writes it.
            if (!Boolean.FALSE.equals(state.fHasYear)) {
                state.fYearOut = vinProdYear;
            }
        }

        private boolean checkConsistency(IRecord row, VINState state) {
            //consistency tests
            if (state.fVinIn == null) {
                // A null VIN stops all further checks; only the missing-input flags set earlier
                // remain.
                state.fFlags |= FLAG_VIN_NULL;
                return false;
            }

            // clean
            String cleaned = cleanVin(state);

            if (cleaned == null) {
                return false;
            }

            state.fVinOut = cleaned;

            return true;
        }

        /**
         * True when the first character is a digit from 1 to 5.
         */
        private boolean isUSForm(String vin) {
            char dc = vin.charAt(0);
            if (!Character.isDigit(dc)) {
                return false;
            }
            int val = Integer.parseInt("" + dc);
            return ((1 <= val) && (val <= 5));
        }

        private int getIntFromCIFEntry(String[] entry, int position, int nullValue) {
            // Empty or missing cells give nullValue; any other text must parse as an integer or a
            // NumberFormatException escapes.
            return (entry == null || entry[position] == null || "".equals(entry[position])) ? nullValue : Integer.parseInt(entry[position]);
        }

        /**
         * Works out where the check character sits and verifies it, updating fVinOut with a
         * repaired VIN when allowed. Returns false when the VIN is rejected; a postponed or absent
         * check counts as success.
         */
        private boolean checkCRC(IRecord row, String[] values, List<String[]> allEntries, VINState state, PartInfo crcInfo) {
            if (state.fVinOut == null) {
                return false;
            }

            // A 17-character VIN is needed because positions and the weight table assume that
            // length.
            if (state.fVinOut.length() != 17) {
                return false;
            }

            determineCrcInfo(state.fVinOut, values, allEntries, crcInfo);

            // -1 comes from conflicting or unknown lookup positions; it is only a hard error when
            // the check is mandatory.
            if (crcInfo.position == -1) {
                if (crcInfo.mandatory) {
                    state.fFlags |= FLAG_VIN_BAD_CRC;
                    return false;
                } else {
                    state.fFlags |= FLAG_VIN_POSSIBLY_NO_CRC;    // not mandatory, crc position unknown
                    return true;                                      // postpone
                }
            }

            // Position 0 means the lookup says this VIN has no check character, so nothing is
            // verified.
            if (crcInfo.position == 0) {
                state.fHasCrc = Boolean.FALSE;
                return true;
            }

            // A non-mandatory check leaves fHasCrc null, because a mismatch then only suggests the
            // VIN has no check character.
            if (crcInfo.mandatory) {
                state.fHasCrc = Boolean.TRUE;
            }

            // Null means the check character was wrong and repair is off.
            String out = validateWithCrcCheck(state, crcInfo.position, crcInfo.mandatory);
            if (out == null) {
                return false;
            }
            state.fVinOut = out;
            return true;
        }

        /**
         * Fills ci with the check character position and whether a mismatch is an error. A single
         * entry's explicit position makes it mandatory; with several entries the position must
         * agree across them; with no lookup data it falls back to position 9, not mandatory.
         */
        private PartInfo determineCrcInfo(String vinValue, String[] vinInfo, List<String[]> allVinInfos, PartInfo ci) {
            // The later branches each assign mandatory again before returning.
            ci.mandatory = isUSForm(vinValue);
            if (vinInfo != null) {
                ci.position = getIntFromCIFEntry(vinInfo, VINFO_CRP, VINFO_VAL_UNKNOWN);
                // An empty cell gives no certainty, so position 9 is tried without making a
                // mismatch an error.
                if (ci.position == VINFO_VAL_UNKNOWN) {
                    ci.position = DEFAULT_CRC_POSITION;
                    ci.mandatory = false; // possibly not even crc in the vin, the least we know the naming convences might be differen
                    return ci;
                }

                // The entry states the VIN has no check character.
                if (ci.position == VINFO_VAL_NOT_PRESENT) {
                    ci.mandatory = false;
                    return ci;
                }
                // Throws for a position outside 1..17, treating it as bad lookup data and stopping
                // processing.
                this.checkVinPositionValidity(ci.position, "crc");
                ci.mandatory = true;
            } else if (allVinInfos != null) {
                // Used when no single best entry exists, so every candidate must agree.
                determinePartPositionFromAll(allVinInfos, ci, VINFO_CRP, DEFAULT_CRC_POSITION);
            } else {
                ci.mandatory = false;
                ci.position = DEFAULT_CRC_POSITION;
            }

            return ci;
        }

        /**
         * Combines one position column across several entries into crcInfo. Any entry with 0 makes
         * the part absent; conflicting values give -1; otherwise the shared value is used,
         * mandatory only if every entry gave it. For example [9, 9] gives 9 mandatory, [9, empty]
         * gives 9 optional, [9, 8] gives -1.
         */
        private void determinePartPositionFromAll(List<String[]> defs, PartInfo crcInfo, int partPosition, int partDefaultPosition) {
            int intersection = VINFO_VAL_UNKNOWN;
            boolean mandatory = false;
            if (defs != null) {
                mandatory = true;

                for (String[] def : defs) {
                    // Each entry's cell is read on its own, so empty cells do not reset a position
                    // already found.
                    int cPos = getIntFromCIFEntry(def, partPosition, VINFO_VAL_UNKNOWN);
                    // One entry saying the part is absent ends the search at once, before any
                    // conflicting position is seen.
                    if (cPos == VINFO_VAL_NOT_PRESENT) {
                        crcInfo.mandatory = false;
                        crcInfo.position = VINFO_VAL_NOT_PRESENT;
                        return;
                    }

                    // One entry without data makes the result optional but does not block
                    // agreement among the others.
                    if (cPos == VINFO_VAL_UNKNOWN) {
                        mandatory = false;
                        continue;
                    }

                    // The same range check applies whatever part is being resolved, so a bad year
                    // position reports as "crc".
                    this.checkVinPositionValidity(cPos, "crc");

                    // The first position found becomes the reference, and every later one must
                    // equal it.
                    if (intersection != VINFO_VAL_UNKNOWN) {
                        if (intersection != cPos) {
                            // conflicting positions
                            crcInfo.mandatory = false;
                            crcInfo.position = VINFO_VAL_UNKNOWN;
                            return;
                        }
                    } else {
                        intersection = cPos;
                    }
                }
            }
            // When no entry gave a position, the default is used, still mandatory if no entry was
            // empty.
            if (intersection == VINFO_VAL_UNKNOWN) {
                intersection = partDefaultPosition;
            }

            crcInfo.mandatory = mandatory;
            crcInfo.position = intersection;
        }

        /**
         * Compares mask characters from index 3 on against the VIN; the first three are the prefix
         * used to fetch the keys and are not compared again. Example: mask "ABC*7" matches any VIN
         * whose fifth character is '7'.
         */
        private boolean compareVINStringContent(String orig, String mask) {
            int mLen = mask.length();

            // The mask is at most 14 characters, checked in isMatchingKey, so indexes stay within
            // a 17-character VIN.
            for (int i = 3; i < mLen; i++) {
                if (mask.charAt(i) == MASK_SKIP_SIGN) {
                    continue;                // skip
                }
                if (mask.charAt(i) != orig.charAt(i)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Accepts a key only when its mask part, the text before '_', has 3 to 14 characters and
         * fits the VIN.
         */
        private boolean isMatchingKey(String vin, String matchKey) {
            int iPos = matchKey.indexOf(MASK_SEP_SIGN);
            // Also rejects keys with no separator, since indexOf returns -1.
            if (iPos < 3) {
                return false;    // mask too short
            }
            // Masks longer than 14 characters are rejected.
            if (iPos > (3 + 11)) {
                return false;    // mask too long
            }
            return compareVINStringContent(vin, matchKey.substring(0, iPos));
        }

        /**
         * Collects the key column of each prefix-lookup row whose mask fits the VIN; returns an
         * empty list when there are no rows.
         */
        private List<String> getMatchingKeys(String vin, String[][] keys) {
            List<String> matchKeys = new ArrayList<String>();
            if (keys == null) {
                return matchKeys;
            }

            for (int i = 0; i < keys.length; i++) {
                if (isMatchingKey(vin, keys[i][0])) {
                    matchKeys.add(keys[i][0]);
                }
            }

            return matchKeys;
        }


        /**
         * Two-step lookup: the first three VIN characters fetch candidate keys, the keys are
         * filtered by mask, and each remaining key fetches its VIN info row. Returns null when the
         * prefix is unknown; keys missing from the info file are skipped.
         */
        private List<String[]> getRelevantVINInfos(String vin) {
            if (vin == null) {
                return null;
            }
            // The caller passes a cleaned 17-character VIN, so this substring is always in range.
            String wmi = vin.substring(0, 3);
            // getRows returns every row stored under the prefix, so several masks can share one
            // prefix.
            String[][] keys = wmiLookup.getRows(wmi);
            if (keys == null) {
                return null;
            }
            List<String[]> infos = new ArrayList<String[]>();
            //filter out relevant keys
            List<String> matchingKeys = getMatchingKeys(vin, keys);
            // Results keep the order of the prefix lookup rows.
            for (String key : matchingKeys) {
                String[] result = vinInfoLookup.get(key);
                if (result != null) {
                    infos.add(result);
                }
            }

            return infos;
        }

        /**
         * Counts the fixed, non-'*' characters after the prefix in an entry's mask, which measures
         * how specific it is. For "ABC*7*9_FOO" the mask part "*7*9" gives 2.
         */
        private int getMaskLen(String[] entry) {
            int divPos = entry[0].indexOf(MASK_SEP_SIGN);
            // Assumes the key has a separator at index 3 or later, as isMatchingKey checked before
            // the row was fetched.
            String mask = entry[0].substring(3, divPos);
            int cntr = 0;
            for (int i = 0; i < mask.length(); i++) {
                if (mask.charAt(i) == MASK_SKIP_SIGN) {
                    continue;
                }
                cntr++;
            }

            return cntr;
        }

        /**
         * Chooses the single most specific entry by mask length; returns null when the highest
         * length is shared, so the outputs must come from agreement instead.
         */
        private String[] getBestEntry(List<String[]> entries) {
            if (entries.size() == 1) {
                return entries.get(0);
            }

            String[] bestEntry = null;
            int bestEntryMaskLen = -1;
            // An empty list returns null, as no entry raises the best length.
            for (String[] cEntry : entries) {
                int curLen = getMaskLen(cEntry);
                if (curLen > bestEntryMaskLen) {
                    bestEntryMaskLen = curLen;
                    bestEntry = cEntry;
                } else if (curLen == bestEntryMaskLen) {
                    // A tie clears the pick, but a longer mask found later still wins: lengths 2,
                    // 2, 3 pick the third entry; 2, 3, 3 pick none.
                    bestEntry = null;
                }
            }

            return bestEntry;
        }

        /**
         * Returns the value at position when every entry holds an equal value, otherwise null;
         * null or empty input gives null.
         */
        private String returnIfSame(List<String[]> entries, int position) {
            if (entries == null) {
                return null;
            }

            String value = null;
            boolean set = false;
            for (String[] entry : entries) {
                if (!set) {
                    value = entry[position];
                    set = true;
                } else {
                    if (!ObjectUtils.objectsEqual(entry[position], value)) {
                        return null;
                    }
                }
            }

            return value;
        }

        /**
         * With no single best entry, manufacturer and model are written only when all candidates
         * agree; this overwrites any manufacturer set by getEntriesForManufacturer.
         */
        private void setupOutputFromBestEntry(String[] bestEntry, List<String[]> allEntries, VINState state) {
            if (bestEntry != null) {
                state.fManOut = bestEntry[VINFO_MAN];
                state.fModelOut = bestEntry[VINFO_MDL];
            } else {
                state.fManOut = returnIfSame(allEntries, VINFO_MAN);
                state.fModelOut = returnIfSame(allEntries, VINFO_MDL);
            }
        }

        /**
         * Runs the check and applies the repair policy: a wrong character is replaced when
         * doRepair is set, otherwise the VIN becomes null. A mismatch with a non-mandatory check
         * only sets the possible-no-check flag and keeps the VIN.
         */
        private String validateWithCrcCheck(VINState state, int position, boolean crcMandatory) {
            String vin = state.fVinOut;
            char crc = checkCrc(state, position, crcMandatory);

            boolean crcBad = state.hasFlag(FLAG_VIN_BAD_CRC);
            if (crcBad) {
                if (doRepair) {
                    // Positions are 1-based: for position 9 this keeps characters 1 to 8, puts in
                    // the computed character, and keeps 10 to 17.
                    vin = vin.substring(0, position - 1) + crc + vin.substring(position);
                    state.fFlags |= FLAG_VIN_CRC_FIXED;
                    state.fFlags &= ~FLAG_VIN_BAD_CRC;
                } else {
                    vin = null;
                    // Without repair the VIN is rejected, and the bad-check flag stays set.
                    state.fFlags &= ~FLAG_VIN_CRC_FIXED;
                }
            }

            return vin;
        }

        /**
         * Compares the decoded year with the hint and always returns the decoded year. A
         * difference of one counts as an allowed near match when allowYearAround is on, otherwise
         * it is a mismatch.
         */
        private Integer getComparedYear(Integer prodYear, Integer inYear, VINState state) {
            if (inYear.equals(prodYear)) {
                return inYear;
            }
            // For example a decoded 2005 with a hint of 2004 sets only the near-match flag when
            // allowed.
            if (Math.abs(prodYear - inYear) == 1) {            // related matches
                if (isAllowYearAround()) {
                    state.fFlags |= FLAG_VIN_YEAR_AROUND;
                } else {
                    state.fFlags |= FLAG_VIN_PY_MISMATCH;
                }
                return prodYear;
            }
            state.fFlags |= FLAG_VIN_PY_MISMATCH;

            return prodYear;
        }

        /**
         * Decodes the year from one matched entry; its position column decides presence, and its
         * valid-from column sets the lower bound of the range.
         */
        private Integer knownYearCheck(VINState state, Integer origProdYear, String[] values, PartInfo pi) {
            pi.position = getIntFromCIFEntry(values, VINFO_YRP, VINFO_VAL_UNKNOWN);
            pi.mandatory = false;

            if (pi.position == VINFO_VAL_NOT_PRESENT) {
                state.fHasYear = Boolean.FALSE;
                return null; // production year output not expected
            }

            // With no year position given, the default is only guessed when a check character is
            // expected, since both parts share the usual layout.
            if (pi.position == VINFO_VAL_UNKNOWN) {
                if (state.hasFlag(FLAG_VIN_POSSIBLY_NO_CRC) || Boolean.FALSE.equals(state.fHasCrc)) {
                    pi.position = VINFO_VAL_UNKNOWN;
                } else {
                    pi.position = DEFAULT_YEAR_POSITION;
                    state.fFlags |= FLAG_VIN_PY_GUESS;
                }
            } else {
                state.fHasYear = Boolean.TRUE;
                pi.mandatory = true;
            }

            //there is a match, take the latest possibility
            int validFrom = getIntFromCIFEntry(values, VINFO_VFR, DEFAULT_VALID_FROM);

            // The upper bound allows next year's codes.
            return processYear(state, pi, origProdYear, validFrom, CURRENT_YEAR + 1);
        }

        /**
         * Decodes the year using a position agreed across all candidates; any position that did
         * not come from full agreement is flagged as a guess.
         */
        private Integer guessYearCheck(VINState state, Integer hintYear, List<String[]> allEntries, PartInfo pi) {
            determinePartPositionFromAll(allEntries, pi, VINFO_YRP, DEFAULT_YEAR_POSITION);
            // A conflicting position of -1 is also flagged as a guess, though extractProdYear then
            // finds no year.
            if (!pi.mandatory && (pi.position != VINFO_VAL_NOT_PRESENT)) {
                state.fFlags |= FLAG_VIN_PY_GUESS;
            }
            return processYear(state, pi, hintYear, new Integer(VIN_CODES_START_DATE), CURRENT_YEAR + 1);
        }

        /**
         * Decodes, range-checks and, when there is a hint, compares the year; range and comparison
         * only add flags and never null the result.
         */
        private Integer processYear(VINState state, PartInfo pi, Integer hintYear, Integer pyFrom, Integer pyTo) {
            // try reading production year from code
            Integer vinProdYear = extractProdYear(state, pi, pyFrom, hintYear);
            if (vinProdYear != null) {
                checkProdYearRange(vinProdYear, state, FLAG_VIN_PY_INVALID, pyFrom, pyTo);

                // A decoded year outside the range is still compared and returned.
                if ((hintYear != null) && (vinProdYear != null)) {
                    return getComparedYear(vinProdYear, hintYear, state);
                }
            }

            return vinProdYear;
        }

        /**
         * Bounds are inclusive: yearFrom 1980 and yearTo 1981 accept both years.
         */
        private boolean checkProdYearRange(Integer year, VINState state, int flagInvalid, int yearFrom, int yearTo) {
            int intYear = year.intValue();

            if ((intYear < yearFrom) || (intYear > yearTo)) {
                state.fFlags |= flagInvalid;
                return false;
            } else {
                return true;
            }
        }

        /**
         * Maps the year code to the latest matching year up to next year, or to the one closest to
         * the hint. referenceYear is not read; the series always starts at VIN_CODES_START_DATE.
         */
        private Integer extractProdYear(VINState state, PartInfo pi, Integer referenceYear, Integer hintYear) {
            //extract the year
            if (pi.position < 1) {
                return null;
            }

            this.checkVinPositionValidity(pi.position, "production year");

            // Position is 1-based, so the code sits at charAt(position - 1).
            int index = PROD_YEAR_CODES.indexOf(state.fVinOut.charAt(pi.position - 1));
            // An unknown code is only an error when the lookup fixed this position.
            if (index < 0) {
                if (pi.mandatory) {
                    state.fFlags |= FLAG_VIN_PY_INVALID;
                }
                return null;
            }


            // Candidates are 1980 + index, then 30 years later each time: code 'A' gives 1980,
            // 2010, 2040 and so on while not above next year.
            List<Integer> possibleValues = new ArrayList<Integer>();
            int base = VIN_CODES_START_DATE;
            int diff = Integer.MAX_VALUE;
            int selected = -1;
            // Every code index is below 30 and the series starts at 1980, so at least one
            // candidate is added and the fallback below cannot meet an empty list.
            while ((base + index) <= (CURRENT_YEAR + 1)) {
                int year = base + index;
                possibleValues.add(year);
                if (hintYear != null) {
                    int cDiff = Math.abs(year - hintYear);
                    if (cDiff <= diff) {
                        selected = year;
                        diff = cDiff;
                    }
                }

                // Each step advances by the code count, 30.
                base += PROD_YEAR_CODES.length();
            }

            // On equal distance from the hint the later candidate wins, because the comparison is
            // <=.
            if (selected > 0) {
                return selected;
            }
            return possibleValues.get(possibleValues.size() - 1);
        }

        /**
         * Compares the VIN's character at position with the computed check value and sets flags.
         * Returns the expected character, 'X' for 10, or (char) 0 when the current character is
         * not a check value and the check is optional.
         */
        private char checkCrc(VINState state, int position, boolean crcMandatory) {
            int origCrc = getOrigCrc(state.fVinOut, position);
            // Any character other than a digit or 'X' cannot be a check value.
            if (origCrc == -1) {
                if (!crcMandatory) {
                    state.fFlags |= FLAG_VIN_POSSIBLY_NO_CRC;
                    return (char) 0;
                } else {
                    state.fFlags |= FLAG_VIN_BAD_CRC;
                }
            }
            // With a mandatory check and an unreadable character, the value is still computed so a
            // repair can insert it.
            int crc = calculateCrc(state.fVinOut, position);
            if (crc != origCrc) {
                if (crcMandatory) {
                    state.fFlags |= FLAG_VIN_BAD_CRC;
                } else {
                    state.fFlags |= FLAG_VIN_POSSIBLY_NO_CRC;
                }
            }
            // Values 0 to 9 become digit characters and 10 becomes 'X'.
            return (crc == 10 ? 'X' : (char) (crc + '0'));
        }

        /**
         * Reads the current check character: digits give 0 to 9, 'X' gives 10, anything else or a
         * length other than 17 gives -1.
         */
        private int getOrigCrc(String vin, int position) {
            int outCrc = -1;
            if (vin.length() == 17) {                // in case of invalid vin else leave it as it and return -1
                char c = vin.charAt(position - 1);
                if (c == 'X') {
                    outCrc = 10;
                } else {
                    outCrc = c - '0';
                    if ((outCrc < 0) || (outCrc > 9)) {
                        outCrc = -1;
                    }
                }
            }

            return outCrc;
        }

        /**
         * Weighted sum mod 11 over the other 16 characters. Example: if all 16 remaining
         * characters are '1', the sum is the sum of the weights, 89, and 89 mod 11 is 1, so the
         * check character must be '1'.
         */
        private int calculateCrc(String vin, int position) {
            // Removing the check character leaves exactly 16 characters, one per weight.
            vin = vin.substring(0, position - 1) + vin.substring(position); // remove the CRC - important!

            String numVin = substituteVin(vin, position);
            char[] charAry = numVin.toCharArray();
            int crc = 0;

            // Each character is a digit at this point, so subtracting '0' gives 0 to 9.
            for (int i = 0; i < charAry.length; i++) {
                int c = charAry[i] - '0';
                int w = WEIGHT_VECTOR[i];
                crc += (c * w);
            }

            // The result lies in 0..10, matching the range getOrigCrc reads.
            crc %= 11;

            return crc;
        }

        /**
         * Letters are replaced via SUBSTITUTION_VECTOR; only 'A'..'Z' reach here after
         * validateChars, so the index stays in range. crcPosition is not read.
         */
        private String substituteVin(String vin, int crcPosition) {
            char[] charAry = vin.toCharArray();
            for (int i = 0; i < charAry.length; i++) {
                if (Character.isLetter(charAry[i])) {
                    // Offset from 'A' indexes the vector, so 'A' uses its first character and 'Z'
                    // its last.
                    charAry[i] = SUBSTITUTION_VECTOR.charAt(charAry[i] - 'A');
                }
            }
            return new String(charAry);
        }


        /**
         * True when every character is a digit or an upper-case Latin letter; null gives false.
         */
        private boolean validateChars(String vin) {
            if (vin == null) {
                return false;
            }

            char[] chrs = vin.toCharArray();
            for (int i = 0; i < chrs.length; i++) {
                // Character.isDigit also accepts non-ASCII digits, which then pass this check.
                if (!(Character.isDigit(chrs[i]) || ALLOWED_CHARS.indexOf(chrs[i]) >= 0)) {
                    return false;
                }
            }

            return true;    //passed - all good
        }


        /**
         * Basic VIN format check
         */
        private String cleanVin(VINState state) {
            // Keeps only letters and digits after mapping lookalike characters, then requires 17
            // characters. Example: "1111111111111111-I" loses the '-' and its 'I' becomes '1',
            // giving 17 ones and the fixed flag.
            FastStringBuffer sb = new FastStringBuffer();
            //only alphanumeric chars
            char[] vinAry = state.fVinIn.toCharArray();
            for (int i = 0; i < vinAry.length; i++) {
                //transform similar chars to digits
                int ix = SIMILAR_CHARS.indexOf(vinAry[i]);
                // Only the upper-case forms are mapped; lower-case input is not upper-cased and
                // later fails validateChars.
                if (ix >= 0) {
                    vinAry[i] = TRANSLATED_SIMILAR_CHARS.charAt(ix);
                }

                // Separators such as spaces or dashes are dropped rather than rejected.
                if (Character.isLetterOrDigit(vinAry[i])) {
                    sb.append(vinAry[i]);
                }
            }

            String out = sb.toString();

            // Length is checked after removal, so an input padded with separators can still pass.
            if ((out.length() != 17) || !validateChars(out)) {
                state.fFlags |= FLAG_VIN_BAD_FORMAT;
                return null;
            }

            // Any change, even only removing spaces, marks the VIN as fixed.
            if (!out.equals(state.fVinIn)) {
                state.fFlags |= FLAG_VIN_FIXED;
            }

            return out;
        }

        /**
         * Runs the checks for one row in fixed order, each one reading the state left by the
         * earlier ones: input flags, cleaning, lookup, check character, then year. The check
         * character must come first because year decoding reads its flags.
         */
        private void validateVIN(IRecord row, VINState state) {
            // Year decoding runs only when a year input or a year output is bound.
            boolean yrCheck = ((bYear != null) || (bYearOut != null) || (bHasYearDigitOut != null));

            // A bound manufacturer expression that yields null is flagged but does not stop
            // checking.
            if ((bManuIn != null) && (state.fManIn == null)) {
                state.fFlags |= FLAG_VIN_MANU_MISSING;
            }

            if (bYear != null) {
                if (state.fYearIn == null) {
                    state.fFlags |= FLAG_VIN_PY_HINT_MISSING;
                }
            }

            // A null or badly formed VIN skips the lookups and checks; setOutputValues still runs
            // for it.
            if (!checkConsistency(row, state)) {
                return;
            }

            List<String[]> entries = null;
            String[] entry = null;
            // fVinOut is the cleaned 17-character VIN here.
            List<String[]> infos = getRelevantVINInfos(state.fVinOut);
            if (infos == null || infos.size() == 0) {
                state.fFlags |= FLAG_VIN_WMI_NOT_FOUND;
            } else {
                entries = getEntriesForManufacturer(infos, state);
                // A manufacturer mismatch falls back to every candidate so positions can still be
                // found.
                if (entries == null) {
                    entries = infos;
                }
                // The best entry is taken from the manufacturer-filtered list, not the whole list.
                entry = getBestEntry(entries);
                setupOutputFromBestEntry(entry, entries, state);
            }

            // Passes the narrowed list to later steps; with no lookup match, infos stays null or
            // empty.
            if (entries != null) {
                infos = entries;
            }
            // info search done, lets cook now

            PartInfo crcInfo = new PartInfo();
            // The result is not checked; rejection shows in a null fVinOut and the flags, which
            // the year step and output read.
            checkCRC(row, entry, infos, state, crcInfo);

            // CRC check done, continue...
            PartInfo yearInfo = new PartInfo();
            // When the year step is skipped, yearInfo.position stays 0, so the check below does
            // not fire.
            if (yrCheck) {
                checkProdYear(row, entry, infos, state, yearInfo);
            }

            // Lookup data giving the same position for both parts is treated as a configuration
            // error and stops processing.
            if ((yearInfo.position == crcInfo.position) && (yearInfo.position != VINFO_VAL_NOT_PRESENT) && (crcInfo.position != VINFO_VAL_UNKNOWN)) {
                throw new IllegalStateException("Invalid lookup value, same indexes for crcPosition and productionYearPosition specified (" + yearInfo.position + ")");
            }
        }

        /**
         * Applies the omit policy to the VIN, writes each bound output column, and scores the
         * flags; runs for every row, including rejected ones.
         */
        private void setOutputValues(IRecord rec, VINState state) {
            // Year problems count only when the position came from the lookup, not from a guess.
            boolean vinYearError = ((state.fFlags & ERROR_YEAR_MASK) > 0 && !state.hasFlag(FLAG_VIN_PY_GUESS));
            // Several possible manufacturers are only an error when no manufacturer input was
            // given to choose between them.
            boolean manuError = (state.hasFlag(FLAG_VIN_MANU_MULTIPLE) && state.fManIn == null);
            if (isOmitInvalidVIN()) {
                // error on year does not corespond with error on CRC
                if (((state.fFlags & BAD_MASK) != 0) || vinYearError || manuError) {
                    state.fVinOut = null;
                    // A repaired VIN that is then discarded reports as a bad check character
                    // rather than a fixed one.
                    if (state.hasFlag(FLAG_VIN_CRC_FIXED)) {
                        state.fFlags &= ~FLAG_VIN_CRC_FIXED;
                        state.fFlags |= FLAG_VIN_BAD_CRC;
                    }
                }
            }

            if (bVinOut != null) {
                bVinOut.set(rec, state.fVinOut);
            }

            if (bManuOut != null) {
                bManuOut.set(rec, state.fManOut);
            }

            if (bYearOut != null) {
                bYearOut.set(rec, state.fYearOut);
            }

            if (bModelOut != null) {
                bModelOut.set(rec, state.fModelOut);
            }

            if (bHasCheckDigitOut != null) {
                bHasCheckDigitOut.set(rec, state.fHasCrc);
            }

            if (bHasYearDigitOut != null) {
                bHasYearDigitOut.set(rec, state.fHasYear);
            }

            // Scoring sees the final flags, after the change above.
            si.score(rec, state.fFlags);
        }

        /**
         * Guards lookup-supplied positions before they are used as string indexes.
         */
        private void checkVinPositionValidity(int position, String checkType) {
            if ((position < 1) || (position > 17)) {
                throw new IllegalStateException("Invalid lookup value for '" + checkType + "' , position " + position + "' is invalid");
            }
        }

        /**
         * Builds fresh state from the row, validates it, then writes the outputs back into the
         * same record.
         */
        @Override
        public void filterRow(IRecord row) {
            // The expressions are evaluated here once; checkProdYear evaluates the year expression
            // again.
            VINState vinState = new VINState(row, bVin, bManuIn, bYear);
            validateVIN(row, vinState);

            setOutputValues(row, vinState);
        }
    }

    /**
     * Result of resolving where one VIN part sits: position is 1-based, 0 means absent and -1
     * unknown; mandatory says whether a bad value there is an error.
     */
    private static class PartInfo {
        private boolean mandatory;
        private int position;
    }
}
