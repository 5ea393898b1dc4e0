package com.garnolor.dqc.tasks.clean.ua;

import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.clean.InvalidDataDefinition;
import com.garnolor.dqc.tasks.clean.InvalidOutputType;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

import java.util.Date;

/**
 * Configuration of the Ukrainian birth number validation step.
 */
@Algorithm(
        smallIcon = "icons/ValidateBirthNumberUA.small.png",
        largeIcon = "icons/ValidateBirthNumberUA.large.png",
        category = @AlgorithmCategory("category.business_clients")
)
public class ValidateBirthNumberUA extends FilterStepConfigBase implements IValidatedConfigElement
{
    /**
     * Create config.
     */
    public ValidateBirthNumberUA()
    {
        // The fixed string is passed to the base class unchanged.
        super("ER0Qbsuz+LC0Qbsuz0VB");
    }

    /**
     * Runtime work is left to the instance class; this config only holds settings, flags and
     * validation.
     */
    @Override
    public IFilterStep createFilter(EndPointMapping[] endPoints, IAlgorithmContext context) throws Exception
    {
        // A fresh instance is built from this config for each filter; endPoints are not used here.
        return new ValidateBirthNumberUAInstance(this, context);
    }
    
    /**
     * Each flag is a distinct power of two (1 to 256), so several can be OR-ed into one score mask
     * without clashing; a new flag must take the next free bit, 512.
     */
    static final int FLAG_BN_UA_BN_NULL                = 1;
    static final int FLAG_BN_UA_DATE_HINT_NULL         = 2;
    static final int FLAG_BN_UA_DATE_MISMATCH          = 4;
    static final int FLAG_BN_UA_FAKE_GENERATED         = 8;
    static final int FLAG_BN_UA_FAKE_NOT_GENERATED     = 16;
    static final int FLAG_BN_UA_FORMAT_INVALID         = 32;
    static final int FLAG_BN_UA_GNDR_HINT_INVALID      = 64;
    static final int FLAG_BN_UA_GNDR_HINT_NULL         = 128;
    static final int FLAG_BN_UA_GNDR_MISMATCH          = 256;

    /** Score - bn is null    */
    public static final ScoreExplanation SE_BN_UA_BN_NULL               = new ScoreExplanation("BN_UA_BN_NULL"              , FLAG_BN_UA_BN_NULL);
    /** Score - date hint is null    */
    public static final ScoreExplanation SE_BN_UA_DATE_HINT_NULL        = new ScoreExplanation("BN_UA_DATE_HINT_NULL"       , FLAG_BN_UA_DATE_HINT_NULL );
    /** Score - date hint from mapping does not match date from bn    */
    public static final ScoreExplanation SE_BN_UA_DATE_MISMATCH         = new ScoreExplanation("BN_UA_DATE_MISMATCH"        , FLAG_BN_UA_DATE_MISMATCH );
    /** Score - Fake bn generated. Counts charcter is needed in output mapping.    */
    public static final ScoreExplanation SE_BN_UA_FAKE_GENERATED        = new ScoreExplanation("BN_UA_FAKE_GENERATED"       , FLAG_BN_UA_FAKE_GENERATED     );
    /** Score - Fake bn could be generated, but was not. Counts charcter is needed in output mapping.    */
    public static final ScoreExplanation SE_BN_UA_FAKE_NOT_GENERATED    = new ScoreExplanation("BN_UA_FAKE_NOT_GENERATED"   , FLAG_BN_UA_FAKE_NOT_GENERATED );
    /** Score - bn format is not valid    */
    public static final ScoreExplanation SE_BN_UA_FORMAT_INVALID        = new ScoreExplanation("BN_UA_FORMAT_INVALID"       , FLAG_BN_UA_FORMAT_INVALID     );
    /** Score - gender hint does not match male or female definition    */
    public static final ScoreExplanation SE_BN_UA_GNDR_HINT_INVALID     = new ScoreExplanation("BN_UA_GNDR_HINT_INVALID"    , FLAG_BN_UA_GNDR_HINT_INVALID  );
    /** Score - gender hint is null    */
    public static final ScoreExplanation SE_BN_UA_HINT_NULL             = new ScoreExplanation("BN_UA_GNDR_HINT_NULL"       , FLAG_BN_UA_GNDR_HINT_NULL     );
    /** Score - gender hint does not match gender from bn */
    public static final ScoreExplanation SE_BN_UA_GNDR_MISMATCH         = new ScoreExplanation("BN_UA_GNDR_MISMATCH"        , FLAG_BN_UA_GNDR_MISMATCH      );

