/*
 * Anonymizes Czech birth numbers (RC) row by row, together with the birth date and, optionally,
 * the first and last names. `validate` checks the settings, and `createFilter` builds a `TheStep`
 * that binds the columns and prepares an `RCDateSubstitutor`, a tokenizer and, when names are
 * changed, a table lookup. For each row, `filterRow` first swaps the birth date for a substitute
 * and rebuilds the RC around that substitute. It then replaces each name part through the lookup
 * while keeping the original letter case. Every problem sets a bit in a per-row flag word, which
 * is handed once to the score instance at the end of the row.
 */
package com.garnolor.dqc.tasks.experimental.anonymizer;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.bindings.DateBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.rc.RCData;
import com.garnolor.dqc.tasks.common.rc.RCUtils;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.common.strings.StringAnnotatedText;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Special algorithm, which handles anonymization of czech rodne cislo and corresponding
 * birth date, first, and last name.
 *
 */
@DisplayName(value = "label.anonymizerCZ")
@Algorithm(smallIcon = "icons/AnonymizerAlgorithm.small.png", largeIcon = "icons/AnonymizerAlgorithm.large.png", category = @AlgorithmCategory("category.maintenance"))
@UnsupportedStep(value = { LaunchType.MAP_REDUCE, LaunchType.SPARK })
public class AnonymizerAlgorithm extends FilterStepConfigBase implements IValidatedConfigElement {
    // Added to the token characters so an apostrophe inside a name stays in the same token; it
    // can't start a token, since start characters are letters only.
    private static final String NAME_SPECIAL_CHARS = "'";
    // Each flag is a distinct bit, so several can be OR-ed into one row's flag word; for example,
    // an out-of-range birth date sets 0x10 | 0x04 = 0x14.
    public static final int FLAG_AA_FN_NOT_CHANGED = 0x01; /* Lexicon error flag */

    public static final int FLAG_AA_LN_NOT_CHANGED = 0x02; /* Lexicon error flag */

    public static final int FLAG_AA_RC_NOT_CHANGED = 0x04; /* Generic error flag */

    public static final int FLAG_AA_RC_DATE_MISMATCH = 0x08; /* Generic error flag */

    public static final int FLAG_AA_BD_NOT_CHANGED = 0x10; /* Generic error flag */

    public static final int FLAG_AA_RC_CENTURY_GUESS = 0x20; /* Generic error flag */

    // One explanation per flag, pairing a label with the same bit value.
    public static final ScoreExplanation SE_AA_FN_NOT_CHANGED = new ScoreExplanation("AA_FN_NOT_CHANGED",
            AnonymizerAlgorithm.FLAG_AA_FN_NOT_CHANGED);

    public static final ScoreExplanation SE_AA_LN_NOT_CHANGED = new ScoreExplanation("AA_LN_NOT_CHANGED",
            AnonymizerAlgorithm.FLAG_AA_LN_NOT_CHANGED);

    public static final ScoreExplanation SE_AA_RC_NOT_CHANGED = new ScoreExplanation("AA_RC_NOT_CHANGED",
            AnonymizerAlgorithm.FLAG_AA_RC_NOT_CHANGED);

    public static final ScoreExplanation SE_AA_RC_DATE_MISMATCH = new ScoreExplanation("AA_RC_DATE_MISMATCH",
            AnonymizerAlgorithm.FLAG_AA_RC_DATE_MISMATCH);

    public static final ScoreExplanation SE_AA_BD_NOT_CHANGED = new ScoreExplanation("AA_BD_NOT_CHANGED",
            AnonymizerAlgorithm.FLAG_AA_BD_NOT_CHANGED);

    public static final ScoreExplanation SE_AA_RC_CENTURY_GUESS = new ScoreExplanation("AA_RC_CENTURY_GUESS",
            AnonymizerAlgorithm.FLAG_AA_RC_CENTURY_GUESS);

    // The default interval runs from 1901-01-01 to the day this object was created, truncated to
    // midnight; `checkRanges` must accept both bounds or step creation throws.
    private Date birthDayMin = DateUtil.constructDate(1901, 1, 1);

    private Date birthDayMax = DateUtil.dateTrunc(new Date(), Calendar.DAY_OF_MONTH);

    // When false, no name columns are bound, no lookup is opened and `validate` skips the name
    // checks.
    private boolean changeNames = false;

    private String nameLookupFileName;

    private String rc;

