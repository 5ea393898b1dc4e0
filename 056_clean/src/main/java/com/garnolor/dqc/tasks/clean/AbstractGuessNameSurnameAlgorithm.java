package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.ContentAssistInsert;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.ForceEmptyStrings;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.annotations.PatternGroups;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.clean.config.Hint;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.InterlacedWord;
import com.garnolor.dqc.tasks.common.abp.lookups.MatchingLookup;
import com.garnolor.dqc.tasks.common.abp.parser.IParser;
import com.garnolor.dqc.tasks.common.abp.parser.IParserFactory;
import com.garnolor.dqc.tasks.common.abp.parser.IParserInstance;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.LookupParsedValue;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResultBinding;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentFactory;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentResultBindingCollector;
import com.garnolor.dqc.tasks.common.abp.parser.components.IGenericComponentInfo;
import com.garnolor.dqc.tasks.common.abp.parser.components.UserDefinedComponentInfo;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.CompDefinition;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Component;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.FixedComponentProvider;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.IParserComponentDefinitionProvider;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.ParserConfig;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.ParserConfigValidator;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.PatternGroup;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Verifier;
import com.garnolor.dqc.tasks.common.abp.parser.pattern.IPatternCompiler;
import com.garnolor.dqc.tasks.common.abp.parser.pattern.PatternCompiler;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.GenericParserFactory;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.GenericRule;
import com.garnolor.dqc.tasks.common.config.GeneralStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.parse.WhiteSpaceSeparatingTokenizer;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * Implementation of a method that extract from a person's name her given name and surname.
 *
 *
 */
