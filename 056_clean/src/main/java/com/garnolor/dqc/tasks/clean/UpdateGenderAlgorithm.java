/*
 * Configures and runs a record filter step that checks a gender column against first-name and
 * surname ratio lookup tables. createFilter turns the two sureness percentages into integer ratio
 * thresholds stored on the outer object, then builds the inner step, which binds the row columns
 * and opens the lookups while it is being constructed. For each row, filterRow asks verifyByLists
 * for a VerificationResult, optionally applies a suggested change and adjusts letter case, then
 * writes the gender and estimated-gender columns back and passes the bit flags to a scorer
 * instance. validate reports configuration errors such as equal gender definitions, a missing
 * first-name lookup or sureness levels outside 51 to 100.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.io.IOException;

/**
 * This algorithm tries to recognize gender by given name and/or surname. Decision makes on base of lookup tables with
 * surname/gender ratio (lookup type - TL) and firstname/gender ratio (also lookup type - TL).
 * <br>
 * There are three results after recognition. The first: given gender field is same as recognized. The second:
 * gender different thant recognized; third: gender can't be recognized.<br>
 * <br>
 * After algorithm recognized gender, then this gender becomes output. If changing of gender case is enabled and
 * recognized and input genders are same, output gender becomes uppercase, else it becomes lowercase.
 */
@Algorithm(smallIcon = "icons/UpdateGenderAlgorithm.small.png", largeIcon = "icons/UpdateGenderAlgorithm.large.png",
    category = @AlgorithmCategory("category.business_clients"))
public class UpdateGenderAlgorithm extends FilterStepConfigBase implements IValidatedConfigElement {

    /**
     * Default codes for the male and female definitions; the validity check on the input gender in
     * verifyByLists compares against the configured values ignoring case.
     */
    private static final String DEF_MALE = "M";
    private static final String DEF_FEMALE = "F";
    /**
     * Surnames shorter than this are skipped by surnameGenderRecognize without setting any flag,
     * so with the default of 3 a two-letter surname yields no decision and is not reported as
     * unknown.
     */
    private static final int MIN_SURNAME_LENGTH = 3;
    private static final boolean OVERWRITE_IF_GUESS = false;
    private static final boolean CHANGE_GENDER_CASE = false;
    /**
     * Bit values that verifyByLists and checkForOverwrite OR into VerificationResult.flags, so one
     * row can carry several; for example an unrecognized input gender, an unknown first name and a
     * surname-based suggestion give 32 | 64 | 16 = 112. The same values key the ScoreExplanation
     * constants below.
     */
    private static final int FLAG_CONFIRMED = 1;
    private static final int FLAG_CHANGED = 2;
    private static final int FLAG_MISMATCH = 4;
    private static final int FLAG_UNDECIDABLE = 8;
    private static final int FLAG_CHANGE_SUGGESTION = 16;
    private static final int FLAG_GENDER_MISMATCH = 32;
    private static final int FLAG_NAME_UNKNOWN = 64;
    private static final int FLAG_SURNAME_UNKNOWN = 128;

    /**
     * Column names of the processed record, which TheInstance turns into bindings on the source
     * endpoint; a blank inName switches first-name recognition off entirely.
     */
    private String inGender;
    private String inSurname;
    private String inName;
    private String estimatedGender;
    private String maleDefinition = DEF_MALE;
    private String femaleDefinition = DEF_FEMALE;
    private int minSurnameLength = MIN_SURNAME_LENGTH;
    private boolean overwriteIfGuess = OVERWRITE_IF_GUESS;
    private boolean changeGenderCase = CHANGE_GENDER_CASE;

    /**
     * Percentages, accepted only from 51 to 100 by validateLookups; createFilter converts each
     * into a pair of ratio thresholds.
     */
    private int nameSurenessLevel = 51;
    private int surnameSurenessLevel = 51;

    /**
     * Resolved through the model's file system in TheInstance.start; the first-name file is needed
     * only when inName is set.
     */
    private String firstNameRatioLookupFileName;
    private String surnameRatioLookupFileName;


