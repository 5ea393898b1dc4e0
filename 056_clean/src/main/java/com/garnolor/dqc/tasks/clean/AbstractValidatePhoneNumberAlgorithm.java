/*
 * Parses a free-text phone number column into dialling code (IDC), province, number and extension
 * parts, checks the dialling code and province against lookup tables, and writes cleaned values,
 * original values and the matching rule name to output columns. At run time AbstractInstance
 * builds a tokenizer, a pattern compiler holding four built-in components plus the user's
 * components, and a generic parser over the configured pattern groups. PhoneInfo carries one
 * parsed value: it is built from a ParserResult, checked by its validate method against the two
 * lookups and reformatted by PhoneDecorator. storeParserResult and savePhoneInfo then write the
 * value to the record. Parsing problems are collected as bit flags in a score, and each output's
 * InvalidDataDefinition receives that score before the parsed value is written. The validate
 * method builds the same compiler at design time and reports configuration errors as messages
 * instead of throwing them.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.ForceEmptyStrings;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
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
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.abp.components.specificComponents.IdcComponentInfo;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.abp.parser.IParser;
import com.garnolor.dqc.tasks.common.abp.parser.IParserFactory;
import com.garnolor.dqc.tasks.common.abp.parser.IParserInstance;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResultBinding;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentFactory;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentResultBindingCollector;
import com.garnolor.dqc.tasks.common.abp.parser.components.IGenericComponentInfo;
import com.garnolor.dqc.tasks.common.abp.parser.components.UserDefinedComponentInfo;
import com.garnolor.dqc.tasks.common.abp.parser.components.VerifierFactory;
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
import com.garnolor.dqc.tasks.common.abp.verifier.IVerifierConfig;
import com.garnolor.dqc.tasks.common.config.GeneralStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.parse.WhiteSpaceSeparatingTokenizer;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Step configuration whose binding names, separators, prefixes and lookup file names are read when
 * an AbstractInstance is constructed, so later changes to these properties do not reach an
 * instance that already exists.
 */
public abstract class AbstractValidatePhoneNumberAlgorithm extends GeneralStepConfigBase implements IValidatedConfigElement {

    /**
     * Input endpoint. Its record format is copied to the output endpoint, and every output binding
     * and the scorer instance in AbstractInstance are created against it.
     */
    protected final EndPoint in = new EndPoint(this, "in", true, false, 1);
    protected final EndPoint out = new EndPoint(this, "out", false, false, 1);

    // score flags
    protected final static int FLAG_NO_PATTERN = 1;
    /**
     * Each flag is a distinct power of two, so several can be OR-ed into one score. For example,
     * PhoneInfo.validate sets FLAG_IDC | FLAG_PART_PATTERN, which is 4 | 2 = 6, when a dialling
     * code is not found.
     */
    protected final static int FLAG_PART_PATTERN = 2;
    protected final static int FLAG_IDC = 4;
    protected final static int FLAG_PROV = 8;
    protected final static int FLAG_MORE_PATTERNS = 16;
    protected final static int FLAG_NULL = 32;
    protected final static int FLAG_TRASH = 64;
    /**
     * Each explanation pairs a name with one flag, and the same names appear in the default
     * invalid-flag strings further down.
     */
    public final static ScoreExplanation SE_NO_PATTERN = new ScoreExplanation("PN_NO_PATTERN", FLAG_NO_PATTERN);
    public final static ScoreExplanation SE_PART_PATTERN = new ScoreExplanation("PN_PART_PATTERN", FLAG_PART_PATTERN);
    public static final ScoreExplanation SE_MORE_PATERNS = new ScoreExplanation("PN_MORE_PATTERNS", FLAG_MORE_PATTERNS);
    public final static ScoreExplanation SE_IDC = new ScoreExplanation("PN_IDC", FLAG_IDC);
    public final static ScoreExplanation SE_PROV = new ScoreExplanation("PN_PROV", FLAG_PROV);
    public final static ScoreExplanation SE_NULL = new ScoreExplanation("PN_NULL", FLAG_NULL);
    public final static ScoreExplanation SE_TRASH = new ScoreExplanation("PN_TRASH", FLAG_TRASH);

    /**
     * Numeric form of the dialling-code prefix. validateIdcPrefix accepts it as one of the two
     * allowed idcPrefix values, and PhoneInfo strips it from the front of a parsed dialling code,
     * so "00420" becomes "420".
     */
    protected final static String NUMERIC_IDC_PREFIX = "00";

    // properties
    private String inText;
    /**
     * Output column names, one for each PhoneInfo part in cleaned and original form.
     * AbstractInstance turns each name into a writable binding on the input record format.
     */
    private String outPhoneNumber;
    private String outPhoneNumberOrig;
    private String outIdc;
    private String outIdcOrig;
    private String outExt;
    private String outExtOrig;
    private String outProv;
    private String outProvOrig;
    private String outRuleName;
    /**
     * Column that receives the tokens no pattern matched, joined by spaces. validate reports an
     * error when fullTrashScope is on and this name is blank.
     */
    private String trash;
    /**
     * Formatting settings read by PhoneDecorator. With these defaults a number "123456789" becomes
     * "123 456 789", and a space inside an extension is replaced by ','.
     */
    private String numberSeparator = " ";
    private int numberPartLength = 3;
    private String extSeparator = ",";
    /**
     * prefix is put in front of every decorated number and idcPrefix in front of every non-blank
     * dialling code. validateIdcPrefix only lets idcPrefix be blank, "+" or "00".
     */
    private String prefix = "";
    private String idcPrefix = "";
    /**
     * Lookup table files. Each one serves twice: as the verifier file of the IDC or PROV parser
     * component, and as the table that AbstractInstance.start opens for PhoneInfo.validate.
     */
    private String idcLookupFileName;
    private String provLookupFileName;

    /**
     * Created with the runtime class, which may be a subclass. The same scorer object is shared
     * with invalidDataDefinitions and returned by getScorer.
     */
    private Scorer scorer = new Scorer(getClass());

    /**
     * Shared by every tokenizer that createTokenizer makes. Editing it through getTokenizerConfig
     * affects tokenizers created afterwards.
     */
    private ConfigurableTokenizerConfig tokenizerConfig = new ConfigurableTokenizerConfig();
    /**
     * Holds the pattern groups and the user-defined components that the getters and setters below
     * expose.
     */
    private ParserConfig parserConfig = new ParserConfig();

    /**
     * Passed to PatternCompiler. When true, validate also requires a trash column.
     */
    private boolean fullTrashScope = false;

    /**
     * Must stay below scorer. Field initializers run in declaration order, so moving this line
     * above it would hand a null scorer to every InvalidDataDefinition.
     */
    private InvalidDataDefinitions invalidDataDefinitions = new InvalidDataDefinitions(scorer);

