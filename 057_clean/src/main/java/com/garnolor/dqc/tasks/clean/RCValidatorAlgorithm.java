package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

import java.util.Date;

/**
 * RC Validator algorithm definition
 */
@DisplayName("label.RCValidatorCZ")
@Algorithm(smallIcon = "icons/RCValidatorAlgorithm.small.png", largeIcon = "icons/RCValidatorAlgorithm.large.png",
        category = @AlgorithmCategory("category.business_clients"))
public class RCValidatorAlgorithm extends FilterStepConfigBase {
    /**
     * default male filter value
     */
    private static final String MALE = "M";
    /**
     * default female filter value
     */
    private static final String FEMALE = "F";
    /**
     * flag for rc validation result
     */
    public static final int FLAG_RC_MISSING = 1;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_RC_INVALID = 2;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_DATE_INVALID = 4;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_DATE_ARTIF = 8;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_DATE_MISMATCH = 16;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_TRLR_FIXED = 32;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_TRLR_MISSING = 64;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_TRLR_ARTIF = 128;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_RC_9DIGITS = 256;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_GENDER_MISMATCH = 512;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_GENDER_FROM_HINT = 1024;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_GENDER_HINT_MISSING = 2048;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_GENDER_HINT_INVALID = 4096;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_DATE_HINT_MISSING = 8192;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_DATE_BEFORE_BN_SINCE = 32768;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_RC_GENERATED = 65536;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_RC_NOT_GENERATED = 131072;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_TRLR_INVALID = 262144;
    /**
     * flag for rc validation result
     */
    public static final int FLAG_DATE_DUMMY = 524288;

    /**
     * Score explanation for missing rc
     */
    public static final ScoreExplanation SE_MISSING = new ScoreExplanation("RC_MISSING", FLAG_RC_MISSING);
    /**
     * Score explanation for invalid rc
     */
    public static final ScoreExplanation SE_INVALID = new ScoreExplanation("RC_INVALID", FLAG_RC_INVALID);
    /**
     * Score explanation for invalid rc's date part
     */
    public static final ScoreExplanation SE_DATE_INVALID = new ScoreExplanation("RC_DATE_INVALID", FLAG_DATE_INVALID);
    /**
     * Score explanation for artificial date
     */
    public static final ScoreExplanation SE_DATE_ARTIF = new ScoreExplanation("RC_DATE_ARTIF", FLAG_DATE_ARTIF);
    /**
     * Score explanation for date mismatch
     */
    public static final ScoreExplanation SE_DATE_MISMATCH = new ScoreExplanation("RC_DATE_MISMATCH", FLAG_DATE_MISMATCH);
    /**
     * Score explanation for fixed trailer
     */
    public static final ScoreExplanation SE_TRLR_FIXED = new ScoreExplanation("RC_TRLR_FIXED", FLAG_TRLR_FIXED);
    /**
     * Score explanation for missing trailer
     */
    public static final ScoreExplanation SE_TRLR_MISSING = new ScoreExplanation("RC_TRLR_MISSING", FLAG_TRLR_MISSING);
    /**
     * Score explanation for artificial trailer
     */
    public static final ScoreExplanation SE_TRLR_ARTIF = new ScoreExplanation("RC_TRLR_ARTIF", FLAG_TRLR_ARTIF);
    /**
     * Score explanation for 9-digits code
     */
    public static final ScoreExplanation SE_9DIGITS = new ScoreExplanation("RC_9DIGITS", FLAG_RC_9DIGITS);
    /**
     * Score explanation for unmatched gender and PIN gender
     */
    public static final ScoreExplanation SE_GENDER_MISMATCH = new ScoreExplanation("RC_GNDR_MISMATCH",
            FLAG_GENDER_MISMATCH);
    /**
     * Score explanation for gender taken from gender hint
     */
    public static final ScoreExplanation SE_GENDER_FROM_HINT = new ScoreExplanation("RC_GNDR_FROM_HINT",
            FLAG_GENDER_FROM_HINT);
    /**
     * Score explanation for missing gender hint
     */
    public static final ScoreExplanation SE_GENDER_HINT_MISSING = new ScoreExplanation("RC_GNDR_HINT_MISSING",
            FLAG_GENDER_HINT_MISSING);
    /**
     * Score explanation for invalid gender hint
     */
    public static final ScoreExplanation SE_GENDER_HINT_INVALID = new ScoreExplanation("RC_GNDR_HINT_INVALID",
            FLAG_GENDER_HINT_INVALID);
    /**
     * Score explanation for missing date hint
     */
    public static final ScoreExplanation SE_DATE_HINT_MISSING = new ScoreExplanation("RC_DATE_HINT_MISSING",
            FLAG_DATE_HINT_MISSING);
    /**
     * Score explanation for rc not generated
     */
    public static final ScoreExplanation SE_RC_NOT_GENERATED = new ScoreExplanation("RC_NOT_GENERATED",
            FLAG_RC_NOT_GENERATED);
    /**
     * Score explanation for generated rc
     */
    public static final ScoreExplanation SE_RC_GENERATED = new ScoreExplanation("RC_GENERATED",
            FLAG_RC_GENERATED);
    /**
     * Score explanation for date before BN since
     */
    public static final ScoreExplanation SE_DATE_BEFORE_BN_SINCE =
            new ScoreExplanation("RC_DATE_BEFORE_BN_SINCE", FLAG_DATE_BEFORE_BN_SINCE);
    /**
     * Score explanation for trailer invalid
     */
    public static final ScoreExplanation SE_TRLR_INVALID =
            new ScoreExplanation("RC_TRLR_INVALID", FLAG_TRLR_INVALID);
    /**
     * Score explanation for dummy date
     */
    public static final ScoreExplanation SE_DUMMY_DATE =
            new ScoreExplanation("RC_DUMMY_DATE", FLAG_DATE_DUMMY);