    private String birthDate;

    private String firstName;

    private String lastName;

    private ConfigurableTokenizerConfig tokenizerConfig;

    // A score instance is created from this scorer for each step, using the source record format.
    private final Scorer scorer;

    // The single token type yields letter runs that may contain apostrophes; `processName` copies
    // tokens of negative type unchanged as separators.
    public AnonymizerAlgorithm() {
        super("ER0Qbsuz+LC0Qbsuz0TL ER0Qbsuz+LC0Qbsuz0D[");// NOSONAR

        scorer = new Scorer(getClass());

        tokenizerConfig = new ConfigurableTokenizerConfig();
        ConfigurableTokenizerConfig.TokenType tType = new ConfigurableTokenizerConfig.TokenType();
        tType.setTokenCharacters("[:letter:]" + NAME_SPECIAL_CHARS);
        tType.setTokenStartCharacters("[:letter:]");

        tokenizerConfig.setTypes(new ConfigurableTokenizerConfig.TokenType[] { tType });
    }

    public boolean isChangeNames() {
        return this.changeNames;
    }

    public void setChangeNames(boolean changeNames) {
        this.changeNames = changeNames;
    }

    // The lookup is keyed by an original name part, and its first column holds the replacement.
    @FileName(extension = "lkp", existing = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes = { DataTypeEnum.STRING })
    @DisableProtocol(resource = true)
    public String getNameLookupFileName() {
        return this.nameLookupFileName;
    }

    public void setNameLookupFileName(String nameLookupFileName) {
        this.nameLookupFileName = nameLookupFileName;
    }

    public Date getBirthDayMax() {
        return this.birthDayMax;
    }

    public void setBirthDayMax(Date birthDayMax) {
        this.birthDayMax = birthDayMax;
    }

    public Date getBirthDayMin() {
        return this.birthDayMin;
    }

    public void setBirthDayMin(Date birthDayMin) {
        this.birthDayMin = birthDayMin;
    }

    public Scorer getScorer() {
        return this.scorer;
    }

    // The date interval is checked only when both bounds are set; the name columns and lookup file
    // are demanded only when names are changed.
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        if (changeNames) {
            if (StringUtil.trimToNull(this.firstName) == null) {
                ctx.addMessage(Severity.ERROR, "tasks.anonymizer.firstNameMissing", null, path.addProperty("firstName").getPath());
            }
            if (StringUtil.trimToNull(this.lastName) == null) {
                ctx.addMessage(Severity.ERROR, "tasks.anonymizer.lastNameMissing", null, path.addProperty("lastName").getPath());
            }
            RequiredValidator.validate(nameLookupFileName, ctx, path.addProperty("nameLookupFileName"));
        }

        // A one-element array lets `checkRanges` return its message in `error[0]` alongside the
        // boolean result.
        String[] error = new String[1];