    // processing binding names
    static final String PN_IN = "in";
    /**
     * Output binding names compared against InvalidDataDefinition.getAssignedOutputBinding by the
     * strategy factories. A name used here needs a matching case there, or building an instance
     * throws IllegalStateException.
     */
    static final String PN_OUT_EXT = "outExt";
    static final String PN_OUT_EXT_ORIG = "outExtOrig";
    static final String PN_OUT_IDC = "outIdc";
    static final String PN_OUT_IDC_ORIG = "outIdcOrig";
    static final String PN_OUT_PHONE_NUMBER = "outPhoneNumber";
    static final String PN_OUT_PHONE_NUMBER_ORIG = "outPhoneNumberOrig";
    static final String PN_OUT_PROV = "outProv";
    static final String PN_OUT_PROV_ORIG = "outProvOrig";
    static final String PN_OUT_RULE_NAME = "outRuleName";

    //Default Scoring definitions

    private static final String PN_EXT_DEFAULT_INVALID_FLAGS = "PN_NO_PATTERN, PN_NULL";
    /**
     * Default comma-separated lists of score explanation names, one list per
     * InvalidDataDefinition. The number, IDC and province lists include the lookup-failure names
     * PN_IDC or PN_PROV, while the extension and rule-name lists hold only PN_NO_PATTERN and
     * PN_NULL.
     */
    private static final String PN_EXT_ORIG_DEFAULT_INVALID_FLAGS = "PN_NO_PATTERN, PN_NULL";
    private static final String PN_IDC_DEFAULT_INVALID_FLAGS = "PN_NO_PATTERN, PN_PART_PATTERN, PN_IDC, PN_NULL";
    private static final String PN_IDC_ORIG_DEFAULT_INVALID_FLAGS = "PN_NO_PATTERN, PN_PART_PATTERN, PN_IDC, PN_NULL";
    private static final String PN_PHONE_NUMBER_DEFAULT_INVALID_FLAGS = "PN_NO_PATTERN, PN_PART_PATTERN, PN_IDC, PN_PROV, PN_NULL";
    private static final String PN_PHONE_NUMBER_ORIG_DEFAULT_INVALID_FLAGS = "PN_NO_PATTERN, PN_PART_PATTERN, PN_IDC, PN_PROV, PN_NULL";
    private static final String PN_PROV_DEFAULT_INVALID_FLAGS = "PN_NO_PATTERN, PN_PART_PATTERN, PN_PROV, PN_NULL";
    private static final String PN_PROV_ORIG_DEFAULT_INVALID_FLAGS = "PN_NO_PATTERN, PN_PART_PATTERN, PN_PROV, PN_NULL";
    private static final String PN_RULE_NAME_DEFAULT_INVALID_FLAGS = "PN_NO_PATTERN, PN_NULL";