    /**
     * Public constant, shared across every algorithm instance. Callers compare birth numbers
     * against it as a fixed date, so it must not be replaced per configuration.
     */
    public static final Date RC20_START_DATE = DateUtil.constructDate(2004, 4, 1);
    /**
     * Public fixed boundary date, used by callers outside this class. Changing it changes the
     * result for every configuration at once.
     */
    public static final Date LONG_BN_START_DATE = DateUtil.constructDate(1954, 1, 1);

    /**
     * If true, the algorithm can change 10-digit birth numbers to 9-digit ones (when they are valid except for the
     * trailer)
     */
    private boolean omitInvalidBn = false;

    /**
     * True if the algorithm can fix old 9-digit birthnumbers to new 10-digit if valid except for the trailer
     */
    private boolean canFix10digitBn = false;

    /**
     * True if artificial trailers are allowed
     */
    private boolean allowArtificialTrailers = false;

    /**
     * Additional trailers
     */
    private String[] trailers = null;
    /**
     * If true, the default trailers are ignored
     */
    private boolean ignoreDefaultTrailers = false;
    /**
     * For the date substitution, this attribute is used.
     **/
    private Date dummyDate = null;

    /**
     * Date since which birth numbers are used
     */
    private Date birthNumberSince = DateUtil.constructDate(1901, 1, 1);

    /**
     * If true, the input value is preserved
     */
    private boolean preserveInputValue = false;

    /**
     * Definition of male gender
     */
    private String maleDefinition = MALE;

    /**
     * Definition of female gender
     */
    private String femaleDefinition = FEMALE;

    //input data
    private String rc;

    //output data
    private String rcOut;

    /**
     * Optional output binding. Unlike rcOut it is not marked required, so it may stay null when no
     * column is mapped.
     */
    private String rcGenerated;

    /**
     * Optional expression binding with a day-typed result. When it is left null, no date
     * expression is bound.
     */
    private String birthDate;