        if (birthDayMin != null && birthDayMax != null && !RCDateSubstitutor.checkRanges(birthDayMin, birthDayMax, error)) {
            ctx.addMessage(Severity.ERROR, "tasks.anonymizer.intervalError", new Object[] { error[0] }, path.getPath());
        }
    }

    @Override
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws IOException, PathException {
        return new TheStep(this, context.getProcessContext());
    }

    private class TheStep extends FilterStepBase {

        private final StringBinding firstName;
        private final StringBinding lastName;
        private final DateBinding birthDay;
        private final StringBinding rc;
        private final TableLookup lookup;
        private final ITokenizer tokenizer;
        private final Date bdMax;
        private final RCDateSubstitutor ds;
        private final ScorerInstance si;

        /**
         * The RC and birth date use read-write bindings because their values are overwritten in
         * the same row; the name bindings stay null without `changeNames`, and `filterRow` uses
         * that as its switch.
         */
        public TheStep(AnonymizerAlgorithm setup, IProcessContext ctx) throws IOException, PathException {
            this.rc = StepCreationHelper.createStringReadWrBinding(setup.in, setup.rc);
            this.birthDay = StepCreationHelper.createDateReadWrBinding(setup.in, setup.birthDate);

            if (setup.changeNames) {
                this.firstName = StepCreationHelper.createStringReadWrBinding(setup.in, setup.firstName);
                this.lastName = StepCreationHelper.createStringReadWrBinding(setup.in, setup.lastName);
            } else {
                this.firstName = null;
                this.lastName = null;
            }

            // The substitutor builds its random per-day table here and throws
            // `IllegalArgumentException` on bounds that fail `checkRanges`. Within one step, a
            // given input day always maps to the same substitute.
            ds = new RCDateSubstitutor(setup.birthDayMin, setup.birthDayMax);
            bdMax = setup.birthDayMax;

            // The lookup file is resolved through the process file system and opened only when
            // names are changed.
            lookup = setup.changeNames ? LookupFactory.createTableLookup(ctx.getFileSystem().getFile(setup.nameLookupFileName), ctx) : null;

            tokenizer = setup.tokenizerConfig.createTokenizer();
            si = setup.scorer.createInstance(AnonymizerAlgorithm.this.getSourceEndpoint().getRecordFormat());
        }

        /**
         * Subtracts 100 calendar years, e.g. 1954-03-12 becomes 1854-03-12; used to test whether
         * the RC's century was read wrongly.
         */
        private Date getCenturyBackDate(Date date) {
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            cal.add(Calendar.YEAR, -100);
            return cal.getTime();
        }

        /**
         * Flags travel as a one-element array so each helper can OR bits into the same per-row
         * value.
         */
        private void addFlag(int[] flags, int flag) {
            flags[0] |= flag;
        }

        /**
         * A non-null birth date outside the interval leaves both the date and the RC untouched and
         * flags both. A null date passes through: its substitute is null, so null is written back.
         */
        private void processBirthDayAndRC(IRecord row, int[] flags) {
            Date initDate = birthDay.getDate(row);
            if (initDate != null && !ds.isInRanges(initDate)) {
                addFlag(flags, FLAG_AA_BD_NOT_CHANGED);
                addFlag(flags, FLAG_AA_RC_NOT_CHANGED);
                return;
            }

            Date substDate = ds.getSubstitutionDateFor(initDate);
            birthDay.set(row, substDate);

            String rcString = StringUtil.trimToNull(rc.getString(row));
            if (rcString == null) {
                return;
            }

            // The RC is parsed against the configured upper birth-date bound; an unparsable RC, an
            // invalid date part or an artificial date leaves the RC as it is.
            RCData rcData = RCData.parseRC(rcString, bdMax);
            if (rcData == null || !rcData.hasValidDatePart() || rcData.hasFlag(RCData.FLAG_ARTIFICIAL_DATE)) {
                addFlag(flags, FLAG_AA_RC_NOT_CHANGED);
                return;
            }

            // With no birth date, the RC's own date drives the substitution and the century-guess
            // flag is set. If the birth date equals the RC date, the substitute already written is
            // reused. If the birth date equals the RC date minus 100 years, the RC century is
            // treated as wrong and no flag is set. Any other difference flags a mismatch and
            // substitutes from the RC date, so the RC then diverges from the written birth date.
            if (initDate == null) {
                // data error
                addFlag(flags, FLAG_AA_RC_CENTURY_GUESS);
                substDate = ds.getSubstitutionDateFor(rcData.getDate());
            } else if (initDate.compareTo(rcData.getDate()) != 0) {
                final Date centBackDate = getCenturyBackDate(rcData.getDate());

                if (initDate.compareTo(centBackDate) != 0) {
                    addFlag(flags, FLAG_AA_RC_DATE_MISMATCH);
                    substDate = ds.getSubstitutionDateFor(rcData.getDate());
                } else {// century code was erroneous in RC
                    substDate = ds.getSubstitutionDateFor(centBackDate);
                }
            }

            // Rebuilds the RC with its date part taken from the substitute; a null result leaves
            // the column unchanged and sets a flag.
            String shiftedRC = RCUtils.createShiftedRC(rcData, substDate);

            if (shiftedRC == null) {
                addFlag(flags, FLAG_AA_RC_NOT_CHANGED);
            } else {
                rc.set(row, shiftedRC);
            }

        }

        /**
         * Copies the case pattern of the original onto the replacement and returns null if either
         * is empty after trimming. An original with only its first letter uppercase gives a
         * capitalized result. Any other pattern is stretched proportionally: for "abCD" onto
         * "wxyzuv" the ratio is 4/6, positions round to 0,1,1,2,3,3, and the result is "wxyZUV".
         */
        public String applyCaseStyle(String originalString, String applyTo) {
            String tInput = StringUtil.trimToNull(originalString);
            String tOutput = StringUtil.trimToNull(applyTo);

            if (tInput == null || tOutput == null) {
                return null;
            }

            char[] inputChars = tInput.toCharArray();
            char[] tChars = applyTo.toCharArray();

            boolean[] upperCaseMap = new boolean[inputChars.length];

            boolean capitalizeOnly = true;

            for (int i = 0; i < inputChars.length; i++) {
                boolean cUp = Character.isUpperCase(inputChars[i]);
                upperCaseMap[i] = cUp;

                // This reads as (first char lowercase) or (a later char uppercase); either one
                // breaks the capitalize-only pattern.
                if (i == 0 && !cUp || i > 0 && cUp) {
                    capitalizeOnly = false;
                }
            }

            StringBuffer transformed = new StringBuffer();

            if (capitalizeOnly) {
                transformed.append(TextUtils.capitalize(tOutput));
                transformed.setCharAt(0, Character.toUpperCase(transformed.charAt(0)));
            } else {
                // When the replacement is longer, rounding and float accumulation can step past
                // the last original character, so the index is clamped to `maxIdx`.
                float ratio = (float) tInput.length() / tOutput.length();
                float origIdx = 0.0f;
                int maxIdx = upperCaseMap.length - 1;

                for (int i = 0; i < tChars.length; i++, origIdx += ratio) {
                    int idx = Math.min(Math.round(origIdx), maxIdx);
                    transformed.append(upperCaseMap[idx] ? Character.toUpperCase(tChars[i]) : Character.toLowerCase(tChars[i]));
                }
            }

            return transformed.toString();
        }

        /**
         * Name tokens are replaced through the lookup and separators are copied verbatim. A field
         * that yields a single separator token sets `errorFlag`.
         */
        private void processName(IRecord row, StringBinding binding, int[] flags, int errorFlag) throws IOException {
            String text = StringUtil.trimToNull(binding.getString(row));
            if (text == null) {
                return;
            }

            Token[] nameParts = tokenizer.tokenizeToTokens(new StringAnnotatedText(text), true);

            final int partsCnt = nameParts.length;

            // not even a single name - may happen
            if (nameParts.length == 1 && nameParts[0].getType() < 0) {
                addFlag(flags, errorFlag);
                return;
            }

            StringBuffer transformed = new StringBuffer();

            TableRecord[] items;

            for (int i = 0; i < partsCnt; i++) {
                if (nameParts[i].getType() < 0) {
                    transformed.append(nameParts[i].getValue());
                } else {
                    items = lookup.getRecords(nameParts[i].getValue(), null);
                    if (items == null) {
                        // Writes back the trimmed original, discarding any parts already replaced
                        // in the buffer, so a half-anonymized name never reaches the row.
                        binding.set(row, text);
                        addFlag(flags, errorFlag);
                        return;
                    }

                    // Only the first record of the lookup result is used, and its column 0 gives
                    // the replacement text.
                    transformed.append(applyCaseStyle(nameParts[i].getValue(), (String) items[0].getRecord().internalGet(0)));
                }
            }

            binding.setString(row, transformed.toString());
        }

        /**
         * Both names share the row's flag word, each with its own not-changed bit.
         */
        private void processFirstAndLastName(IRecord row, int[] flags) throws IOException {
            processName(row, firstName, flags, FLAG_AA_FN_NOT_CHANGED);
            processName(row, lastName, flags, FLAG_AA_LN_NOT_CHANGED);
        }

        /**
         * Flags start at zero for every row, and scoring runs once after all fields are processed;
         * an `IOException` from the lookup is rethrown unchecked.
         */
        @Override
        public void filterRow(IRecord row) {
            try {
                int[] flags = { 0 };

                processBirthDayAndRC(row, flags);

                // The constructor sets both bindings or neither, so this test matches
                // `changeNames`.
                if (!(firstName == null || lastName == null)) {
                    processFirstAndLastName(row, flags);
                }

                si.score(row, flags[0]);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

    }

    // RC and birth date are required columns; the name columns are optional here, but `validate`
    // demands them when names are changed.
    @Required
    @Column(expectedColumnTypes = { DataTypeEnum.STRING })
    public String getRc() {
        return this.rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    @Required
    @Column(expectedColumnTypes = { DataTypeEnum.DAY })
    public String getBirthDate() {
        return this.birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    @Column(expectedColumnTypes = { DataTypeEnum.STRING })
    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Column(expectedColumnTypes = { DataTypeEnum.STRING })
    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

}