    /** Creates the step configuration; the output format follows the input format. */
    protected AbstractValidatePhoneNumberAlgorithm(String moduleNames) {
        super(moduleNames);
        // Whenever the input format is replaced, the output endpoint gets the same format. The
        // output bindings in AbstractInstance are created on the input format, so output columns
        // must belong to it.
        in.addRecordFormatListener(new IRecordFormatListener() {
            @Override
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                out.setRecordFormat(newFormat);
            }
        });
    }

    @Override
    public EndPoint[] getEndpoints() {
        // Returned in a fixed order: input first, then output.
        return new EndPoint[] { in, out };
    }

    public boolean isFullTrashScope() {
        return fullTrashScope;
    }

    public void setFullTrashScope(boolean doTrash) {
        this.fullTrashScope = doTrash;
    }

    /**
     * Returns a new tokenizer on each call. Callers that need patterns compiled and input split
     * consistently must pass one instance to both, as createParser does.
     */
    private ITokenizer createTokenizer() {
        return new WhiteSpaceSeparatingTokenizer(tokenizerConfig);
    }

    /**
     * Builds a compiler over a newly created ComponentFactory. Components must be registered on
     * getComponentFactory() before patterns are compiled, which the callers do right after this
     * call.
     */
    private IPatternCompiler createPatternCompiler(final ITokenizer tokenizer) {
        ComponentFactory cf = ComponentFactory.createInstance();
        return new PatternCompiler(cf, tokenizer, fullTrashScope);
    }

    /**
     * Registers the built-in components and then the user's components. Any exception from a user
     * component propagates, unlike the message-collecting path in validate.
     */
    private IPatternCompiler createSetupPatternCompiler(final ITokenizer tokenizer, IValidationContext ctx, PathContext path) throws Exception {
        IPatternCompiler patternCompiler = createPatternCompiler(tokenizer);
        setupComponentFactory(patternCompiler.getComponentFactory(), tokenizer);
        setupUserComponentFactory(patternCompiler.getComponentFactory(), tokenizer);
        return patternCompiler;
    }

    /**
     * Registers four built-in components. EXT is a NUMBER definition of length 1 to 3. PHONE is a
     * NUMBER definition of length 9 that accepts ' ' as a separator. PROV is a NUMBER checked
     * against the province lookup file, and IDC is checked through a verifier on the dialling-code
     * lookup file. The info-based PROV and IDC are added before the definition-based EXT and
     * PHONE.
     */
    private void setupComponentFactory(final ComponentFactory cf, ITokenizer tokenizer) throws Exception {
        Component[] components = { new Component("EXT", "{NUMBER:minLength=1,maxLength=3}", "EXT", null),
                new Component("PHONE", "{NUMBER:acceptSeparators=true,separatorChar=' ',minLength=9,maxLength=9}", "PHONE", null)
        };
        IGenericComponentInfo[] infos = {
                createUserDefinedComponentInfo("PROV", "{NUMBER}", provLookupFileName, tokenizer, cf),
                createIdcComponentInfo(idcLookupFileName),
        };
        cf.addComponents(infos);
        cf.addComponents(components, tokenizer);
    }

    /**
     * Adds each user component in its own call, in configuration order. The first one that throws
     * stops the loop, and the exception reaches the caller.
     */
    private void setupUserComponentFactory(final ComponentFactory cf, ITokenizer tokenizer) throws Exception {
        Component[] configComponents = parserConfig.getComponents();

        for (int i = 0; i < configComponents.length; i++) {
            cf.addComponents(new Component[] { configComponents[i] }, tokenizer);
        }
    }

    /**
     * Design-time counterpart of setupUserComponentFactory. A component that fails is reported as
     * an error at components[i].definition and the loop continues, so every broken definition is
     * reported in one pass.
     */
    private void validateUserComponentFactory(final ComponentFactory cf, ITokenizer tokenizer, IValidationContext ctx, PathContext path) {
        Component[] configComponents = parserConfig.getComponents();
        for (int i = 0; i < configComponents.length; i++) {
            try {
                cf.addComponents(new Component[] { configComponents[i] }, tokenizer);
            } catch (Exception e) {
                ctx.addMessage(Severity.ERROR, "clean.phones.errorWhenCreatingComponent", new Object[]{e.getMessage()}, path.addIndex(i).addProperty("definition").getPath());
            }
        }
    }

    /** Creates the generic parser engine instance. */
    protected IParser createParser() throws Exception {
        // One tokenizer instance goes to both the compiler and the parser factory. Exceptions from
        // component setup propagate, so AbstractInstance cannot be created from an invalid
        // configuration.
        ITokenizer tokenizer = createTokenizer();
        IPatternCompiler patternCompiler = createSetupPatternCompiler(tokenizer, null, null);
        IParserFactory pf = GenericParserFactory.createInstance(parserConfig.getPatternGroups(), patternCompiler, tokenizer);
        return pf.createParser();
    }

    /**
     * Wraps the dialling-code lookup file in a verifier and registers it under the component id
     * "IDC", the name PhoneInfo reads from the parser result.
     */
    private IGenericComponentInfo createIdcComponentInfo(String idcLookupFileName) {
        Verifier ver = new Verifier();
        ver.setFileName(idcLookupFileName);
        IVerifierConfig vc = VerifierFactory.INSTANCE.createVerifier(ver);
        return new IdcComponentInfo("IDC", vc);
    }

    /**
     * Carries only a file name. createUserDefinedComponentInfo attaches it to the PROV component.
     */
    private Verifier createStringLookupValidator(String fileName) {
        Verifier ver = new Verifier();
        ver.setFileName(fileName);
        return ver;
    }

    /**
     * Builds a component whose id and result name are both the given id, with the lookup-file
     * verifier attached, so the parser result can be read back under that id.
     */
    private IGenericComponentInfo createUserDefinedComponentInfo(String id, String definition, String lookupFilename, ITokenizer tokenizer, ComponentFactory cf) throws Exception {
        Verifier ver = createStringLookupValidator(lookupFilename);
        Component compConfig = new Component(id, definition, id, ver);
        return new UserDefinedComponentInfo(compConfig, tokenizer, cf);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // The model file system is handed to ParserConfigValidator to resolve files named in the
        // configuration.
        IFileSystem fs = getModel().getModelContext().getFileSystem();

        // validate parser config
        try {
            // Follows the same build order as createSetupPatternCompiler but uses
            // validateUserComponentFactory. A broken user component then becomes a message instead
            // of ending validation before the patterns are checked.
            ITokenizer tokenizer = createTokenizer();
            IPatternCompiler patternCompiler = createPatternCompiler(tokenizer);
            setupComponentFactory(patternCompiler.getComponentFactory(), tokenizer);
            validateUserComponentFactory(patternCompiler.getComponentFactory(), tokenizer, ctx, path.addProperty("components"));
            ParserConfigValidator pcv = new ParserConfigValidator(fs, patternCompiler, tokenizer, path);
            pcv.validateComponents(ctx, parserConfig.getComponents(), in.getRecordFormat(), null);
            pcv.validatePatterns(ctx, parserConfig.getPatternGroups());
        } catch (Exception e) {
            // Any other exception in this block produces one generic error on the step path. The
            // idcPrefix and trash checks below still run.
            ctx.addMessage(Severity.ERROR, "tasks.genericParser.unspecifiedError", new Object[]{e.getMessage()}, path.getPath());
        }
        validateIdcPrefix(ctx, path);
        // A trash column is required when fullTrashScope is on. A name for which trimToNull yields
        // null counts as not set.
        if (fullTrashScope && StringUtil.trimToNull(trash) == null) {
            ctx.addMessage(Severity.ERROR, "tasks.genericParser.trashingMismatch", null, path.addProperty("trash").getPath());
        }
    }

    /**
     * A blank idcPrefix is accepted and means no prefix. Otherwise the untrimmed value must equal
     * "+" or "00" exactly, so " +" with a leading space is reported.
     */
    private void validateIdcPrefix(IValidationContext ctx, PathContext path) {
        if (StringUtil.trimToNull(idcPrefix) != null) {
            if (!idcPrefix.equals("+") && !idcPrefix.equals(NUMERIC_IDC_PREFIX)) {
                ctx.addMessage(Severity.ERROR, "clean.phones.invalidIdcPrefix", new Object[]{idcPrefix}, path.addProperty("idcPrefix").getPath());
            }
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getIdcPrefix() {
        return idcPrefix;
    }

    public void setIdcPrefix(String idcPrefix) {
        this.idcPrefix = idcPrefix;
    }

    /**
     * Returns the shared scorer itself. AbstractInstance passes it to every
     * InvalidDataDefinitionInstance and creates its ScorerInstance from it.
     */
    public Scorer getScorer() {
        return scorer;
    }

    public String getExtSeparator() {
        return extSeparator;
    }

    public void setExtSeparator(String extSeparator) {
        this.extSeparator = extSeparator;
    }

    /**
     * An empty separator makes decorateNumber join the digit groups with nothing between them, so
     * "123456789" stays "123456789" after the prefix.
     */
    @ForceEmptyStrings
    public String getNumberSeparator() {
        return numberSeparator;
    }

    public void setNumberSeparator(String numberSeparator) {
        this.numberSeparator = numberSeparator;
    }

    public int getNumberPartLength() {
        return numberPartLength;
    }

    public void setNumberPartLength(int numberPartLength) {
        this.numberPartLength = numberPartLength;
    }

    /**
     * Required lookup-table file. The same name is used as the IDC component's verifier file and
     * as the table start opens for PhoneInfo.validate.
     */
    @FileName(extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING)
    @Required
    public String getIdcLookupFileName() {
        return idcLookupFileName;
    }

    public void setIdcLookupFileName(String idcLookupFileName) {
        this.idcLookupFileName = idcLookupFileName;
    }

    /**
     * Required lookup-table file for provinces. It is used by the PROV component's verifier and by
     * the province check in PhoneInfo.validate.
     */
    @FileName(extension = "lkp")
    @DisableProtocol(resource = true)
    @LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING)
    @Required
    public String getProvLookupFileName() {
        return provLookupFileName;
    }

    public void setProvLookupFileName(String provLookupFileName) {
        this.provLookupFileName = provLookupFileName;
    }

    @PatternGroups
    @Required
    public PatternGroup[] getPatternGroups() {
        return parserConfig.getPatternGroups();
    }

    /**
     * Replaces the whole pattern-group array in parserConfig. createParser reads it again each
     * time it runs.
     */
    public void setPatternGroups(PatternGroup[] patternGroups) {
        this.parserConfig.setPatternGroups(patternGroups);

    }

    public Component[] getComponents() {
        return parserConfig.getComponents();
    }

    /**
     * User components are added after the built-in ones, in array order, both at run time and
     * during validation.
     */
    public void setComponents(Component[] components) {
        parserConfig.setComponents(components);
    }

    // bindings
    @Required
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getIn() {
        return inText;
    }

    /**
     * Expression text that AbstractInstance compiles into inBindExpr when it is created.
     */
    public void setIn(String in) {
        this.inText = in;
    }

    /**
     * Each output getter from here on names a string column bound on the input format.
     * savePhoneInfo writes to that column unless the matching invalid-data instance returns true.
     */
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutPhoneNumber() {
        return outPhoneNumber;
    }

    public void setOutPhoneNumber(String outPhoneNumber) {
        this.outPhoneNumber = outPhoneNumber;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutPhoneNumberOrig() {
        return outPhoneNumberOrig;
    }

    public void setOutPhoneNumberOrig(String outPhoneNumberOrig) {
        this.outPhoneNumberOrig = outPhoneNumberOrig;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutIdc() {
        return outIdc;
    }

    public void setOutIdc(String outIdc) {
        this.outIdc = outIdc;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutIdcOrig() {
        return outIdcOrig;
    }

    public void setOutIdcOrig(String outIdcOrig) {
        this.outIdcOrig = outIdcOrig;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutExt() {
        return outExt;
    }

    public void setOutExt(String outExt) {
        this.outExt = outExt;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutExtOrig() {
        return outExtOrig;
    }

    public void setOutExtOrig(String outExtOrig) {
        this.outExtOrig = outExtOrig;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutProv() {
        return outProv;
    }

    public void setOutProv(String outProv) {
        this.outProv = outProv;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutProvOrig() {
        return outProvOrig;
    }

    public void setOutProvOrig(String outProvOrig) {
        this.outProvOrig = outProvOrig;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOutRuleName() {
        return outRuleName;
    }

    public void setOutRuleName(String outRuleName) {
        this.outRuleName = outRuleName;
    }

    /**
     * Unmatched tokens are written here only when storeParserResult finds bindings for the matched
     * rule.
     */
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getTrash() {
        return trash;
    }

    public void setTrash(String trash) {
        this.trash = trash;
    }

    /**
     * Returns the live configuration object. There is no setter, so changes are made on this
     * object.
     */
    public ConfigurableTokenizerConfig getTokenizerConfig() {
        return tokenizerConfig;
    }

    /**
     * Holds one definition for each of the nine outputs, all sharing the step's scorer.
     */
    @Required
    public InvalidDataDefinitions getInvalidDataDefinitions() {
        return invalidDataDefinitions;
    }

    /**
     * Strategies for the ORIGINAL output type. Only the two phone-number outputs may use it, and
     * both return the whole unparsed input. Any other binding throws, and because strategies are
     * chosen in the AbstractInstance constructor, that setting stops the instance from being
     * created.
     */
    private class StrategyOriginalFactory {
        /**
         * One strategy object serves both phone-number outputs, since both yield PhoneInfo.input.
         */
        private IResultCreatingStrategy pnOrig = new IResultCreatingStrategy() {
            @Override
            public Object process(Object parsedData) {
                return ((PhoneInfo) parsedData).input;
            }
        };

        public IResultCreatingStrategy getStrategyFor(InvalidDataDefinition definition) {
            String defOut = definition.getAssignedOutputBinding();
            if (defOut.equals(AbstractValidatePhoneNumberAlgorithm.PN_OUT_PHONE_NUMBER)) {
                return pnOrig;
            } else if (defOut.equals(AbstractValidatePhoneNumberAlgorithm.PN_OUT_PHONE_NUMBER_ORIG)) {
                return pnOrig;
            } else {
                throw new IllegalStateException("Invalid or unknown output '" + defOut + "' for ORIGINAL output type");
            }
        }
    }

    /**
     * Maps each of the nine output binding names to a strategy that reads the matching PhoneInfo
     * field, so a CALCULATED output gets the same field value that savePhoneInfo would write.
     */
    private class StrategyCalculatedFactory {
        private IResultCreatingStrategy pnOutExt = new IResultCreatingStrategy() {
            @Override
            public Object process(Object parsedData) {
                return ((PhoneInfo) parsedData).ext;
            }
        };
        private IResultCreatingStrategy pnOutExtOrig = new IResultCreatingStrategy() {
            @Override
            public Object process(Object parsedData) {
                return ((PhoneInfo) parsedData).extOrig;
            }
        };
        private IResultCreatingStrategy pnOutIdc = new IResultCreatingStrategy() {
            @Override
            public Object process(Object parsedData) {
                return ((PhoneInfo) parsedData).idc;
            }
        };
        private IResultCreatingStrategy pnOutIdcOrig = new IResultCreatingStrategy() {
            @Override
            public Object process(Object parsedData) {
                return ((PhoneInfo) parsedData).idcOrig;
            }
        };
        private IResultCreatingStrategy pnOutPhoneNumberStrategy = new IResultCreatingStrategy() {
            @Override
            public Object process(Object parsedData) {
                return ((PhoneInfo) parsedData).number;
            }
        };
        private IResultCreatingStrategy pnOutPhoneNumberOrigStrategy = new IResultCreatingStrategy() {
            @Override
            public Object process(Object parsedData) {
                return ((PhoneInfo) parsedData).numberOrig;
            }
        };
        private IResultCreatingStrategy pnOutProv = new IResultCreatingStrategy() {
            @Override
            public Object process(Object parsedData) {
                return ((PhoneInfo) parsedData).prov;
            }
        };
        private IResultCreatingStrategy pnOutProvOrig = new IResultCreatingStrategy() {
            @Override
            public Object process(Object parsedData) {
                return ((PhoneInfo) parsedData).provOrig;
            }
        };
        private IResultCreatingStrategy pnOutRuleName = new IResultCreatingStrategy() {
            @Override
            public Object process(Object parsedData) {
                return ((PhoneInfo) parsedData).ruleName;
            }
        };

        /**
         * Compared by exact string equality against the PN_OUT_ names. An unknown name throws.
         */
        public IResultCreatingStrategy getStrategyFor(InvalidDataDefinition definition) {
            String defOut = definition.getAssignedOutputBinding();
            if (defOut.equals(AbstractValidatePhoneNumberAlgorithm.PN_OUT_EXT)) {
                return pnOutExt;
            } else if (defOut.equals(AbstractValidatePhoneNumberAlgorithm.PN_OUT_EXT_ORIG)) {
                return pnOutExtOrig;
            } else if (defOut.equals(AbstractValidatePhoneNumberAlgorithm.PN_OUT_IDC)) {
                return pnOutIdc;
            } else if (defOut.equals(AbstractValidatePhoneNumberAlgorithm.PN_OUT_IDC_ORIG)) {
                return pnOutIdcOrig;
            } else if (defOut.equals(AbstractValidatePhoneNumberAlgorithm.PN_OUT_PHONE_NUMBER)) {
                return pnOutPhoneNumberStrategy;
            } else if (defOut.equals(AbstractValidatePhoneNumberAlgorithm.PN_OUT_PHONE_NUMBER_ORIG)) {
                return pnOutPhoneNumberOrigStrategy;
            } else if (defOut.equals(AbstractValidatePhoneNumberAlgorithm.PN_OUT_PROV)) {
                return pnOutProv;
            } else if (defOut.equals(AbstractValidatePhoneNumberAlgorithm.PN_OUT_PROV_ORIG)) {
                return pnOutProvOrig;
            } else if (defOut.equals(AbstractValidatePhoneNumberAlgorithm.PN_OUT_RULE_NAME)) {
                return pnOutRuleName;
            } else {
                throw new IllegalStateException("Invalid or unknown output '" + defOut + "' for CALCULATED output type");
            }
        }
    }

    /**
     * Lets callers obtain a ready pattern compiler, a tokenizer or the component definitions. Any
     * other type is passed to the superclass.
     */
    @Override
    public Object adaptTo(Class adapterType) {
        if (adapterType == IPatternCompiler.class) {
            try {
                return createSetupPatternCompiler(createTokenizer(), null, null);
            } catch (Exception e) {
                return null;
            }
        } else if (adapterType == ITokenizer.class) {
            return createTokenizer();
        } else if (adapterType == IParserComponentDefinitionProvider.class) {
            // Combines the names of the built-in components with the user component definitions
            // taken from getComponents.
            String[] defaultDefinitions = getDefaultComponentDefinitions();
            String[] userDefinitions = AbstractGuessNameSurnameAlgorithm.getUserComponentDefinitions(getComponents());
            return new FixedComponentProvider(defaultDefinitions, userDefinitions);
        } else {
            return super.adaptTo(adapterType);
        }
    }

    /**
     * Collects definitions of the built-in components only. If their setup throws, a newly created
     * factory replaces the partly filled one, so the partial set is not reported.
     */
    private String[] getDefaultComponentDefinitions() {
        ComponentFactory cf = ComponentFactory.createInstance();
        try {
            ITokenizer tokenizer = createTokenizer();
            setupComponentFactory(cf, tokenizer);
        } catch (Exception e) {
            cf = ComponentFactory.createInstance();
        }
        return CompDefinition.getDefinitions(cf);
    }

    /**
     * One InvalidDataDefinition per output binding. Each starts with the CALCULATED output type, a
     * default value of "" and String values.
     */
    public static class InvalidDataDefinitions {

        private InvalidDataDefinition invalidDataDefinitionExt;
        private InvalidDataDefinition invalidDataDefinitionExtOrig;
        private InvalidDataDefinition invalidDataDefinitionIdc;
        private InvalidDataDefinition invalidDataDefinitionIdcOrig;
        private InvalidDataDefinition invalidDataDefinitionPhoneNumber;
        private InvalidDataDefinition invalidDataDefinitionPhoneNumberOrig;
        private InvalidDataDefinition invalidDataDefinitionProv;
        private InvalidDataDefinition invalidDataDefinitionProvOrig;
        private InvalidDataDefinition invalidDataDefinitionRuleName;

        /**
         * Only the phone-number pair receives PN_IN as its second argument. The other seven pass
         * null.
         */
        public InvalidDataDefinitions(Scorer scorer) {
            invalidDataDefinitionExt = new InvalidDataDefinition(
                    AbstractValidatePhoneNumberAlgorithm.PN_OUT_EXT,
                    null,
                    PN_EXT_DEFAULT_INVALID_FLAGS,
                    InvalidOutputType.CALCULATED, "",
                    String.class,
                    scorer);
            invalidDataDefinitionExtOrig = new InvalidDataDefinition(
                    AbstractValidatePhoneNumberAlgorithm.PN_OUT_EXT_ORIG,
                    null,
                    PN_EXT_ORIG_DEFAULT_INVALID_FLAGS,
                    InvalidOutputType.CALCULATED, "",
                    String.class,
                    scorer);
            invalidDataDefinitionIdc = new InvalidDataDefinition(
                    AbstractValidatePhoneNumberAlgorithm.PN_OUT_IDC,
                    null,
                    PN_IDC_DEFAULT_INVALID_FLAGS,
                    InvalidOutputType.CALCULATED, "",
                    String.class,
                    scorer);
            invalidDataDefinitionIdcOrig = new InvalidDataDefinition(
                    AbstractValidatePhoneNumberAlgorithm.PN_OUT_IDC_ORIG,
                    null,
                    PN_IDC_ORIG_DEFAULT_INVALID_FLAGS,
                    InvalidOutputType.CALCULATED, "",
                    String.class,
                    scorer);
            invalidDataDefinitionPhoneNumber = new InvalidDataDefinition(
                    AbstractValidatePhoneNumberAlgorithm.PN_OUT_PHONE_NUMBER,
                    AbstractValidatePhoneNumberAlgorithm.PN_IN,
                    PN_PHONE_NUMBER_DEFAULT_INVALID_FLAGS,
                    InvalidOutputType.CALCULATED, "",
                    String.class,
                    scorer);
            invalidDataDefinitionPhoneNumberOrig = new InvalidDataDefinition(
                    AbstractValidatePhoneNumberAlgorithm.PN_OUT_PHONE_NUMBER_ORIG,
                    AbstractValidatePhoneNumberAlgorithm.PN_IN,
                    PN_PHONE_NUMBER_ORIG_DEFAULT_INVALID_FLAGS,
                    InvalidOutputType.CALCULATED, "",
                    String.class,
                    scorer);
            invalidDataDefinitionProv = new InvalidDataDefinition(
                    AbstractValidatePhoneNumberAlgorithm.PN_OUT_PROV,
                    null,
                    PN_PROV_DEFAULT_INVALID_FLAGS,
                    InvalidOutputType.CALCULATED, "",
                    String.class,
                    scorer);
            invalidDataDefinitionProvOrig = new InvalidDataDefinition(
                    AbstractValidatePhoneNumberAlgorithm.PN_OUT_PROV_ORIG,
                    null,
                    PN_PROV_ORIG_DEFAULT_INVALID_FLAGS,
                    InvalidOutputType.CALCULATED, "",
                    String.class,
                    scorer);
            invalidDataDefinitionRuleName = new InvalidDataDefinition(
                    AbstractValidatePhoneNumberAlgorithm.PN_OUT_RULE_NAME,
                    null,
                    PN_RULE_NAME_DEFAULT_INVALID_FLAGS,
                    InvalidOutputType.CALCULATED, "",
                    String.class,
                    scorer);
        }

        @Required
        public InvalidDataDefinition getInvalidDataDefinitionExt() {
            return invalidDataDefinitionExt;
        }

        @Required
        public InvalidDataDefinition getInvalidDataDefinitionExtOrig() {
            return invalidDataDefinitionExtOrig;
        }

        @Required
        public InvalidDataDefinition getInvalidDataDefinitionIdc() {
            return invalidDataDefinitionIdc;
        }

        @Required
        public InvalidDataDefinition getInvalidDataDefinitionIdcOrig() {
            return invalidDataDefinitionIdcOrig;
        }

        @Required
        public InvalidDataDefinition getInvalidDataDefinitionPhoneNumber() {
            return invalidDataDefinitionPhoneNumber;
        }

        @Required
        public InvalidDataDefinition getInvalidDataDefinitionPhoneNumberOrig() {
            return invalidDataDefinitionPhoneNumberOrig;
        }

        @Required
        public InvalidDataDefinition getInvalidDataDefinitionProv() {
            return invalidDataDefinitionProv;
        }

        @Required
        public InvalidDataDefinition getInvalidDataDefinitionProvOrig() {
            return invalidDataDefinitionProvOrig;
        }

        @Required
        public InvalidDataDefinition getInvalidDataDefinitionRuleName() {
            return invalidDataDefinitionRuleName;
        }
    }

    /**
     * Holds one parsed value. The *Orig fields keep the text the parser matched, the plain fields
     * hold the cleaned forms, and score collects FLAG_ bits.
     */
    protected static class PhoneInfo {
        String input;
        String numberOrig;
        String idcOrig;
        String provOrig;
        String extOrig;
        String ruleName;
        String number;
        String idc;
        String prov;
        String ext;
        int score = 0;

        /**
         * Leaves every parsed part null and the score 0.
         */
        public PhoneInfo(String input) {
            this.input = input;
        }

        /**
         * Derives each cleaned field from its original. number and prov go through
         * TextUtils.killNonDigits, idc also loses a leading "00", and ext is copied unchanged
         * until PhoneDecorator rewrites its spaces.
         */
        public PhoneInfo(String input, ParserResult r) {
            this.input = input;
            this.numberOrig = extractValue("PHONE", r);
            this.number = TextUtils.killNonDigits(numberOrig);
            this.extOrig = extractValue("EXT", r);
            this.ext = extOrig;
            this.idcOrig = extractValue("IDC", r);
            // A digit form "00420" becomes "420". A value without a leading "00" is kept as it is.
            this.idc = PhoneDecorator.unDecorateIdc(TextUtils.killNonDigits(idcOrig), NUMERIC_IDC_PREFIX);
            this.provOrig = extractValue("PROV", r);
            this.prov = TextUtils.killNonDigits(provOrig);
            this.ruleName = r.getRuleName();
        }

        /**
         * Appends the internal result stored under "internal\0" plus the name directly after the
         * regular result, with nothing between them. It returns null when both are absent or
         * empty, so a part the parser did not produce stays null rather than "".
         */
        private String extractValue(String name, ParserResult r) {
            FastStringBuffer sb = new FastStringBuffer();
            // we have to consider both regular result and internal one
            String str = r.getResultAsString(name, ' ');
            sb.append(str != null ? str : "");
            str = r.getResultAsString("internal\0" + name, ' ');
            sb.append(str != null ? str : "");

            return sb.length() > 0 ? sb.toString() : null;
        }

        /**
         * Clears a dialling code or province that its lookup does not find, meaning a negative
         * result, and marks the score. Both failing gives 4 | 2 | 8 = 14. Null parts are not
         * looked up, so they add no flags here.
         */
        public void validate(TableLookup idcLookup, TableLookup provLookup) {
            if (idc != null) {
                if (idcLookup.lookup(idc) < 0) {
                    this.idc = null;
                    score |= FLAG_IDC | FLAG_PART_PATTERN;
                }
            }
            if (prov != null) {
                if (provLookup.lookup(prov) < 0) {
                    this.prov = null;
                    score |= FLAG_PROV | FLAG_PART_PATTERN;
                }
            }
        }
    }

    /**
     * Formatter built once per AbstractInstance from the step's settings. decorate rewrites ext,
     * number and idc in place and does not touch prov or the *Orig fields.
     */
    protected static class PhoneDecorator {
        private final String extSeparator;
        private final int numberPartLength;
        private final String numberSeparator;
        private final String numberPrefix;
        private final String idcPrefix;

        public PhoneDecorator(String extSeparator, int numberPartLength, String numberSeparator, String numberPrefix, String idcPrefix) {
            super();
            this.extSeparator = extSeparator;
            this.numberPartLength = numberPartLength;
            this.numberSeparator = numberSeparator;
            this.numberPrefix = numberPrefix;
            this.idcPrefix = idcPrefix;
        }

        public void decorate(PhoneInfo phone) {
            phone.ext = applySeparator(phone.ext, extSeparator);
            phone.number = decorateNumber(phone.number);
            phone.idc = decorateIdc(phone.idc);
        }

        /**
         * Only the first character of the separator is used, so with "; " the extension "12 3"
         * becomes "12;3". A null or empty separator keeps the spaces.
         */
        private String applySeparator(String str, String separator) {
            if (str == null)
                return null;
            if (separator == null || separator.length() == 0)
                return str;
            return str.replace(' ', separator.charAt(0));
        }

        /**
         * Removes one leading occurrence of the prefix, so "0000" with prefix "00" becomes "00",
         * not "". A null idc is returned as null.
         */
        public static String unDecorateIdc(String idc, String prefixToRemove) {
            if (idc == null) {
                return idc;
            } else if (idc.startsWith(prefixToRemove)) {
                return idc.substring(prefixToRemove.length());
            } else {
                return idc;
            }
        }

        private String decorateNumber(String str) {
            // Blank input yields null, so no prefix is added to an absent number.
            str = StringUtil.trimToNull(str);
            if (str == null)
                return null;
            StringBuffer sb = new StringBuffer(str.length());
            // Walks the digits in chunks of numberPartLength and puts numberSeparator only between
            // chunks, never after the last one. For example "123456789" with length 3 and
            // separator " " becomes "123 456 789", and "1234" becomes "123 4". A numberPartLength
            // of 0 or less leaves the digits ungrouped.
            if (numberPartLength <= 0)
                return numberPrefix + str;
            // The strict < means the last chunk never gets a trailing separator. With length 4 and
            // "-", "123456789" gives "1234-5678-9" and "12345678" gives "1234-5678".
            for (int i = 0; i < str.length(); i += numberPartLength) {
                if (i + numberPartLength < str.length())
                    sb.append(str.substring(i, i + numberPartLength)).append(numberSeparator);
                else
                    sb.append(str.substring(i));
            }
            return numberPrefix + sb.toString();
        }

        /**
         * A blank idc is returned as it is. Otherwise a non-empty idcPrefix is put in front, so
         * "420" with "+" becomes "+420".
         */
        private String decorateIdc(String idc) {
            if (StringUtil.trimToNull(idc) == null)
                return idc;
            if (idcPrefix == null || idcPrefix.length() == 0)
                return idc;
            else
                return idcPrefix + idc;
        }
    }

    /**
     * Runtime state for one step instance. Field initializers run before the constructor body, so
     * all output bindings, the scorer instance and both strategy factories already exist when the
     * constructor builds the invalid-data instances around them.
     */
    protected class AbstractInstance implements IProcessStep {

        /**
         * Compiled from the inText expression of the configuration passed to the constructor.
         */
        protected final IExpression.IExpressionInstance inBindExpr;

        // output bindings
        protected final StringBinding outNumberBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(in, outPhoneNumber));
        /**
         * Created from the outer column names against the input record format. savePhoneInfo
         * checks each binding for null before writing.
         */
        private final StringBinding outExtBind = StepCreationHelper.createStringWrBinding(in, outExt);
        private final StringBinding outIdcBind = StepCreationHelper.createStringWrBinding(in, outIdc);
        private final StringBinding outProvBind = StepCreationHelper.createStringWrBinding(in, outProv);
        private final StringBinding outNumberOrigBind = StepCreationHelper.createStringWrBinding(in, outPhoneNumberOrig);
        private final StringBinding outExtOrigBind = StepCreationHelper.createStringWrBinding(in, outExtOrig);
        private final StringBinding outIdcOrigBind = StepCreationHelper.createStringWrBinding(in, outIdcOrig);
        private final StringBinding outProvOrigBind = StepCreationHelper.createStringWrBinding(in, outProvOrig);
        private final StringBinding outRuleNameBind = StepCreationHelper.createStringWrBinding(in, outRuleName);
        /**
         * Qualified with the outer this because this field, also named trash, shadows the
         * configuration's column name.
         */
        private final StringBinding trash = StepCreationHelper.createStringWrBinding(in, AbstractValidatePhoneNumberAlgorithm.this.trash);
        /**
         * Created on the input format, like the bindings.
         */
        protected final ScorerInstance si = scorer.createInstance(in.getRecordFormat());
        private final IParser parser;
        protected final IParserInstance parserInst;

        /**
         * Assigned by start, the last step of the constructor.
         */
        protected TableLookup idcLookup, provLookup;

        protected final PhoneDecorator phoneDecorator;

        /**
         * Keyed by rule name, with the result bindings of that rule's components as values. The
         * constructor replaces this initial empty map with one built from the parser.
         */
        private Map outputBindingsByRule = new HashMap();

        private InvalidDataDefinitionInstance fInvalidExtInstance;
        private InvalidDataDefinitionInstance fInvalidExtOrigInstance;
        private InvalidDataDefinitionInstance fInvalidIdcInstance;
        private InvalidDataDefinitionInstance fInvalidIdcOrigInstance;
        private InvalidDataDefinitionInstance fInvalidPhoneNumberInstance;
        private InvalidDataDefinitionInstance fInvalidPhoneNumberOrigInstance;
        private InvalidDataDefinitionInstance fInvalidProvInstance;
        private InvalidDataDefinitionInstance fInvalidProvOrigInstance;
        private InvalidDataDefinitionInstance fInvalidRuleNameInstance;

        private StrategyOriginalFactory originalFactory = new StrategyOriginalFactory();
        private StrategyCalculatedFactory calculatedFactory = new StrategyCalculatedFactory();

        /**
         * Chooses the strategy handed to an InvalidDataDefinitionInstance. CONSTANT returns the
         * definition's default value, read once here. ORIGINAL and CALCULATED delegate to the
         * factories, which throw for a binding they do not cover.
         */
        private IResultCreatingStrategy getStrategyFor(InvalidDataDefinition definition) {
            InvalidOutputType oType = definition.getOutputType();
            final String constantValue = definition.getDefaultValue();
            if (oType == InvalidOutputType.CONSTANT) {
                return new IResultCreatingStrategy() {
                    @Override
                    public Object process(Object parsedData) {
                        return constantValue;
                    }
                };
            } else if (oType == InvalidOutputType.ORIGINAL) {
                return originalFactory.getStrategyFor(definition);
            } else if (oType == InvalidOutputType.CALCULATED) {
                return calculatedFactory.getStrategyFor(definition);
            } else {
                throw new IllegalStateException("Unknown output type required: '" + oType + "'");
            }
        }

        /**
         * The order of steps matters. The invalid-data instances need the bindings and factories
         * from the field initializers, the rule map needs the parser, and start runs last, so a
         * lookup file that cannot be opened fails construction after the parser is built.
         */
        public AbstractInstance(AbstractValidatePhoneNumberAlgorithm cfg, IAlgorithmContext ctx) throws Exception {

            // creating bindings for defaulting
            InvalidDataDefinition ddExt = getInvalidDataDefinitions().getInvalidDataDefinitionExt();
            InvalidDataDefinition ddExtOrig = getInvalidDataDefinitions().getInvalidDataDefinitionExtOrig();
            InvalidDataDefinition ddIdc = getInvalidDataDefinitions().getInvalidDataDefinitionIdc();
            InvalidDataDefinition ddIdcOrig = getInvalidDataDefinitions().getInvalidDataDefinitionIdcOrig();
            InvalidDataDefinition ddPhoneNumber = getInvalidDataDefinitions().getInvalidDataDefinitionPhoneNumber();
            InvalidDataDefinition ddPhoneNumberOrig = getInvalidDataDefinitions().getInvalidDataDefinitionPhoneNumberOrig();
            InvalidDataDefinition ddProv = getInvalidDataDefinitions().getInvalidDataDefinitionProv();
            InvalidDataDefinition ddProvOrig = getInvalidDataDefinitions().getInvalidDataDefinitionProvOrig();
            InvalidDataDefinition ddRuleName = getInvalidDataDefinitions().getInvalidDataDefinitionRuleName();

            // Each instance joins one definition, the shared scorer, that definition's strategy
            // and the binding of the same output. Pairing a definition with another output's
            // binding would send values to the wrong column.
            fInvalidExtInstance = new InvalidDataDefinitionInstance(ddExt, getScorer(), getStrategyFor(ddExt), outExtBind);
            fInvalidExtOrigInstance = new InvalidDataDefinitionInstance(ddExtOrig, getScorer(), getStrategyFor(ddExtOrig), outExtOrigBind);
            fInvalidIdcInstance = new InvalidDataDefinitionInstance(ddIdc, getScorer(), getStrategyFor(ddIdc), outIdcBind);
            fInvalidIdcOrigInstance = new InvalidDataDefinitionInstance(ddIdcOrig, getScorer(), getStrategyFor(ddIdcOrig), outIdcOrigBind);
            fInvalidPhoneNumberInstance = new InvalidDataDefinitionInstance(ddPhoneNumber, getScorer(), getStrategyFor(ddPhoneNumber), outNumberBind);
            fInvalidPhoneNumberOrigInstance = new InvalidDataDefinitionInstance(ddPhoneNumberOrig, getScorer(), getStrategyFor(ddPhoneNumberOrig), outNumberOrigBind);
            fInvalidProvInstance = new InvalidDataDefinitionInstance(ddProv, getScorer(), getStrategyFor(ddProv), outProvBind);
            fInvalidProvOrigInstance = new InvalidDataDefinitionInstance(ddProvOrig, getScorer(), getStrategyFor(ddProvOrig), outProvOrigBind);
            fInvalidRuleNameInstance = new InvalidDataDefinitionInstance(ddRuleName, getScorer(), getStrategyFor(ddRuleName), outRuleNameBind);
            //end of creating bindings for defaulting

            this.inBindExpr = StepCreationHelper.createSimpleExpressionInstance(cfg, inText, ctx);

            // Builds a new tokenizer, compiler and parser from the current configuration. A
            // failing user component makes the whole constructor throw.
            parser = createParser();
            parserInst = parser.createInstance(ctx.getProcessContext());
            this.outputBindingsByRule = createOutputBindingsMap(parser, in.getRecordFormat());

            // The decorator reads its settings through the cfg argument's getters.
            phoneDecorator = new PhoneDecorator(cfg.getExtSeparator(), cfg.getNumberPartLength(), cfg.getNumberSeparator(), cfg.getPrefix(), cfg.getIdcPrefix());
            this.start(ctx.getProcessContext());
        }

        /**
         * Gives every rule of the parser its own binding array, so storeParserResult can look up
         * the bindings by the rule name of each result.
         */
        private Map createOutputBindingsMap(IParser parser, IRecordFormat rfmt) {
            Map m = new HashMap();
            GenericRule[] rules = parser.getRules();
            for (int i = 0; i < rules.length; i++) {
                String ruleName = rules[i].getName();
                m.put(ruleName, createOutputBindigs(rules[i], rfmt));
            }
            return m;
        }

        private ParserResultBinding[] createOutputBindigs(GenericRule rule, IRecordFormat rfmt) {
            return (new ComponentResultBindingCollector(rule.getComponents(), rfmt, false)).getAllResultBindings();
        }

        /**
         * Writes the components matched by the result's rule through that rule's bindings and
         * scores the record. A rule name not in the map returns at once, which also skips the
         * trash handling below.
         */
        protected void storeParserResult(IRecord rec, ParserResult r, PhoneInfo info) {
            ParserResultBinding[] binds = (ParserResultBinding[]) outputBindingsByRule.get(r.getRuleName());
            if (binds == null) {
                return;
            }
            for (int i = 0; i < binds.length; i++) {
                binds[i].setRecord(rec, r);
                binds[i].scoreRecord(rec, r);
            }
            List trl = r.getTrash();
            // Unmatched tokens are joined with single spaces, so ["x", "y"] becomes "x y".
            // FLAG_TRASH (64) is set on info.score whether or not the trash binding exists.
            if (trl.size() > 0) {
                if (trash != null)
                    trash.setString(rec, StringUtil.join((String[]) trl.toArray(new String[trl.size()]), ' '));
                info.score |= FLAG_TRASH;
            }
        }

        /**
         * For each of the nine outputs, the invalid-data instance gets the score first. The parsed
         * field is written only when process returns false, and only when the binding is not null.
         * The score passed in, not info.score, is what the instances see.
         */
        protected void savePhoneInfo(IRecord row, PhoneInfo info, int score) {
            if (!fInvalidPhoneNumberInstance.process(score, info, row)) {
                if (outNumberBind != null) {
                    outNumberBind.setString(row, info.number);
                }
            }
            if (!fInvalidPhoneNumberOrigInstance.process(score, info, row)) {
                if (outNumberOrigBind != null) {
                    outNumberOrigBind.setString(row, info.numberOrig);
                }
            }
            if (!fInvalidIdcInstance.process(score, info, row)) {
                if (outIdcBind != null) {
                    outIdcBind.setString(row, info.idc);
                }
            }
            if (!fInvalidIdcOrigInstance.process(score, info, row)) {
                if (outIdcOrigBind != null) {
                    outIdcOrigBind.setString(row, info.idcOrig);
                }
            }
            if (!fInvalidProvInstance.process(score, info, row)) {
                if (outProvBind != null) {
                    outProvBind.setString(row, info.prov);
                }
            }
            if (!fInvalidProvOrigInstance.process(score, info, row)) {
                if (outProvOrigBind != null) {
                    outProvOrigBind.setString(row, info.provOrig);
                }
            }
            if (!fInvalidExtInstance.process(score, info, row)) {
                if (outExtBind != null) {
                    outExtBind.setString(row, info.ext);
                }
            }
            if (!fInvalidExtOrigInstance.process(score, info, row)) {
                if (outExtOrigBind != null) {
                    outExtOrigBind.setString(row, info.extOrig);
                }
            }
            if (!fInvalidRuleNameInstance.process(score, info, row)) {
                if (outRuleNameBind != null) {
                    outRuleNameBind.setString(row, info.ruleName);
                }
            }
        }

        /**
         * Resolves both lookup file names through the process file system and opens them as table
         * lookups for PhoneInfo.validate.
         */
        private void start(IProcessContext context) throws Exception {
            IFileSystem fs = context.getFileSystem();
            this.idcLookup = LookupFactory.createTableLookup(fs.getFile(idcLookupFileName), context);
            this.provLookup = LookupFactory.createTableLookup(fs.getFile(provLookupFileName), context);
        }

    }
}