    /**
     * These ids name the outputs that the invalid-data definitions below refer to, and must stay
     * in step with them.
     */
    static String OUT_ID_BIRTH_NUMBER   = "birthNumberOut";
    static String OUT_ID_GENDER         = "genderOut";
    static String OUT_ID_BIRTH_DATE     = "birthDateOut";
    

    
    private String birthNumber;
    private String birthNumberOut;
    private String birthDate;
    private String birthDateOut;
    private String gender;
    private String genderOut;
    private String fakeBirthNumberOut;
    /**
     * The defaults are "F" and "M"; a gender hint that equals neither is flagged as an invalid
     * hint.
     */
    private String femaleDefinition = "F";
    private String maleDefinition = "M";
    /**
     * Defaults to "0", which passes the one-character check in validate.
     */
    private String fakeSubstituteCharacter  = "0";
    private String trash;
    
    
    /**
     * Field initializers run in textual order, so the scorer must be declared before
     * invalidDataDefinitions, whose constructor takes it; swapping these two lines would pass
     * null.
     */
    private Scorer scorer = new Scorer(ValidateBirthNumberUA.class);
    /**
     * One set of invalid-data definitions per config, all sharing this config's scorer, so the
     * flag names they list resolve against the explanations declared in this class.
     */
    private InvalidDataDefinitions invalidDataDefinitions = new InvalidDataDefinitions(scorer);
    
    /**
     * These lists name explanations by their string codes, not by field names, so each entry must
     * match a code given to a ScoreExplanation above. With these defaults the birth date output is
     * treated as invalid when the number is null, malformed or its date disagrees with the hint.
     */
    private static final String DEF_BDATE_INVALID_FLAGS     = "BN_UA_BN_NULL, BN_UA_DATE_MISMATCH, BN_UA_FORMAT_INVALID";
    /**
     * The birth number output also counts a gender mismatch as invalid, so it is the strictest of
     * the three lists.
     */
    private static final String DEF_BN_INVALID_FLAGS        = "BN_UA_BN_NULL, BN_UA_DATE_MISMATCH, BN_UA_FORMAT_INVALID, BN_UA_GNDR_MISMATCH";
    /**
     * The gender output ignores a date mismatch, because the gender taken from the number does not
     * depend on the date.
     */
    private static final String DEF_GENDER_INVALID_FLAGS    = "BN_UA_BN_NULL, BN_UA_FORMAT_INVALID, BN_UA_GNDR_MISMATCH";
    

    /**
     * Expression for hint of birth date.
     * @return birth date expression
     */
    @Expression(simple=true, returnType=DataTypeEnum.DAY)
    @PropertyCategory("propertyCategory.bindings")
    public String getBirthDate()
    {
        return birthDate;
    }
    
    /**
     * Optional date hint; when it is null the date-hint-null explanation applies instead of a
     * mismatch check.
     */
    public void setBirthDate(String birthDate)
    {
        this.birthDate = birthDate;
    }
    