    /**
     * Ratio thresholds derived in createFilter: a lookup ratio at or below an *_EXCEPT value maps
     * to the female definition, at or above the matching SUB_* value to the male definition, and
     * anything between to no decision. They sit on the outer object so the inner step reads the
     * values computed just before it is built.
     */
    private int NAME_EXCEPT;
    private int SUB_NAME_EXCEPT;
    private int SURNAME_EXCEPT;
    private int SUB_SURNAME_EXCEPT;

    /**
     * One Scorer for the configuration; each TheInstance creates its own ScorerInstance from it
     * for the source record format.
     */
    private Scorer scorer = new Scorer(getClass());

    public UpdateGenderAlgorithm() {
        super("ER0Qbsuz");
    }

    /**
     * String value of female gender definition
     * is filed by user and used in filler
     */
    @Required
    public String getFemaleDefinition() {
        return femaleDefinition;
    }

    public void setFemaleDefinition(String femaleDefinition) {
        this.femaleDefinition = femaleDefinition;
    }

    /**
     * First name/gender ratio lookup table file name to obtain gender information for given name.
     * Parameter determines quality of decision to use lookup by {@link #getNameSurenessLevel()}.
     */
    @DisableProtocol(resource = true)
    @FileName(extension = "lkp")
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = DataTypeEnum.INTEGER)
    public String getFirstNameRatioLookupFileName() {
        return firstNameRatioLookupFileName;
    }

    public void setFirstNameRatioLookupFileName(String firstNameLookupFileName) {
        this.firstNameRatioLookupFileName = firstNameLookupFileName;
    }

    /**
     * String value of male gender definition
     * is filed by user and used in filler
     */
    @Required
    public String getMaleDefinition() {
        return maleDefinition;
    }

    public void setMaleDefinition(String maleDefinition) {
        this.maleDefinition = maleDefinition;
    }

    public Scorer getScorer() {
        return scorer;
    }

    /**
     * Surname/gender ratio lookup table file name.
     */
    @DisableProtocol(resource = true)
    @FileName(extension = "lkp")
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = DataTypeEnum.INTEGER)
    @Required
    public String getSurnameRatioLookupFileName() {
        return surnameRatioLookupFileName;
    }

    public void setSurnameRatioLookupFileName(String surnameRatioLookupFileName) {
        this.surnameRatioLookupFileName = surnameRatioLookupFileName;
    }

    /**
     * Name sureness level (number of percent)
     * Used to force selection one of gender in the first name lookup.
     */
    public int getNameSurenessLevel() {
        return nameSurenessLevel;
    }

    public void setNameSurenessLevel(int nameSurenessLevel) {
        // A new value takes effect only when createFilter next recomputes the thresholds.
        this.nameSurenessLevel = nameSurenessLevel;
    }

    /**
     * Surname sureness level (number of percent).
     * Used to force selection one of gender in the surname lookup.
     */
    public int getSurnameSurenessLevel() {
        return surnameSurenessLevel;
    }

    public void setSurnameSurenessLevel(int surnameSurenessLevel) {
        this.surnameSurenessLevel = surnameSurenessLevel;
    }

    /**
     * Minimal surname length (number of letters) to process, shorter surnames will be skipped
     */
    public int getMinSurnameLength() {
        return minSurnameLength;
    }

    public void setMinSurnameLength(int minLength) {
        this.minSurnameLength = minLength;
    }

    /**
     * If flag set to true, then a suggested gender change is applied: the estimated gender becomes
     * the output gender.
     */
    public boolean isOverwriteIfGuess() {
        return overwriteIfGuess;
    }

    public void setOverwriteIfGuess(boolean overwriteIfGuess) {
        this.overwriteIfGuess = overwriteIfGuess;
    }

    /**
     * If flag set to true, then output result will have the next case: upper - is gender same as determined,
     * lower - all another (gender differs from determined or cannot be determined)
     */
    public boolean isChangeGenderCase() {
        return changeGenderCase;
    }

    public void setChangeGenderCase(boolean changeGenderCase) {
        this.changeGenderCase = changeGenderCase;
    }

    /**
     * Reports a missing first-name lookup only when a first-name column is configured. The 51..100
     * range keeps the female threshold below the male one: 51 gives 490 and 510, while 50 would
     * give 500 and 500, so a ratio of exactly 500 would fall into both bands.
     */
    private void validateLookups(IValidationContext ctx, PathContext path) {
        if (StringUtil.trimToNull(inName) != null && StringUtil.trimToNull(firstNameRatioLookupFileName) == null) {
            ctx.addMessage(Severity.ERROR, "clean.updategender.lookupNotDefined", new Object[] { "firstNameLookupFileName" }, path.addProperty("firstNameRatioLookupFileName").getPath());
        }
        if (nameSurenessLevel < 51 || nameSurenessLevel > 100) {
            ctx.addMessage(Severity.ERROR, "clean.updategender.invalidSureness", new Object[] { "name" }, path.addProperty("nameSurenessLevel").getPath());
        }
        if (surnameSurenessLevel < 51 || surnameSurenessLevel > 100) {
            ctx.addMessage(Severity.ERROR, "clean.updategender.invalidSureness", new Object[] { "surname" }, path.addProperty("surnameSurenessLevel").getPath());
        }
    }

    /**
     * Adds each problem to ctx rather than stopping at the first, so one call can report several
     * errors, then hands the lookup and sureness checks to validateLookups.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        if (maleDefinition != null && femaleDefinition != null && maleDefinition.equals(femaleDefinition)) {
            ctx.addMessage(Severity.ERROR, "clean.updategender.errGendersEqual", null, path.addProperty("maleDefinition").getPath());
        }
        if (minSurnameLength < 1) {
            ctx.addMessage(Severity.ERROR, "clean.updategender.invalidMinSurnameLength", null, path.addProperty("minSurnameLength").getPath());
        }
        validateLookups(ctx, path);
    }

    /**
     * Filter step for one run; it reads the outer configuration and thresholds directly, so
     * createFilter must set them before constructing it. Field initializers, including the scorer
     * instance, run before the constructor body binds the columns and opens the lookups.
     */
    private class TheInstance extends FilterStepBase {

        /**
         * Opened by start; fnLookup stays null when no first-name column is configured, and
         * checkName guards every use of it.
         */
        private TableLookup fnLookup = null;
        private TableLookup lnLookup = null;

        Binding bInOrigGender;
        Binding bInName;
        Binding bInSurname;
        Binding bEstimatedGender;

        private final ScorerInstance si = scorer.createInstance(getSourceEndpoint().getRecordFormat());

        /**
         * True only when a non-blank first-name column was configured; it gates both the name
         * binding and the first-name lookup.
         */
        private boolean checkName;

        public TheInstance(IAlgorithmContext context) throws Exception {

            if (StringUtil.trimToNull(inName) != null) {
                bInName = StepCreationHelper.createStringReadWrBinding(getSourceEndpoint(), inName);
                checkName = true;
            }
            bInSurname = StepCreationHelper.createStringReadWrBinding(getSourceEndpoint(), inSurname);
            bInOrigGender = StepCreationHelper.createStringReadWrBinding(getSourceEndpoint(), inGender);
            // The estimated column is only written; the input gender binding is both read and
            // overwritten with the final gender in filterRow.
            bEstimatedGender = StepCreationHelper.createStringWrBinding(getSourceEndpoint(), estimatedGender);

            // Lookups are opened after the bindings, and start throws when a lookup file cannot be
            // found, so a misconfigured step fails at creation rather than on a row.
            start(context.getProcessContext());
        }

        /**
         * Returns the female or male definition, or an empty string when undecided. A null or
         * too-short surname returns empty with no flag, while a surname absent from the lookup
         * also sets FLAG_SURNAME_UNKNOWN. With sureness 51 (thresholds 490 and 510), ratio 120
         * gives female, 900 gives male and 500 gives empty.
         */
        private String surnameGenderRecognize(String lastName, VerificationResult result) throws IOException {
            if (lastName == null) {
                return "";
            }
            int lnLength = lastName.length();
            if (lnLength < minSurnameLength) {
                return "";
            }
            Integer ratioObj = getRatio(lnLookup, lastName);
            if (ratioObj == null) {
                result.flags |= FLAG_SURNAME_UNKNOWN;
                return "";
            } else {
                int ratio = ratioObj;
                if (ratio <= SURNAME_EXCEPT) {
                    return femaleDefinition;
                }
                if (ratio >= SUB_SURNAME_EXCEPT) {
                    return maleDefinition;
                }
                return "";
            }
        }

        /**
         * Same banding as surnameGenderRecognize but with the name thresholds and no minimum
         * length; it is only called when checkName is true, so fnLookup is open.
         */
        private String firstNameGenderRecognize(String firstName, VerificationResult result) throws IOException {
            if (firstName == null) {
                return "";
            }
            Integer ratioObj = getRatio(fnLookup, firstName);
            if (ratioObj == null) {
                result.flags |= FLAG_NAME_UNKNOWN;
                return "";
            } else {
                int ratio = ratioObj;
                if (ratio <= NAME_EXCEPT) {
                    return femaleDefinition;
                }
                if (ratio >= SUB_NAME_EXCEPT) {
                    return maleDefinition;
                }
                return "";
            }
        }

        /**
         * Reads column 0 of the first matching record as an Integer; a null or empty result means
         * the key is absent, which the callers turn into an unknown flag.
         */
        private Integer getRatio(TableLookup lookup, String name) throws IOException {
            TableRecord[] res = lookup.getRecords(name, new Object[1]);
            if (res != null && res.length > 0) {
                return (Integer) res[0].getRecord().internalGet(0);
            }
            return null;
        }

        /**
         * Resolves each lookup file through the model's file system and builds a table lookup with
         * the process context; getFile is called once to test for null and again to build.
         */
        private void start(IProcessContext context) throws Exception {
            IFileSystem fs = getModel().getModelContext().getFileSystem();

            if (checkName) {
                if (fs.getFile(firstNameRatioLookupFileName) != null) {
                    fnLookup = LookupFactory.createTableLookup(fs.getFile(firstNameRatioLookupFileName), context);
                } else {
                    throw new IllegalStateException("Can't initialize name lookup table, getFile returned null");
                }
            }
            if (fs.getFile(surnameRatioLookupFileName) != null) {
                lnLookup = LookupFactory.createTableLookup(fs.getFile(surnameRatioLookupFileName), context);
            } else {
                throw new IllegalStateException("Can't initialize male surnames lookup table, getFile returned null");
            }
        }

        /**
         * vr.gender starts as the raw column value, possibly null, so every outcome that does not
         * assign it writes the input back unchanged.
         */
        public VerificationResult verifyByLists(IRecord origRow, int flags) throws IOException {
            String origGender = (String) bInOrigGender.get(origRow);
            if (origGender == null) {
                origGender = "";
            }
            VerificationResult vr = new VerificationResult();
            vr.gender = (String) bInOrigGender.get(origRow);

            // A non-empty input matching neither definition, ignoring case, is flagged and then
            // treated as empty for all comparisons below.
            if (!maleDefinition.equalsIgnoreCase(origGender) && !femaleDefinition.equalsIgnoreCase(origGender) && !"".equals(origGender)) {
                vr.flags |= FLAG_GENDER_MISMATCH;
                origGender = "";
            }

            String nameDecision = "";
            String surnameDecision = "";

            if (checkName) {
                nameDecision = firstNameGenderRecognize((String) bInName.get(origRow), vr);
            }
            // The surname is checked on every row, the first name only when configured; without a
            // name column nameDecision stays empty and the surname alone drives the one-sided
            // branch.
            surnameDecision = surnameGenderRecognize((String) bInSurname.get(origRow), vr);

            // Both empty counts as agreement and is the undecidable case. Example: name and
            // surname both give "M"; input "m" is CONFIRMED with gender "M", input "F" is CHANGED
            // to "M".
            boolean flResultsMatch = nameDecision.equals(surnameDecision);
            if (flResultsMatch) {
                if (!"".equals(nameDecision)) {
                    if (nameDecision.equalsIgnoreCase(origGender)) {
                        vr.flags |= FLAG_CONFIRMED;
                        vr.gender = nameDecision;
                    } else {
                        vr.flags |= FLAG_CHANGED;
                        vr.gender = nameDecision;
                    }
                } else {
                    // Neither list decided, so gender keeps the original column value.
                    vr.flags |= FLAG_UNDECIDABLE;
                    vr.gender = (String) bInOrigGender.get(origRow);
                }
            } else {
                // Both lists decided but disagree: the row is flagged, the input gender kept and
                // no estimate recorded.
                if (!"".equals(nameDecision) && !"".equals(surnameDecision)) {
                    vr.flags |= FLAG_MISMATCH;
                    vr.gender = (String) bInOrigGender.get(origRow);
                } else {
                    // Exactly one list decided. Here the input is compared with exact equals, and
                    // any outcome other than a match only records estimatedGender, leaving gender
                    // at the input value. Example: name empty, surname "F"; input "F" is
                    // CONFIRMED, while input "M" or empty gives CHANGE_SUGGESTION with estimate
                    // "F".
                    if ("".equals(nameDecision)) {
                        if ("".equals(origGender)) {
                            vr.flags |= FLAG_CHANGE_SUGGESTION;
                            vr.estimatedGender = surnameDecision;
                        } else {
                            if (origGender.equals(surnameDecision)) {
                                vr.flags |= FLAG_CONFIRMED;
                                vr.gender = surnameDecision;
                            } else {
                                vr.flags |= FLAG_CHANGE_SUGGESTION;
                                vr.estimatedGender = surnameDecision;
                            }
                        }
                    } else {
                        if ("".equals(origGender)) {
                            vr.estimatedGender = nameDecision;
                            vr.flags |= FLAG_CHANGE_SUGGESTION;
                        } else {
                            if (origGender.equals(nameDecision)) {
                                vr.flags |= FLAG_CONFIRMED;
                                vr.gender = nameDecision;
                            } else {
                                vr.flags |= FLAG_CHANGE_SUGGESTION;
                                vr.estimatedGender = nameDecision;
                            }
                        }
                    }
                }
            }
            return vr;
        }

        /**
         * Called only when overwriteIfGuess is on. It turns a suggestion into a real change: the
         * estimate becomes gender, the estimate is cleared, and FLAG_CHANGE_SUGGESTION is swapped
         * for FLAG_CHANGED, so scoring sees the change and not the suggestion.
         */
        public void checkForOverwrite(VerificationResult vr) {
            if ((vr.flags & FLAG_CHANGE_SUGGESTION) == FLAG_CHANGE_SUGGESTION) {
                vr.gender = vr.estimatedGender;
                vr.estimatedGender = "";
                vr.flags &= ~FLAG_CHANGE_SUGGESTION;
                vr.flags |= FLAG_CHANGED;
            }
        }

        /**
         * Runs after checkForOverwrite, so a promoted suggestion is lowercased like any change.
         * Only confirmed rows are uppercased; every other outcome, undecidable and mismatch
         * included, lowercases both values, and the null checks cover a raw input gender that was
         * null.
         */
        public void modifyGenderCase(VerificationResult vr, IRecord row) {
            if ((vr.flags & FLAG_CONFIRMED) == FLAG_CONFIRMED) {
                if (vr.gender != null) {
                    vr.gender = vr.gender.toUpperCase();
                }
            } else {
                if (vr.gender != null) {
                    vr.gender = vr.gender.toLowerCase();
                }
                if (vr.estimatedGender != null) {
                    vr.estimatedGender = vr.estimatedGender.toLowerCase();
                }
            }
        }

        /**
         * Overwrite comes before the case change, and both before the two column writes, so the
         * row receives the final values; the flags reach the scorer after the writes. IOException
         * from the lookups is rethrown unchecked because filterRow declares no checked exceptions.
         */
        @Override
        public void filterRow(IRecord row) {
            try {
                VerificationResult vResult = verifyByLists(row, 0);
                if (isOverwriteIfGuess()) {
                    checkForOverwrite(vResult);
                }
                if (isChangeGenderCase()) {
                    modifyGenderCase(vResult, row);
                }
                bEstimatedGender.set(row, vResult.estimatedGender);
                bInOrigGender.set(row, vResult.gender);

                si.score(row, vResult.flags);

            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Mutable outcome for one row: flags is a bitmask of FLAG_* values, gender goes to the input
     * gender column and estimatedGender to the estimated column; both strings default to empty, so
     * an untouched estimate writes an empty value.
     */
    private class VerificationResult {
        public int flags = 0;
        public String gender = "";
        public String estimatedGender = "";

        public VerificationResult(int flags, String gender, String estimatedGender, int processedRecords) {
            this.flags = flags;
            this.gender = gender;
            this.estimatedGender = estimatedGender;
        }

        public VerificationResult() {
        }
    }

    /**
     * Input gender was confirmed by the recognition.
     */
    public static final ScoreExplanation UG_CONFIRMED = new ScoreExplanation("UG_CONFIRMED", FLAG_CONFIRMED);
    /**
     * The gender of the record was modified.
     */
    public static final ScoreExplanation UG_CHANGED = new ScoreExplanation("UG_CHANGED", FLAG_CHANGED);
    /**
     * Each remaining explanation pairs a label with the bit verifyByLists sets;
     * UG_CHANGED_FROM_SURNAME carries FLAG_GENDER_MISMATCH, raised when the input gender matches
     * neither definition.
     */
    public static final ScoreExplanation UG_MISMATCH = new ScoreExplanation("UG_MISMATCH", FLAG_MISMATCH);
    public static final ScoreExplanation UG_UNDECIDABLE = new ScoreExplanation("UG_UNDECIDABLE", FLAG_UNDECIDABLE);
    public static final ScoreExplanation UG_CHANGE_SUGGESTION = new ScoreExplanation("UG_CHANGE_SUGGESTION", FLAG_CHANGE_SUGGESTION);
    public static final ScoreExplanation UG_CHANGED_FROM_SURNAME = new ScoreExplanation("UG_GENDER_MISMATCH", FLAG_GENDER_MISMATCH);
    /**
     * Missing name in the given dictionary
     */
    public static final ScoreExplanation UG_NAME_UNKNOWN = new ScoreExplanation("UG_NAME_UNKNOWN", FLAG_NAME_UNKNOWN);
    /**
     * Missing surname in the given dictionary
     */
    public static final ScoreExplanation UG_SURNAME_UNKNOWN = new ScoreExplanation("UG_SURNAME_UNKNOWN", FLAG_SURNAME_UNKNOWN);

    /**
     * Name of the column which holds the input gender of the record.
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getInGender() {
        return inGender;
    }

    public void setInGender(String inGender) {
        this.inGender = inGender;
    }

    /**
     * The column which holds the surname of processed record
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getInSurname() {
        return inSurname;
    }

    public void setInSurname(String inSurname) {
        this.inSurname = inSurname;
    }

    /**
     * The column which holds the first name of processed record
     */
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getInName() {
        return inName;
    }

    public void setInName(String inName) {
        this.inName = inName;
    }

    /**
     * The column that will hold the estimated gender when a gender change is only suggested
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getEstimatedGender() {
        return estimatedGender;
    }

    public void setEstimatedGender(String estimatedGender) {
        this.estimatedGender = estimatedGender;
    }

    /**
     * Recomputes the thresholds from the current sureness levels before building the step that
     * reads them. Example: nameSurenessLevel 80 gives NAME_EXCEPT (100 - 80) * 10 = 200 and
     * SUB_NAME_EXCEPT 800, so name ratios up to 200 read as female, from 800 as male, and 201 to
     * 799 as undecided.
     */
    @Override
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        NAME_EXCEPT = (100 - nameSurenessLevel) * 10;
        SUB_NAME_EXCEPT = 1000 - NAME_EXCEPT;

        SURNAME_EXCEPT = (100 - surnameSurenessLevel) * 10;
        SUB_SURNAME_EXCEPT = 1000 - SURNAME_EXCEPT;
        return new TheInstance(context);
    }
}