    /**
     * Optional expression binding giving a gender hint as a string.
     */
    private String gender;

    /**
     * Optional output column for the gender.
     */
    private String genderOut;

    /**
     * Optional output column with a day type.
     */
    private String birthDateOut;

    //scoring
    private final Scorer scorer = new Scorer(this.getClass());

    public RCValidatorAlgorithm() {
        // The argument to the base constructor is passed through unchanged. Any edit to it changes
        // what the base class receives.
        super("ER0Qbsuz+LC0Qbsuz0TL ER0Qbsuz+LC0Qbsuz0D[");
    }

    /**
     * Copies every configured property onto a fresh instance config. Binding names are passed as
     * string keys ("rc", "rcOut", and so on), so renaming a field here without updating the key
     * would break the link between the property and its column or expression.
     */
    private void setupConfiguration(RCValidatorInstanceConfig cfg) {
        cfg.setBindingInfo("rc", rc);
        cfg.setBindingInfo("rcOut", rcOut);
        cfg.setBindingInfo("rcGenerated", rcGenerated);
        cfg.setBindingInfo("birthDate", birthDate);
        cfg.setBindingInfo("birthDateOut", birthDateOut);
        cfg.setBindingInfo("gender", gender);
        cfg.setBindingInfo("genderOut", genderOut);
        cfg.setOmitInvalidBn(omitInvalidBn);
        cfg.setCanFix10DigitsBtn(canFix10digitBn);
        cfg.setAllowArtificialTrailers(allowArtificialTrailers);
        cfg.setTrailers(trailers);
        cfg.setIgnoreDefaultTrailers(ignoreDefaultTrailers);
        cfg.setDummyDate(dummyDate);
        cfg.setBirthNumberSince(birthNumberSince);
        cfg.setPreserveInputValue(preserveInputValue);
        cfg.setMaleDefinition(maleDefinition);
        cfg.setFemaleDefinition(femaleDefinition);
        // The same Scorer object is handed to every instance created from this configuration, so
        // they share whatever it holds rather than each getting its own copy.
        cfg.setScorer(scorer);
        // Reads the record format from the source endpoint at the moment the filter is created. A
        // later change to the endpoint is therefore not seen by an instance that has already been
        // built.
        cfg.setRecordFormat(getSourceEndpoint().getRecordFormat());
        // Suffix is never null here, because its setter ignores null and the field starts as an
        // empty string.
        cfg.setSuffix(suffix);
        // The algorithm type is fixed at 1 for this configuration class. It is the only value this
        // class ever passes to the instance config.
        cfg.setAlgorithmType(1);
    }