    /**
     * Get expression for hint of gender.
     */
    @Expression(simple=true, returnType=DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getGender()
    {
        return gender;
    }
    
    /**
     * Set expression for hint of gender.
     * @param gender gender expression
     */
    public void setGender(String gender)
    {
        this.gender = gender;
    }
    
    /**
     * Column for date of birth output.
     */
    @Column(expectedColumnTypes=DataTypeEnum.DAY)
    @PropertyCategory("propertyCategory.bindings")
    public String getBirthDateOut()
    {
        return birthDateOut;
    }
    
    public void setBirthDateOut(String birthDateOut)
    {
        this.birthDateOut = birthDateOut;
    }
    
    /**
     * Column for gender output.
     * @return gender column
     */
    @Column(expectedColumnTypes=DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getGenderOut()
    {
        return genderOut;
    }
    
    /**
     * Set column for gender output.
     */
    public void setGenderOut(String genderOut)
    {
        this.genderOut = genderOut;
    }
    
    /**
     * Column for fake birth number output.
     */
    @Column(expectedColumnTypes=DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getFakeBirthNumberOut()
    {
        return fakeBirthNumberOut;
    }
    
    /**
     * Set column for fake birth number output.
     * @param fakeBirthNumberOut column id
     */
    public void setFakeBirthNumberOut(String fakeBirthNumberOut)
    {
        this.fakeBirthNumberOut = fakeBirthNumberOut;
    }
    
    /**
     * Column for rubbish output.
     */
    @Column(expectedColumnTypes=DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getTrash()
    {
        return trash;
    }
    
    /**
     * Set column for rubbish output.
     */
    public void setTrash(String trash)
    {
        this.trash = trash;
    }
    
    
    /**
     * Birth number to be validated.
     * @return birth number
     */
    @Expression(simple=true, returnType=DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @Required
    public String getBirthNumber()
    {
        return birthNumber;
    }
    
    /**
     * Required expression; the step cannot be configured without it.
     */
    public void setBirthNumber(String birthNumber)
    {
        this.birthNumber = birthNumber;
    }

    /**
     * Column for validated birth number output.
     * @return validated birth number column
     */
    @Column(expectedColumnTypes=DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @Required
    public String getBirthNumberOut()
    {
        return birthNumberOut;
    }
    
    /**
     * Set column for validated birth number output.
     * @param birthNumberOut column id
     */
    public void setBirthNumberOut(String birthNumberOut)
    {
        this.birthNumberOut = birthNumberOut;
    }

    
    /**
     * Return male definition.
     * @return male definition
     */
    public String getMaleDefinition()
    {
        return maleDefinition;
    }
    
    /**
     * Set male definition.
     * @param maleDefinition male definition
     */
    public void setMaleDefinition(String maleDefinition)
    {
        this.maleDefinition = maleDefinition;
    }
    
    /**
     * Return female definition.
     * @return female definition
     */
    public String getFemaleDefinition()
    {
        return femaleDefinition;
    }
    
    /**
     * Set female definition.
     * @param femaleDefinition female definition
     */
    public void setFemaleDefinition(String femaleDefinition)
    {
        this.femaleDefinition = femaleDefinition;
    }
    
    
    /**
     * Get scorer.
     * @return scorer
     */
    public Scorer getScorer()
    {
        return scorer;
    }
    
    public String getFakeSubstituteCharacter() 
    {
        return fakeSubstituteCharacter;
    }

    /**
     * The value is stored as given; its length and emptiness are checked only in validate.
     */
    public void setFakeSubstituteCharacter(String fakeCountChar)
    {
        this.fakeSubstituteCharacter = fakeCountChar;
    }

    
    /**
     * Reports config errors before the step runs, so a bad substitute never reaches fake number
     * generation.
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path)
    {
        // The substitute character is only checked when a fake birth number output column is
        // mapped; without that column it is never used, so no error is raised.
        if (getFakeBirthNumberOut() != null)
        {
            // Messages are attached to the fakeSubstituteCharacter property path, so they point at
            // that setting rather than at the step as a whole.
            PathContext pc = path.addProperty("fakeSubstituteCharacter");
            String fakeX = getFakeSubstituteCharacter();
            // A null and an empty substitute are reported the same way, since either leaves
            // nothing to write into the fake number.
            if (fakeX == null || "".equals(fakeX))
            {
                ctx.addMessage(Severity.ERROR, "clean.bn.ua.fakeXMissing", null, pc.getPath());
            }
            else
            {
                // Exactly one character is accepted. For example "0" passes, but "00" is rejected
                // as too long.
                if (fakeX.length() > 1)
                {
                    ctx.addMessage(Severity.ERROR, "clean.bn.ua.fakeXTooLong", null, pc.getPath());
                }
            }
        }
    }

 
    /**
     * Invalid data definitions for birth number.
     *
     */
    public static class InvalidDataDefinitions {
        /**
         * These three fields are filled once in the constructor and only read afterwards through
         * the getters.
         */
        private InvalidDataDefinition invalidDataDefinitionBirthDate;
        private InvalidDataDefinition invalidDataDefinitionBirthNumber;
        private InvalidDataDefinition invalidDataDefinitionGender;
        
        /**
         * Constructor. 
         * @param scorer scorer of owner {@link ValidateBirthNumberUA}
         * 
         */
        public InvalidDataDefinitions(Scorer scorer)
        {
            // Each definition ties an output id and a property name to its flag list and emits the
            // constant empty string when invalid. The birth date one is typed as Date to match the
            // DAY column it fills.
            invalidDataDefinitionBirthDate = new InvalidDataDefinition(OUT_ID_BIRTH_DATE, "birthDate", DEF_BDATE_INVALID_FLAGS, InvalidOutputType.CONSTANT, "", Date.class, scorer);
            invalidDataDefinitionBirthNumber = new InvalidDataDefinition(OUT_ID_BIRTH_NUMBER, "birthNumber", DEF_BN_INVALID_FLAGS, InvalidOutputType.CONSTANT, "", String.class, scorer);
            invalidDataDefinitionGender = new InvalidDataDefinition(OUT_ID_GENDER, "gender", DEF_GENDER_INVALID_FLAGS, InvalidOutputType.CONSTANT, "", String.class, scorer);
        }

        /**
         * Return invalid data Date of Birth definition.
         * @return Date of Birth
         */
        @Required
        public InvalidDataDefinition getInvalidDataDefinitionBirthDate()
        {
            return invalidDataDefinitionBirthDate;
        }
        
        /**
         * Return invalid data Birth Number definition.
         * @return Birth Number
         */
        @Required
        public InvalidDataDefinition getInvalidDataDefinitionBirthNumber()
        {
            return invalidDataDefinitionBirthNumber;
        }
        
        /**
         * Return invalid data Gender definition.
         * @return invalid data definition
         */
        @Required
        public InvalidDataDefinition getInvalidDataDefinitionGender()
        {
            return invalidDataDefinitionGender;
        }
    }
    
    /**
     * Get invalid data definitions.
     * @return invalid data definitions
     */
    @Required
    public InvalidDataDefinitions getInvalidDataDefinitions()
    {
        return invalidDataDefinitions;
    }
}