public abstract class AbstractGuessNameSurnameAlgorithm extends GeneralStepConfigBase
        implements IValidatedConfigElement {

    /**
     * Input endpoint of the step; its record format also drives the output endpoint and the scorer
     * instance.
     */
    protected final EndPoint in = new EndPoint(this, "in", true, false, 1);

    /**
     * Output endpoint; its format is never set directly but always copied from the input endpoint
     * by the listener in the constructor.
     */
    protected final EndPoint out = new EndPoint(this, "out", false, false, 1);

    /**
     * String record.
     */
    protected String inValue;

    /**
     * Output given name field.
     */
    protected String firstName;

    /**
     * Output surname field.
     */
    protected String lastName;

    /**
     * Original given name field (parsed, before convertion for a default form by dictionary lookup).
     */
    protected String firstNameOrig;

    /**
     * Original surname field (parsed, before convertion for a default form by dictionary lookup).
     */
    protected String lastNameOrig;

    /**
     * Pattern name field for a parsed name.
     */
    protected String patternName;

    /**
     * Extra hint information added to scoring.
     */
    protected String hintName;

    /**
     * Parts skipped during parsing.
     */
    protected String trash;

    /**
     * Definition of a word - token to parse
     *
     */
    protected String wordDefinition = "{WORD}";

    /**
     * Definition of a word that can in reality contain two first names or two surnames.
     */
    protected String interlacedWordDefinition = "{INTERLACED_WORD}";

    /**
     * Definition of a word in multi version of parser.
     */
    protected String multiWordDefinition = "{MULTIWORD:wordSeparators=\"-'`\"\"~\"}";

    /**
     * Word separators for multi-version dictionary lookups
     */
    protected String multiWordSeparators = " ";

    /**
     * Filename of lookup table - contains first names.
     */
    protected String firstNameLookupFileName;

    /**
     * Filename of lookup table - contains surnames.
     */
    protected String lastNameLookupFileName;

    /**
     * Filename of multi lookup table - contains first names.
     */
    protected String multiFirstNameLookupFileName;

    /**
     * Filename of a multi lookup table - contains surnames.
     */
    protected String multiLastNameLookupFileName;

    /**
     * Score explanation parameters.
     */
    protected final Scorer scorer = new Scorer(getClass());

    /**
     * Score flags are distinct powers of two, so several of them can be combined in one score
     * value without clashing; a new flag must take the next unused bit (128).
     */
    protected static final int FLAG_NULL = 1;

    protected static final int FLAG_NO_PATTERN = 2;

    public static final int FLAG_PART_PATTERN = 4;

    protected static final int FLAG_PATTERN_DUPL = 8;

    public static final int FLAG_SLIGHTLY_DIFFERENT = 16;

    protected static final int FLAG_HINT = 32;

    protected static final int FLAG_TRASH = 64;

    /**
     * Each explanation pairs a score flag with the name under which the scorer reports it.
     */
    public static final ScoreExplanation SE_NULL = new ScoreExplanation("NM_NULL", FLAG_NULL);

    public static final ScoreExplanation SE_NO_PATTERN = new ScoreExplanation("NM_NO_PATTERN", FLAG_NO_PATTERN);

    public static final ScoreExplanation SE_PART_PATTERN = new ScoreExplanation("NM_PART_PATTERN", FLAG_PART_PATTERN);

    public static final ScoreExplanation SE_PATTERN_DUPL = new ScoreExplanation("NM_MORE_PATTERNS", FLAG_PATTERN_DUPL);

    public static final ScoreExplanation SE_SLIGHTLY_DIFFERENT = new ScoreExplanation("NM_DIFFERENT", FLAG_SLIGHTLY_DIFFERENT);

    public static final ScoreExplanation SE_HINT = new ScoreExplanation("NM_HINT", FLAG_HINT);

    public static final ScoreExplanation SE_TRASH = new ScoreExplanation("NM_TRASH", FLAG_TRASH);
    /**
     * Hints
     */
    protected Hint[] hints = new Hint[0];


    /**
     * Chooses which of the parsed names keep their original form when the dictionary lookup
     * returns a different form.
     */
    public static enum PreserveDifferentType {

        /**
         * Preserve the first name if lookup has different form.
         */
        PRESERVE_FIRSTNAME,

        /**
         * Preserve the surname if lookup has different form.
         */
        PRESERVE_LASTNAME,

        /**
         * Always preserve both names if lookup doesn't have the same form.
         */
        PRESERVE_BOTH,

        /**
         * Never retain original names.
         */
        PRESERVE_NONE
    };

    /**
     * This property controls when name dictionary lookups preserve the original names.
     */
    protected PreserveDifferentType preserveIfDiffers = PreserveDifferentType.PRESERVE_NONE;

    //parser related stuff
    protected ParserConfig parserConfig = new ParserConfig();

    protected ConfigurableTokenizerConfig tokenizerConfig = new ConfigurableTokenizerConfig();

    /**
     * When true, the pattern compiler runs with the full trash scope, and validation then requires
     * the trash column to be bound.
     */
    protected boolean fullTrashScope = false;

    /**
     * Chooses which proposal is used when the parser produces more than one way to split the
     * input.
     */
    public static enum ProposalSelectionStrategy {

        /**
         * Use first proposal.
         */
        FIRST_MATCH,
        /**
         * Use the proposal with the smallest distance between the matched components.
         */
        DISTANCE_BASED
    };

    /**
     * Controls, which generated proposal is finally selected.
     */
    protected ProposalSelectionStrategy proposalSelectionStrategy = ProposalSelectionStrategy.DISTANCE_BASED;

    protected AbstractGuessNameSurnameAlgorithm(String moduleNames) {
        super(moduleNames);

        // Keeps the output format identical to the input format: every time the input record
        // format changes, the output endpoint is given the same format, so output columns are
        // resolved against the input columns.
        in.addRecordFormatListener(new IRecordFormatListener() {
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                out.setRecordFormat(newFormat);
            }
        });
    }


    public EndPoint[] getEndpoints() {
        return new EndPoint[] { in, out };
    }


    /**
     * Each call returns a new tokenizer over the shared tokenizer configuration; validation,
     * parser creation and adaptTo each build their own.
     */
    protected ITokenizer createTokenizer() {
        return new WhiteSpaceSeparatingTokenizer(tokenizerConfig);
    }


    /**
     * Returns definition of parser.
     *
     * @return parser definition
     * @stereotype sub-entity-editor
     * @priority-level BASIC
     * @category-level Basic
     * @priority 100
     */
    @PropertyCategory(value = "propertyCategory.basic", priority = 15)
    @DisplayPriority(priority = 100)
    public Component[] getComponents() {
        // Components are held by parserConfig, so this getter and setComponents read and write its
        // array directly.
        return parserConfig.getComponents();
    }


    /**
     * Returns name of output first name field.
     *
     * @return output data field for first name
     * @category-level Binding
     * @priority 10
     * @column String
     */
    @PropertyCategory(value = "propertyCategory.bindings", priority = 10)
    @Column(expectedColumnTypes = { DataTypeEnum.STRING })
    @Required
    public String getFirstName() {
        return firstName;
    }


    /**
     * Path to first name dictionary.
     *
     * @return name of first name lookup file
     * @category-level Basic
     * @priority 15
     * @priority-level BASIC
     * @priority-level BASIC
     * @display-priority 2
     * @resource TL String
     */
    @FileName(extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING)
    @Required
    @PropertyCategory(value = "propertyCategory.basic", priority = 15)
    @DisplayPriority(priority = 2)
    public String getFirstNameLookupFileName() {
        return firstNameLookupFileName;
    }


    /**
     * Returns name of original first name field (as discovered by parser, before conversion by dictionary lookup).
     *
     * @return original first name output field
     * @category-level Binding
     * @priority 10
     * @column String
     */
    @PropertyCategory(value = "propertyCategory.bindings", priority = 10)
    @Column(expectedColumnTypes = { DataTypeEnum.STRING })
    public String getFirstNameOrig() {
        return firstNameOrig;
    }


    /**
     * Returns output field where to store extra hint information.
     *
     * @return extra hint field
     * @category-level Binding
     * @priority 10
     * @column String
     */
    @PropertyCategory(value = "propertyCategory.bindings", priority = 10)
    @Column(expectedColumnTypes = { DataTypeEnum.STRING })
    public String getHintName() {
        return hintName;
    }


    /**
     * Returns array of additional hints with various factors around parsing.
     *
     * @return extra hints
     * @stereotype sub-entity-editor
     * @priority-level BASIC
     * @category-level Basic
     * @priority 110
     */
    @PropertyCategory(value = "propertyCategory.basic", priority = 15)
    @DisplayPriority(priority = 110)
    public Hint[] getHints() {
        return hints;
    }


    /**
     * Returns string that has to be parsed and cleaned.
     *
     * @return string that is cleaned
     * @category-level Binding
     * @priority 0
     * @expression String
     */
    @PropertyCategory(value = "propertyCategory.bindings", priority = 0)
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @Required
    public String getIn() {
        return inValue;
    }


    /**
     * Returns definition of a word that may contain interlaced first names or last names.
     *
     * @return interlaced word pattern
     * @stereotype regexp
     * @display-priority 1
     * @priority-level BASIC
     * @category-level Advanced
     * @priority 200
     */
    @Required
    @DoNotValidate
    @ContentAssistInsert(ignoredContent = ".*}[A-Za-z0-9 -]*")
    @DynamicValueList(parameter = "component", source = "com.garnolor.dqc.tasks.common.abp.parser.configuration.ComponentNamesProvider")
    @DisplayPriority(priority = 1)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public String getInterlacedWordDefinition() {
        return interlacedWordDefinition;
    }


    /**
     * Returns name of output last name field.
     *
     * @return output data field for last name
     * @category-level Binding
     * @priority 10
     * @column String
     */
    @PropertyCategory(value = "propertyCategory.bindings", priority = 10)
    @Column(expectedColumnTypes = { DataTypeEnum.STRING })
    @Required
    public String getLastName() {
        return lastName;
    }


    /**
     * Path to last name dictionary.
     *
     * @return name of last name lookup file
     * @category-level Basic
     * @priority 15
     * @priority-level BASIC
     * @priority-level BASIC
     * @display-priority 4
     * @resource TL String
     */
    @FileName(extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING)
    @Required
    @PropertyCategory(value = "propertyCategory.basic", priority = 15)
    @DisplayPriority(priority = 4)
    public String getLastNameLookupFileName() {
        return lastNameLookupFileName;
    }


    /**
     * Returns name of original last name (as discovered by parser, before conversion by dictionary lookup).
     *
     * @return original last name field
     * @category-level Binding
     * @priority 10
     * @column String
     */
    @PropertyCategory(value = "propertyCategory.bindings", priority = 10)
    @Column(expectedColumnTypes = { DataTypeEnum.STRING })
    public String getLastNameOrig() {
        return lastNameOrig;
    }


    /**
     * Returns path to dictionary with multiple occurences of some first names (separated by some separator).
     *
     * @return name of multi first name lookup file
     * @category-level Basic
     * @priority 15
     * @priority-level BASIC
     * @priority-level BASIC
     * @display-priority 6
     * @resource TL String
     */
    @FileName(extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING)
    @PropertyCategory(value = "propertyCategory.basic", priority = 15)
    @DisplayPriority(priority = 6)
    public String getMultiFirstNameLookupFileName() {
        return multiFirstNameLookupFileName;
    }


    /**
     * Returns path to dictionary with multiple surnames.
     *
     * @return name of multi last name lookup file
     * @category-level Basic
     * @priority 15
     * @priority-level BASIC
     * @priority-level BASIC
     * @display-priority 8
     * @resource TL String
     * @see #setMultiFirstNameLookupFileName
     */
    @FileName(extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING)
    @PropertyCategory(value = "propertyCategory.basic", priority = 15)
    @DisplayPriority(priority = 8)
    public String getMultiLastNameLookupFileName() {
        return multiLastNameLookupFileName;
    }


    /**
     * Returns name of a word definition for multiple versions of name and surname. For details see
     * {@link Component}. Default value is "{MULTIWORD:wordSeparators=\"-'`\"\"~\"}".
     *
     * @return multi word pattern
     * @stereotype regexp
     * @display-priority 2
     * @priority-level BASIC
     * @category-level Advanced
     */
    @Required
    @DoNotValidate
    @ContentAssistInsert(ignoredContent = ".*}[A-Za-z0-9 -]*")
    @DynamicValueList(parameter = "component", source = "com.garnolor.dqc.tasks.common.abp.parser.configuration.ComponentNamesProvider")
    @PropertyTab("propertyTab.advanced")
    @DisplayPriority(priority = 2)
    public String getMultiWordDefinition() {
        return multiWordDefinition;
    }


    /**
     * Returns a set of characters considered further as separators and values on input in multi variants of names
     * are split by them.
     *
     * @return multi word separators
     * @category-level Advanced
     * @priority-level BASIC
     * @display-priority 3
     */
    @PropertyTab("propertyTab.advanced")
    @DisplayPriority(priority = 3)
    @ForceEmptyStrings
    public String getMultiWordSeparators() {
        return multiWordSeparators;
    }


    public void setMultiWordSeparators(String multiWordSeparators) {
        // A null value falls back to a single space, so the separators used by the multi
        // dictionary lookups are never null.
        this.multiWordSeparators = StringUtil.nvl(new String[] { multiWordSeparators, " " });
    }


    /**
     * Returns a list of various groups of patterns to parse.
     *
     * @return parser patterns
     * @stereotype sub-entity-editor
     * @priority-level BASIC
     * @category-level Basic
     * @priority 80
     * @see #setPatternGroups
     */
    @PropertyCategory(value = "propertyCategory.basic", priority = 15)
    @DisplayPriority(priority = 80)
    @PatternGroups
    @Required
    public PatternGroup[] getPatternGroups() {
        // Pattern groups are also held by parserConfig; validateHints reads pattern names from
        // them.
        return parserConfig.getPatternGroups();
    }


    /**
     * Returns the name of pattern by which a record was parsed.
     *
     * @return name of output pattern field
     * @category-level Binding
     * @priority 10
     * @column String
     */
    @PropertyCategory(value = "propertyCategory.bindings", priority = 10)
    @Column(expectedColumnTypes = { DataTypeEnum.STRING })
    public String getPatternName() {
        return patternName;
    }


    /**
     * Returns a scorer for explanation of results.
     *
     * @return scoring parameters of algorithm
     * @category-level Basic
     * @priority-level BASIC
     */
    @PropertyCategory(value = "propertyCategory.basic", priority = 15)
    public Scorer getScorer() {
        return scorer;
    }


    /**
     * Returns configuration of a symbol tokenizer.
     *
     * @return tokenizer configuration
     * @category-level Advanced
     * @priority-level BASIC
     */
    @PropertyTab("propertyTab.advanced")
    @Required
    public ConfigurableTokenizerConfig getTokenizerConfig() {
        return tokenizerConfig;
    }


    /**
     * Returns name of a trash field - it is filled if set and some part of string wasn't parsed.
     *
     * @return trash field
     * @category-level Binding
     * @priority 10
     * @column String
     */
    @PropertyCategory(value = "propertyCategory.bindings", priority = 10)
    @Column(expectedColumnTypes = { DataTypeEnum.STRING })
    public String getTrash() {
        return trash;
    }


    /**
     * Returns a name of word definition (to split input to words). For details see
     * {@link Component}. The default
     * value is "{WORD}".
     *
     * @return word definition
     * @stereotype regexp
     * @display-priority 0
     * @priority-level BASIC
     * @category-level Advanced
     */
    @Required
    @DoNotValidate
    @ContentAssistInsert(ignoredContent = ".*}[A-Za-z0-9 -]*")
    @DynamicValueList(parameter = "component", source = "com.garnolor.dqc.tasks.common.abp.parser.configuration.ComponentNamesProvider")
    @DisplayPriority(priority = 0)
    @PropertyTab("propertyTab.advanced")
    public String getWordDefinition() {
        return wordDefinition;
    }


    /**
     * Returns whether the pattern compiler uses the full trash scope; the trash column is then required.
     *
     * @return whether the full trash scope is used
     * @category-level Basic
     * @priority-level BASIC
     */
    @PropertyCategory(value = "propertyCategory.basic", priority = 15)
    public boolean isFullTrashScope() {
        return fullTrashScope;
    }


    public void setComponents(Component[] components) {
        parserConfig.setComponents(components);
    }


    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }


    public void setFirstNameLookupFileName(String firstNameLookup) {
        this.firstNameLookupFileName = firstNameLookup;
    }


    public void setFirstNameOrig(String firstNameOrig) {
        this.firstNameOrig = firstNameOrig;
    }


    public void setFullTrashScope(boolean doTrash) {
        this.fullTrashScope = doTrash;
    }


    public void setHintName(String hintName) {
        this.hintName = hintName;
    }


    public void setHints(Hint[] hints) {
        this.hints = hints;
    }


    public void setIn(String in) {
        this.inValue = in;
    }


    public void setInterlacedWordDefinition(String interlacedWordDefinition) {
        this.interlacedWordDefinition = interlacedWordDefinition;
    }


    public void setLastName(String lastName) {
        this.lastName = lastName;
    }


    public void setLastNameLookupFileName(String lastNameLookupFileName) {
        this.lastNameLookupFileName = lastNameLookupFileName;
    }


    public void setLastNameOrig(String lastNameOrig) {
        this.lastNameOrig = lastNameOrig;
    }


    public void setMultiFirstNameLookupFileName(String multiFirstNameLookupFileName) {
        this.multiFirstNameLookupFileName = multiFirstNameLookupFileName;
    }


    public void setMultiLastNameLookupFileName(String multiLastNameLookupFileName) {
        this.multiLastNameLookupFileName = multiLastNameLookupFileName;
    }


    public void setMultiWordDefinition(String multiWordDefinition) {
        this.multiWordDefinition = multiWordDefinition;
    }


    public void setPatternGroups(PatternGroup[] patternGroups) {
        parserConfig.setPatternGroups(patternGroups);
    }


    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    /**
     * Returns details on retaining original values for given names and surnames.
     * @category-level Basic
     * @priority-level BASIC
     */
    @PropertyCategory(value = "propertyCategory.basic", priority = 15)
    @Required
    public PreserveDifferentType getPreserveIfDiffers() {
        return preserveIfDiffers;
    }

    public void setPreserveIfDiffers(PreserveDifferentType preserveIfDiffers) {
        this.preserveIfDiffers = preserveIfDiffers;
    }

    public void setTrash(String trash) {
        this.trash = trash;
    }


    public void setWordDefinition(String wordDefinition) {
        this.wordDefinition = wordDefinition;
    }


    /**
     * Returns a strategy how material for given names and surnames is selected in case that more variants are possible.
     *
     * @return proposal selection strategy
     * @category-level Advanced
     * @priority-level BASIC
     */
    @PropertyTab("propertyTab.advanced")
    @Required
    public ProposalSelectionStrategy getProposalSelectionStrategy() {
        return proposalSelectionStrategy;
    }


    public void setProposalSelectionStrategy(ProposalSelectionStrategy proposalSelectionStrategy) {
        this.proposalSelectionStrategy = proposalSelectionStrategy;
    }


    /**
     * Reports problems through the context instead of throwing, so all checks run even when the
     * parser configuration cannot be built.
     */
    public void validate(IValidationContext ctx, final PathContext path) {
        IFileSystem fs = getModel().getModelContext().getFileSystem();

        // cannot configure without valid input, validate bindings anyway
        try {
            // Builds the same tokenizer, compiler and built-in components as createParser, so
            // components and patterns are validated against what runs later.
            ITokenizer tokenizer = createTokenizer();
            final IPatternCompiler patternCompiler = createPatternCompiler(tokenizer);
            setupComponentFactory(patternCompiler.getComponentFactory(), tokenizer);
            // User components are added one by one so that each failing one is reported at its own
            // index, and the rest are still added.
            validateUserComponentFactory(patternCompiler.getComponentFactory(), tokenizer, ctx, path.addProperty("components"));

            ParserConfigValidator pcv = new ParserConfigValidator(fs, patternCompiler, tokenizer, path);

            // The names "firstName" and "lastName" are passed to validateComponents along with the
            // components and the input format.
            pcv.validateComponents(ctx, parserConfig.getComponents(), in.getRecordFormat(),
                    new String[]{ "firstName", "lastName" });
            pcv.validatePatterns(ctx, parserConfig.getPatternGroups());
        } catch (Exception e) {
            // Any failure while building or validating the parser ends up as one error on the
            // components property; the binding, hint and trash checks below still run.
            ctx.addMessage(Severity.ERROR, "clean.names.badParserCfg", new Object[] { e.getMessage() }, path.addProperty("components").getPath());
        }

        validateBindings(ctx, path);
        validateHints(ctx, path.addProperty("hints"));

        // Full trash scope requires a trash column to be bound.
        if (fullTrashScope && trash == null) {
            ctx.addMessage(Severity.ERROR, "tasks.genericParser.trashingMismatch", null, path.addProperty("trash").getPath());
        }
    }


    /**
     * Builds a component that reads an interlaced word and checks it against the given dictionary,
     * passing InterlacedWord.CLEANER to the component info.
     */
    private IGenericComponentInfo createInterlacedComponentInfo(String cName, String cKey,
            String lookupFileName, ITokenizer tokenizer, ComponentFactory cf) throws Exception {

        Verifier v = new Verifier();
        v.setFileName(lookupFileName);
        // The component key is "internal", a NUL character, then the given key, such as
        // "firstName".
        Component component = new Component(cName, interlacedWordDefinition, "internal" + '\0' + cKey, v);
        return new UserDefinedComponentInfo(component, tokenizer, cf, InterlacedWord.CLEANER);
    }


    /**
     * Builds a component that checks multi-word names against both the single and the multi
     * dictionary, splitting values on multiWordSeparators.
     */
    private IGenericComponentInfo createMultiComponentInfo(String cName, String cKey,
            String lookupSingle, String lookupMulti, ITokenizer tokenizer, ComponentFactory cf) throws Exception {

        Verifier v = new Verifier();
        v.setFileName(lookupSingle);
        v.setMultiFileName(lookupMulti);
        v.setWordSeparators(multiWordSeparators);

        Component component = new Component(cName, multiWordDefinition, "internal" + '\0' + cKey, v);
        return new UserDefinedComponentInfo(component, tokenizer, cf);
    }


    /**
     * The pattern compiler gets the built-in name components first and then the user components,
     * so user patterns can refer to both.
     */
    protected IParser createParser() throws Exception {
        ITokenizer tokenizer = createTokenizer();
        IPatternCompiler patternCompiler = createSetupPatternCompiler(tokenizer);
        IParserFactory pf = GenericParserFactory.createInstance(parserConfig.getPatternGroups(), patternCompiler, tokenizer);
        return pf.createParser();
    }


    private IPatternCompiler createPatternCompiler(ITokenizer tokenizer) {
        ComponentFactory cf = ComponentFactory.createInstance();
        return new PatternCompiler(cf, tokenizer, fullTrashScope);
    }


    /**
     * Same order as validate: built-in components, then user components. Any failure in building a
     * component is thrown to the caller.
     */
    protected IPatternCompiler createSetupPatternCompiler(ITokenizer tokenizer) throws Exception {
        IPatternCompiler patternCompiler = createPatternCompiler(tokenizer);
        setupComponentFactory(patternCompiler.getComponentFactory(), tokenizer);
        setupUserComponentFactory(patternCompiler.getComponentFactory(), tokenizer);
        return patternCompiler;
    }


    /**
     * Builds a component for one word, checked against a single dictionary.
     */
    private IGenericComponentInfo createSingleComponentInfo(String cName, String cKey,
            String lookupFileName, ITokenizer tokenizer, ComponentFactory cf) throws Exception {

        Verifier v = new Verifier();
        v.setFileName(lookupFileName);
        Component component = new Component(cName, wordDefinition, "internal" + '\0' + cKey, v);
        return new UserDefinedComponentInfo(component, tokenizer, cf);
    }


    /**
     * Registers six built-in components: interlaced, single and multi variants for first names and
     * for surnames. Single and interlaced variants share the single dictionary; the multi variants
     * also use the multi dictionary.
     */
    private void setupComponentFactory(ComponentFactory cf, ITokenizer tokenizer) throws Exception {
        IGenericComponentInfo[] infos = new IGenericComponentInfo[] {
                createInterlacedComponentInfo("FIRST_NAME_INTERLACED", "firstName", firstNameLookupFileName, tokenizer, cf),
                createInterlacedComponentInfo("LAST_NAME_INTERLACED", "lastName", lastNameLookupFileName, tokenizer, cf),
                createSingleComponentInfo("FIRST_NAME", "firstName", firstNameLookupFileName, tokenizer, cf),
                createSingleComponentInfo("LAST_NAME", "lastName", lastNameLookupFileName, tokenizer, cf),
                createMultiComponentInfo("MULTI_FIRST_NAME", "multiFirstName", firstNameLookupFileName, multiFirstNameLookupFileName, tokenizer, cf),
                createMultiComponentInfo("MULTI_LAST_NAME", "multiLastName", lastNameLookupFileName, multiLastNameLookupFileName, tokenizer, cf)
        };
        cf.addComponents(infos);
    }


    /**
     * Unlike validateUserComponentFactory, the first component that fails stops setup and the
     * exception goes to the caller.
     */
    private void setupUserComponentFactory(ComponentFactory cf, ITokenizer tokenizer) throws Exception {
        Component[] configComponents = parserConfig.getComponents();
        for (int i = 0; i < configComponents.length; i++) {
            cf.addComponents(new Component[] { configComponents[i] }, tokenizer);
        }
    }


    /**
     * Errors are attached to the definition of the component at the failing index, so several bad
     * components are all reported in one run.
     */
    private void validateUserComponentFactory(ComponentFactory cf, ITokenizer tokenizer, IValidationContext ctx, PathContext path) {
        Component[] configComponents = parserConfig.getComponents();
        for (int i = 0; i < configComponents.length; i++) {
            try {
                cf.addComponents(new Component[] { configComponents[i] }, tokenizer);
            } catch (Exception e) {
                ctx.addMessage(Severity.ERROR, "tasks.genericParser.componentCreationError", new Object[] { e.getMessage() },
                        path.addIndex(i).addProperty("definition").getPath());
            }
        }
    }


    /**
     * Stops two outputs from writing to the same column. Columns used by named components are
     * collected first, then every bound output of this step is checked in a fixed order against
     * those and against each other.
     */
    private void validateBindings(IValidationContext ctx, PathContext path) {
        Set<String> usedColumns = new HashSet<String>();
        for (Component c : getComponents()) {
            // Components without a name are skipped, so their target columns are not counted as
            // used.
            if (c.getName() != null) {
                if (c.getStoreParsedInto() != null) {
                    usedColumns.add(c.getStoreParsedInto());
                }
                if (c.getStoreValidatedInto() != null) {
                    usedColumns.add(c.getStoreValidatedInto());
                }
            }
        }

        // The order sets which binding gets the error when two outputs share a column: the later
        // one. For example, if patternName and trash both name column X, the error is reported on
        // trash.
        validateOutputColumn(hintName, "clean.names.alreadyUsed.hintName", usedColumns, ctx, path.addProperty("hintName"));
        validateOutputColumn(patternName, "clean.names.alreadyUsed.patternName", usedColumns, ctx, path.addProperty("patternName"));
        validateOutputColumn(firstName, "clean.names.alreadyUsed.firstName", usedColumns, ctx, path.addProperty("firstName"));
        validateOutputColumn(lastName, "clean.names.alreadyUsed.lastName", usedColumns, ctx, path.addProperty("lastName"));
        validateOutputColumn(firstNameOrig, "clean.names.alreadyUsed.firstNameOrig", usedColumns, ctx, path.addProperty("firstNameOrig"));
        validateOutputColumn(lastNameOrig, "clean.names.alreadyUsed.lastNameOrig", usedColumns, ctx, path.addProperty("lastNameOrig"));
        validateOutputColumn(trash, "clean.names.alreadyUsed.trash", usedColumns, ctx, path.addProperty("trash"));
    }


    /**
     * An unbound (null) output is never checked. A duplicate is reported and not added again; a
     * new column is recorded so later outputs are checked against it.
     */
    private void validateOutputColumn(String columnName,
            String msgKey, Set<String> usedColumns, IValidationContext ctx, PathContext path) {
        if (columnName == null) {
            return;
        }
        if (usedColumns.contains(columnName)) {
            ctx.addMessage(Severity.ERROR, msgKey, new Object[] { columnName }, path.getPath());
        } else {
            usedColumns.add(columnName);
        }
    }


    /**
     * Collects the names of all patterns in all groups, so each hint can be checked against the
     * patterns that exist.
     */
    private void validateHints(IValidationContext ctx, PathContext path) {
        PatternGroup[] patternGroups = getPatternGroups();
        Set patternNames = new HashSet();
        for (int i = 0; i < patternGroups.length; i++) {
            com.garnolor.dqc.tasks.common.abp.parser.configuration.Pattern[] patterns = patternGroups[i].getPatterns();
            for (int j = 0; j < patterns.length; j++) {
                patternNames.add(patterns[j].getName());
            }
        }

        for (int i = 0; i < hints.length; i++) {
            hints[i].validate(ctx, path.addIndex(i), patternNames);
        }
    }


    /**
     * Returns null for a null or empty list, or if any value is null or blank, so a partial name
     * is never written. For example, ["Anna", "Maria"] with ' ' gives "Anna Maria", but ["Anna", "
     * "] gives null.
     */
    public static String joinValues(List<LookupParsedValue> values, char separator) {
        if (values == null || values.size() == 0) {
            return null;
        }

        String[] ary = new String[values.size()];
        int i = 0;
        for (LookupParsedValue pv : values) {
            String v = pv.getValue();
            if (StringUtil.trimToNull(v) == null) {
                return null;
            }
            ary[i++] = v;
        }

        return StringUtil.join(ary, separator);
    }


    /**
     * Same rule as joinValues for plain strings: a null or empty array, or any blank entry, gives
     * null.
     */
    public static String joinStringValues(String[] values, char separator) {
        if (values == null || values.length == 0) {
            return null;
        }

        for (int i = 0; i < values.length; i++) {
            if (StringUtil.trimToNull(values[i]) == null) {
                return null;
            }
        }

        return StringUtil.join(values, separator);
    }


    /**
     * Lets other code get a configured pattern compiler, a tokenizer or a component list from this
     * configuration.
     */
    @Override
    public Object adaptTo(Class adapterType) {
        if (adapterType == IPatternCompiler.class) {
            try {
                // If setup fails the caller gets null instead of an exception.
                return createSetupPatternCompiler(createTokenizer());
            } catch (Exception e) {
                // ignore
                return null;
            }
        } else if (adapterType == ITokenizer.class) {
            return createTokenizer();
        } else if (adapterType == IParserComponentDefinitionProvider.class) {
            String[] defaultDefinitions = getDefaultComponentDefinitions();
            String[] userDefinitions = getUserComponentDefinitions(getComponents());
            // Lists the built-in component definitions first, then one "{name}" definition for
            // each user component.
            return new FixedComponentProvider(defaultDefinitions, userDefinitions);
        }
        return super.adaptTo(adapterType);
    }


    /**
     * If the built-in components cannot be set up, a fresh empty factory is used instead, so the
     * call returns the definitions of an empty factory and never throws.
     */
    private String[] getDefaultComponentDefinitions() {
        ComponentFactory cf = ComponentFactory.createInstance();
        try {
            setupComponentFactory(cf, createTokenizer());
        } catch (Exception e) {
            // ignore
            cf = ComponentFactory.createInstance();
        }
        return CompDefinition.getDefinitions(cf);
    }


    /**
     * Wraps each component name in braces, as in "{FULL_NAME}". A null name becomes "{null}", and
     * a null array throws.
     */
    public static String[] getUserComponentDefinitions(Component[] components) {
        String[] userDefinitions = new String[components.length];
        for (int i = 0; i < userDefinitions.length; i++) {
            userDefinitions[i] = "{" + components[i].getName() + "}";
        }
        return userDefinitions;
    }


    /**
     * Algorithm that guesses names and surname from given string record. Subclasses
     * are intended to set up the lookups.
     */
    protected abstract class AbstractGuessNameSurnameInstance implements IProcessStep {

        protected final IExpression.IExpressionInstance inBind;

        protected final StringBinding fnBind;

        protected final StringBinding snBind;

        protected final StringBinding bFnOrig;

        protected final StringBinding bSnOrig;

        protected final StringBinding bPatternName;

        protected final StringBinding bHintName;

        protected final StringBinding trash;

        private final IParser parser;

        protected final IParserInstance parserInst;

        protected final Map outputBindingsByRule;

        protected MatchingLookup fnLookup = null;

        protected MatchingLookup snLookup = null;

        protected MatchingLookup mfnLookup = null;

        protected MatchingLookup msnLookup = null;

        /**
         * The scorer instance is created from the input format, which always matches the output
         * format, so scores can be written to output rows.
         */
        protected final ScorerInstance si = scorer.createInstance(in.getRecordFormat());

        /**
         * Bindings for optional outputs may be null when the column is not set; bindResult and
         * storeParserResult check for this before writing. The first name, last name and input are
         * required properties.
         */
        public AbstractGuessNameSurnameInstance(
                AbstractGuessNameSurnameAlgorithm cfg,
                IAlgorithmContext context
                ) throws Exception {

            this.inBind = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getIn(), context);
            this.fnBind = StepCreationHelper.createStringWrBinding(cfg.out, cfg.getFirstName());
            this.snBind = StepCreationHelper.createStringWrBinding(cfg.out, cfg.getLastName());
            this.bFnOrig = StepCreationHelper.createStringWrBinding(cfg.out, cfg.getFirstNameOrig());
            this.bSnOrig = StepCreationHelper.createStringWrBinding(cfg.out, cfg.getLastNameOrig());
            this.bPatternName = StepCreationHelper.createStringWrBinding(cfg.out, cfg.getPatternName());
            this.bHintName = StepCreationHelper.createStringWrBinding(cfg.out, cfg.getHintName());
            this.trash = StepCreationHelper.createStringWrBinding(cfg.out, cfg.getTrash());

            // Builds a separate parser through the outer configuration. It is a new parser with
            // its own tokenizer and compiler, so instances do not share parser state.
            this.parser = AbstractGuessNameSurnameAlgorithm.this.createParser();
            parserInst = parser.createInstance(context.getProcessContext());
            // Output bindings are built once per rule here, so each row only needs a map lookup by
            // rule name.
            this.outputBindingsByRule = createOutputBindingsMap(parser, cfg.in.getRecordFormat());
        }


        /**
         * A null result is replaced by an empty one flagged FLAG_NO_PATTERN, so the row still gets
         * its name fields and a score.
         */
        protected void bindResult(IRecord row, GuessNameSurnameWorker.Result result) {
            if (result == null) {
                result = new GuessNameSurnameWorker.Result();
                result.scoreFlag(FLAG_NO_PATTERN);
            }

            // Component results go in before the name fields, so if a component is configured to
            // store into one of the name columns, the name fields written below take precedence.
            storeParserResult(row, result.getPResult());

            // The best forms are joined with spaces; a null list or any blank part gives null in
            // the output.
            fnBind.setString(row, joinStringValues(result.getFnamesBest(), ' '));
            if (this.bFnOrig != null) {
                // The original forms come from the parsed values before dictionary conversion.
                bFnOrig.setString(row, joinValues(result.getFnames(), ' '));
            }

            snBind.setString(row, joinStringValues(result.getSnamesBest(), ' '));
            if (this.bSnOrig != null) {
                bSnOrig.setString(row, joinValues(result.getSnames(), ' '));
            }

            if (this.bPatternName != null) {
                bPatternName.setString(row, result.getPatternName());
            }

            if (this.bHintName != null) {
                bHintName.setString(row, result.getHintName());
            }

            // Scoring comes last, after all fields of the row have been written.
            si.score(row, result.getScore());
        }


        /**
         * Maps each rule name to its output bindings. If two rules have the same name, the later
         * rule's bindings replace the earlier ones.
         */
        private Map createOutputBindingsMap(IParser parser, IRecordFormat rfmt) {
            Map m = new HashMap();

            GenericRule[] rules = parser.getRules();
            for (int i = 0; i < rules.length; i++) {
                String ruleName = rules[i].getName();
                m.put(ruleName, createOutputBindings(rules[i], rfmt));
            }

            return m;
        }


        private ParserResultBinding[] createOutputBindings(GenericRule rule, IRecordFormat rfmt) {
            return new ComponentResultBindingCollector(rule.getComponents(), rfmt, true).getAllResultBindings();
        }


        /**
         * Does nothing when there is no parse result or no bindings for its rule; in that case
         * trash is neither written nor scored.
         */
        private void storeParserResult(IRecord rec, ParserResult result) {
            if (result == null) {
                return;
            }
            ParserResultBinding[] binds = (ParserResultBinding[])outputBindingsByRule.get(result.getRuleName());
            if (binds == null) {
                return;
            }
            for (int i = 0; i < binds.length; i++) {
                // Each binding writes its value and then adds its own score for the same result.
                binds[i].setRecord(rec, result);
                binds[i].scoreRecord(rec, result);
            }

            List<String> trl = result.getTrash();
            // Skipped parts are joined with spaces into the trash column, if it is bound.
            // FLAG_TRASH is added even when no trash column is bound.
            if (trl.size() > 0) {
                if (trash != null) {
                    trash.setString(rec, StringUtil.join(trl.toArray(new String[trl.size()]), ' '));
                }
                si.score(rec, FLAG_TRASH);
            }
        }

    } // end of worker
}