    /**
     * {@inheritDoc}
     */
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext ctx) throws Exception {
        // Each call builds a new, independent instance config. Later changes to this algorithm's
        // properties therefore reach only filters created after the change.
        RCValidatorInstanceConfig vic = new RCValidatorInstanceConfig();
        setupConfiguration(vic);
        // Passes this algorithm along with the config, so the instance can still reach the
        // configuration object that built it.
        return new RCValidatorInstance(vic, ctx, this);
    }

    /**
     * Starts as an empty string rather than null, and setSuffix keeps it non-null. Code that reads
     * it can therefore concatenate without a null check.
     */
    private String suffix = "";

    @PropertyCategory("propertyCategory.basic")
    @DisplayPriority(priority = 50)
    public String getSuffix() {
        return suffix;
    }

    /**
     * A null argument is silently ignored, and the previous suffix is kept. To clear the suffix,
     * pass an empty string instead.
     */
    public void setSuffix(String suffix) {
        // suffix cannot be null
        if (suffix != null) {
            this.suffix = suffix;
        }
    }

    /**
     * Date since which birth numbers are used.
     **/
    @PropertyCategory("propertyCategory.advanced")
    @DisplayPriority(priority = 10)
    public Date getBirthNumberSince() {
        return birthNumberSince;
    }

    /**
     * Accepts null without complaint. The default of 1901 is lost once null is set, and that null
     * is passed straight on to the instance config.
     */
    public void setBirthNumberSince(Date birthNumberSince) {
        this.birthNumberSince = birthNumberSince;
    }

    /**
     * Getter for femaleDefinition
     *
     * @return the femaleDefinition
     */
    @PropertyCategory(value = "propertyCategory.basic", priority = 10)
    @DisplayPriority(priority = 10)
    public String getFemaleDefinition() {
        return femaleDefinition;
    }

    /**
     * Setter for femaleDefinition
     *
     * @param femaleString the femaleDefinition to set
     */
    public void setFemaleDefinition(final String femaleString) {
        // Accepts null or any string, with no check that it differs from maleDefinition.
        this.femaleDefinition = femaleString;
    }

    /**
     * Getter for maleDefinition
     *
     * @return the maleDefinition
     */
    @PropertyCategory("propertyCategory.basic")
    @DisplayPriority(priority = 20)
    public String getMaleDefinition() {
        return maleDefinition;
    }

    /**
     * Setter for maleDefinition
     *
     * @param maleString the maleDefinition to set
     */
    public void setMaleDefinition(final String maleString) {
        // Accepts null or any string. The value is stored exactly as given and copied into each
        // instance config created afterwards.
        this.maleDefinition = maleString;
    }

    /**
     * For the date substitution, this attribute is used.
     *
     * @param date the date to set.
     **/
    public void setDummyDate(Date date) {
        // Null is allowed and is the default, meaning no substitute date has been configured.
        this.dummyDate = date;
    }

    /**
     * Defaults to false. The value is copied into each newly created instance config.
     */
    public void setAllowArtificialTrailers(boolean allowArtificialTrailers) {
        this.allowArtificialTrailers = allowArtificialTrailers;
    }

    /**
     * If set True, the algorithm will try to fix old 9-digit birthnumbers to new 10-digit if valid except for the
     * trailer
     */
    @PropertyCategory("propertyCategory.advanced")
    @DisplayPriority(priority = 0)
    @DisplayName("clean.RCValidatorCZ.isCanFix10digitBn")
    public boolean isCanFix10digitBn() {
        return canFix10digitBn;
    }

    /**
     * Defaults to false. The value takes effect only for filters created after it is set.
     */
    public void setCanFix10digitBn(boolean canFix10digitBn) {
        this.canFix10digitBn = canFix10digitBn;
    }

    /**
     * If is True - the algorithm can change 10-digit birth numbers to 9-digit ones (when they are valid except for the
     * trailer)
     *
     * @return the omitInvalidBn
     */
    @PropertyCategory("propertyCategory.basic")
    @DisplayPriority(priority = 40)
    @DisplayName("clean.RCValidatorCZ.isOmitInvalidBn")
    public boolean isOmitInvalidBn() {
        return omitInvalidBn;
    }

    /**
     * Setter for omitInvalidBn
     *
     * @param omitInvalidBn the omitInvalidBn to set
     */
    public void setOmitInvalidBn(boolean omitInvalidBn) {
        // Defaults to false. The value is copied into the instance config when createFilter runs.
        this.omitInvalidBn = omitInvalidBn;
    }

    /**
     * Returns the same final Scorer instance that setupConfiguration passes to every created
     * instance. Changes made through this getter therefore affect all of them.
     */
    @PropertyCategory("propertyCategory.basic")
    @DisplayPriority(priority = 60)
    public Scorer getScorer() {
        return scorer;
    }

    /**
     * Getter for trailers
     *
     * @return the trailers
     */
    @PropertyCategory("propertyCategory.advanced")
    @DisplayPriority(priority = 50)
    @Expanded
    public String[] getTrailers() {
        // Returns the array itself, not a copy. Modifying its elements changes what later filters
        // receive.
        return trailers;
    }

    /**
     * Stores the caller's array reference without copying it. Null is allowed and is the default,
     * meaning no additional trailers.
     */
    public void setTrailers(String[] trailers) {
        this.trailers = trailers;
    }

    /**
     * If true, the default trailers are ignored
     *
     * @return the ignoreDefaultTrailers
     */
    @PropertyCategory("propertyCategory.advanced")
    @DisplayPriority(priority = 30)
    public boolean isIgnoreDefaultTrailers() {
        return ignoreDefaultTrailers;
    }

    /**
     * Defaults to false. The value is copied into each new instance config.
     */
    public void setIgnoreDefaultTrailers(boolean ignoreDefaultTrailers) {
        this.ignoreDefaultTrailers = ignoreDefaultTrailers;
    }

    @PropertyCategory("propertyCategory.advanced")
    @DisplayPriority(priority = 40)
    public boolean isAllowArtificialTrailers() {
        return allowArtificialTrailers;
    }

    /**
     * If true, the input value is preserved.
     *
     * @return the preserveInputValue
     */
    @PropertyCategory("propertyCategory.basic")
    @DisplayPriority(priority = 30)
    @DisplayName("clean.RCValidatorCZ.isPreserveInputValue")
    public boolean isPreserveInputValue() {
        return preserveInputValue;
    }

    /**
     * Setter for preserveInputValue
     *
     * @param preserveInputValue the preserveInputValue to set
     */
    public void setPreserveInputValue(final boolean preserveInputValue) {
        // Defaults to false. The value is copied into each new instance config.
        this.preserveInputValue = preserveInputValue;
    }

    /**
     * For the date substitution, this attribute is used.
     *
     * @return the dummyDate to get.
     **/
    @PropertyCategory("propertyCategory.advanced")
    @DisplayPriority(priority = 20)
    public Date getDummyDate() {
        // May return null, which is the default.
        return this.dummyDate;
    }

    /**
     * Input birth number
     */
    @Required
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory(value = "propertyCategory.bindings", priority = 5)
    @DisplayName("clean.RCValidatorCZ.RC")
    public String getRc() {
        return rc;
    }

    /**
     * This property is marked required, but the setter does not reject null. A missing value is
     * not caught here.
     */
    public void setRc(String rc) {
        this.rc = rc;
    }

    /**
     * Output column for rc
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @DisplayName("clean.RCValidatorCZ.RCOut")
    public String getRcOut() {
        return rcOut;
    }

    /**
     * Required output binding. As with rc, the setter itself accepts null.
     */
    public void setRcOut(String rcOut) {
        this.rcOut = rcOut;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @DisplayName("clean.RCValidatorCZ.RCGenerated")
    public String getRcGenerated() {
        return rcGenerated;
    }

    /**
     * Stored as given, and null is allowed.
     */
    public void setRcGenerated(String rcGenerated) {
        this.rcGenerated = rcGenerated;
    }

    /**
     * Birth date of client
     */
    @Expression(simple = true, returnType = DataTypeEnum.DAY)
    @PropertyCategory("propertyCategory.bindings")
    public String getBirthDate() {
        return birthDate;
    }

    /**
     * Stored as given, and null is allowed.
     */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Gender hint
     */
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getGender() {
        return gender;
    }

    /**
     * Stored as given, and null is allowed.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Output value of gender
     */
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getGenderOut() {
        return genderOut;
    }

    /**
     * Stored as given, and null is allowed.
     */
    public void setGenderOut(String genderOut) {
        this.genderOut = genderOut;
    }

    /**
     * Output value of birth date
     */
    @Column(expectedColumnTypes = DataTypeEnum.DAY)
    @PropertyCategory("propertyCategory.bindings")
    public String getBirthDateOut() {
        return birthDateOut;
    }

    /**
     * Stored as given, and null is allowed.
     */
    public void setBirthDateOut(String birthDateOut) {
        this.birthDateOut = birthDateOut;
    }
}
