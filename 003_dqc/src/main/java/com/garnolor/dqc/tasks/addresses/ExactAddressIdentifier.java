/*
 * Configures and runs a pipeline step that reads an address string from each input row, parses it
 * with one parser per configured pattern group, verifies the parsed proposals against reference
 * indices in a folder, and writes the chosen components, rule and group names and a score bitmask
 * to the main output. The outer class holds the settings and validates them. createFilter builds
 * the inner runtime instance, which compiles the expression and builds the parsers and verifiers
 * once. Each row then goes through filterRow: pattern groups are tried in order until one
 * identifies the address, optional detail rows are written, and the row is scored and filled. When
 * several candidate addresses remain, only the component values that all candidates agree on are
 * written.
 */
package com.garnolor.dqc.tasks.addresses;

import com.garnolor.dqc.addresses.commons.internal.verifier.ReplacementDbEntry;
import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.etalon.Index;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.addresses.components.LookupComponent;
import com.garnolor.dqc.tasks.addresses.core.UirAdrAddressVerifierFactory;
import com.garnolor.dqc.tasks.addresses.exact.ExactAddressVerifier;
import com.garnolor.dqc.tasks.addresses.exact.PatternGroupResult;
import com.garnolor.dqc.tasks.addresses.model.AddressInfo;
import com.garnolor.dqc.tasks.addresses.model.CleanAddressInfo;
import com.garnolor.dqc.tasks.addresses.model.IAddressParser;
import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.model.SimpleAddressPack;
import com.garnolor.dqc.tasks.addresses.parser2.AddressParserCreator;
import com.garnolor.dqc.tasks.addresses.parser2.AddressPattern;
import com.garnolor.dqc.tasks.addresses.parser2.AddressPatternGroup;
import com.garnolor.dqc.tasks.addresses.parser2.components.AddressComponentFactory;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.AddressLookupComponentInfo;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.IAddressComponentCreator;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.MissingComponentInfo;
import com.garnolor.dqc.tasks.addresses.uiradr.Replacement;
import com.garnolor.dqc.tasks.addresses.verifier.ExactAddressComponentVerifier;
import com.garnolor.dqc.tasks.addresses.verifier.IndexRegistry;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Design-time configuration of the step, marked unsupported for MAP_REDUCE and SPARK launches.
 * Runtime work is done by ExactAddressIdentifierInstance, which reads these fields when it is
 * constructed and, for group names, on every row.
 */
@Algorithm(
        largeIcon = "icons/ExactAddressIdentifier.large.png",
        category = @AlgorithmCategory(value = "category.business_contacts", smallIcon = "icons/category.business_contacts.small.png")
)
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class ExactAddressIdentifier extends FilterStepConfigBase implements IValidatedConfigElement {

    /**
     * Bitmask -- no pattern group yielded a result, i.e. the parser was not able to parse the address.
     */
    public static final ScoreExplanation EAI_NO_PATTERN = new ScoreExplanation("EAI_NO_PATTERN", 1);

    /**
     * Bitmask -- the address was not identified as a known address and no result was provided on the output.
     */
    public static final ScoreExplanation EAI_NOT_FOUND = new ScoreExplanation("EAI_NOT_FOUND", 2);

    /**
     * Bitmask -- a result was provided on the output, but it is not an exact match
     */
    public static final ScoreExplanation EAI_NO_EXACT_RESULT = new ScoreExplanation("EAI_NO_EXACT_RESULT", 4);

    /**
     * Bitmask -- when there is a result, but there are more possible results for that address
     */
    public static final ScoreExplanation EAI_ADDRESS_AMBIGUOUS = new ScoreExplanation("EAI_ADDRESS_AMBIGUOUS", 8);

    /**
     * Bitmask -- the address was identified as a known address.
     */
    public static final ScoreExplanation EAI_FOUND = new ScoreExplanation("EAI_FOUND", 16);

    // Optional second output that receives detail rows. InListener keeps its record format equal
    // to the input's, which is why detail rows can be made with row.createCopy().
    private EndPoint outDetails = new EndPoint(this, "out_details", false, false, 0);
    // Folder holding the dictionary and index files. validateDictionary checks it, and the runtime
    // instance passes it to both the component verifier and the address verifier.
    private String referenceFolder;
    // At most one entry per address component is expected; validateReplacements reports later
    // duplicates. At runtime they become ReplacementDbEntry objects in the same order.
    private Replacement[] replacements = new Replacement[0];
    // Evaluated once per row; its result is cast to String, which matches the STRING return type
    // declared on the getter.
    private ExpressionWrapper addressExpression;

    // Lookup components that createAddressParserCreator registers in the component factory; an
    // entry with a null name is skipped.
    private LookupComponent[] components = new LookupComponent[0];
    // Order matters: filterRow tries the groups in array order and stops at the first one that
    // identifies the address. The runtime parsers array is index-aligned with this array.
    private AddressPatternGroup[] patternGroups = new AddressPatternGroup[0];
    // Holds the output column name for each address component. It is changed in place through its
    // getter, since there is no setter, and ComponenOutputBindingSet reads its private fields
    // directly.
    private ComponentOutputSet outputComponents = new ComponentOutputSet();
    // Output column names for the winning pattern rule and pattern group; filterRow writes null
    // into them when nothing was identified.
    private String parserRuleName;
    private String patternGroupName;

    // Shared configuration for scoring; each runtime instance derives its own ScorerInstance from
    // the input record format.
    private final Scorer scorer = new Scorer(ExactAddressIdentifier.class);

    // The listener registered here keeps outDetails' record format in step with the input
    // endpoint's.
    public ExactAddressIdentifier() {
        super("ER0Beesftt+LC0Beesftt0TL ER0Beesftt+LC0Beesftt0D[");
        in.addRecordFormatListener(new InListener());
    }

    // Exposes the details endpoint next to the base class's in and out; createFilter must
    // recognise every endpoint returned here or it throws.
    @Override
    protected EndPoint[] getAdditionalEndPoints() {
        return new EndPoint[] {outDetails};
    }

    @Expression(returnType = DataTypeEnum.STRING)
    @Required
    public ExpressionWrapper getAddressExpression() {
        return addressExpression;
    }
    public void setAddressExpression(ExpressionWrapper addressExpression) {
        this.addressExpression = addressExpression;
    }

    public LookupComponent[] getComponents() {
        return components;
    }
    // A null array is replaced by an empty one, so validation and runtime loops never need a null
    // check. The pattern-group and replacement setters below do the same.
    public void setComponents(LookupComponent[] components) {
        if (components == null) {
            components = new LookupComponent[0];
        }
        this.components = components;
    }

    @FolderName(existing = true)
    @DisableProtocol(resource = true)
    @Required
    public String getReferenceFolder() {
        return referenceFolder;
    }
    public void setReferenceFolder(String referenceFolder) {
        this.referenceFolder = referenceFolder;
    }

    public AddressPatternGroup[] getPatternGroups() {
        return patternGroups;
    }
    public void setPatternGroups(AddressPatternGroup[] patternGroups) {
        if (patternGroups == null) {
            patternGroups = new AddressPatternGroup[0];
        }
        this.patternGroups = patternGroups;
    }

    // No setter: callers change the returned object in place.
    public ComponentOutputSet getOutputComponents() {
        return outputComponents;
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    public String getParserRuleName() {
        return parserRuleName;
    }
    public void setParserRuleName(String parserRuleName) {
        this.parserRuleName = parserRuleName;
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    public String getPatternGroupName() {
        return patternGroupName;
    }
    public void setPatternGroupName(String patternGroupName) {
        this.patternGroupName = patternGroupName;
    }

    public Replacement[] getReplacements() {
        return replacements;
    }
    public void setReplacements(Replacement[] replacements) {
        if (replacements == null) {
            replacements = new Replacement[0];
        }
        this.replacements = replacements;
    }

    public Scorer getScorer() {
        return scorer;
    }

    // Walks the endpoint mappings. in and out are accepted as they are, and a mapping for
    // outDetails supplies its queue. Any other endpoint is a configuration error. If outDetails is
    // unmapped, NULL_ENDPOINT is kept, and the instance reads that as "detail output disabled".
    @Override
    public IFilterStep createFilter(EndPointMapping[] mapping, IAlgorithmContext context) throws Exception {
        IQueueInputEndpoint outDetailsEp = IQueueInputEndpoint.NULL_ENDPOINT;
        for (int i = 0; i < mapping.length; i++) {
            if (mapping[i].getEndPoint() == out || mapping[i].getEndPoint() == in) {
                // main endpoints need no extra handling
            } else if (mapping[i].getEndPoint() == outDetails) {
                outDetailsEp = mapping[i].getQueueInputEndpoint();
            } else {
                throw new IllegalStateException("unknown endpoint found!");
            }
        }
        return new ExactAddressIdentifierInstance(context, outDetailsEp);
    }

    // Problems are reported as messages on ctx under the property path of the offending setting
    // rather than thrown, so all three checks always run.
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        validateDictionary(referenceFolder, ctx, path.addProperty("referenceFolder"));
        validatePatternGroups(ctx, path.addProperty("patternGroups"));
        validateReplacements(ctx, path.addProperty("replacements"));
    }

    // A null folder or one the file system cannot resolve produces no message here. Otherwise the
    // dictionary is checked first and then every exact-match index file.
    private void validateDictionary(String folder, IValidationContext ctx, PathContext path) {
        if (folder == null) {
            return;
        }
        IFileSystem fs = ctx.getValidateContext().getModelContext().getFileSystem();
        File ff = null;
        try {
            ff = fs.getFile(folder);
        } catch (PathException e) {
            return;
        }
        UirAdrAddressVerifierFactory.validateDictionary(ff, ctx, path);
        validateIndices(ff, ctx, path);
    }

    // The first replacement for a component is accepted and every later one for the same component
    // gets an ERROR at its own index. For components A, B, A the error lands on index 2. Because
    // HashSet accepts null, two entries with a null component are also reported.
    private void validateReplacements(IValidationContext ctx, PathContext path) {
        Set<String> components = new HashSet<String>();
        for (int i = 0; i < replacements.length; i++) {
            if (components.contains(replacements[i].getAddressComponent())) {
                ctx.addMessage(Severity.ERROR, "xai.replacements.multipleComponent", new Object[0], path.addIndex(i).getPath());
            } else {
                components.add(replacements[i].getAddressComponent());
            }
        }
    }

    // Each group's patterns are validated before its name is checked. A repeated group name is
    // reported on the later group's name property, so for names X, Y, X only index 2 is flagged.
    private void validatePatternGroups(IValidationContext ctx, PathContext path) {
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < patternGroups.length; i++) {
            PathContext pathGroup = path.addIndex(i);
            validatePatternGroup(patternGroups[i], ctx, pathGroup);

            String gName = patternGroups[i].getName();
            if (names.contains(gName)) {
                ctx.addMessage(Severity.ERROR, "xai.patternGroups.multipleGroupNames", new Object[] {gName},
                               pathGroup.addProperty("name").getPath());
            } else {
                names.add(gName);
            }
        }
    }

    // Builds a fresh parser creator from the current lookup components, so compile checks see the
    // same registrations the runtime will. Every pattern is compared with each later pattern, so
    // three identical definitions give warnings for pairs (0,1), (0,2) and (1,2), and pattern 2
    // gets two warnings.
    private void validatePatternGroup(AddressPatternGroup group, IValidationContext ctx, PathContext path) {
        AddressParserCreator apc = createAddressParserCreator();
        PathContext pathPatterns = path.addProperty("patterns");

        AddressPattern[] patterns = group.getPatterns();
        for (int i = 0; i < patterns.length; i++) {
            AddressPattern pattern = patterns[i];
            // trimToNull makes a whitespace-only rule name count as missing, not only a null one.
            if (StringUtil.trimToNull(pattern.getRuleName()) == null) {
                ctx.addMessage(Severity.WARNING, "xai.pattern.noRuleName", null, pathPatterns.addIndex(i).addProperty("ruleName").getPath());
            }
            String def = pattern.getDefinition();
            // Definitions are compared after squeezeSpaces, so definitions that differ only in
            // ways this normalisation removes are reported as duplicates.
            def = TextUtils.squeezeSpaces(def);

            PathContext pathPattern = pathPatterns.addIndex(i);
            for (int j = i + 1; j < patterns.length; j++) {
                String otherDef = TextUtils.squeezeSpaces(patterns[j].getDefinition());
                if (ObjectUtils.objectsEqual(def, otherDef)) {
                    // The message cites the earlier pattern by its 1-based position and is
                    // attached to the later pattern. Patterns 0 and 3 being equal gives a warning
                    // on index 3 that cites 1.
                    ctx.addMessage(Severity.WARNING, "xai.patternGroup.multiplePatternDefinitions", new Object[] {def, new Integer(
                                                                                                                                   i + 1)},
                                   pathPatterns.addIndex(j).addProperty("definition").getPath());
                }
            }

            // Rule names are compared as given, without trimming or normalisation, unlike
            // definitions.
            for (int j = i + 1; j < patterns.length; j++) {
                if (ObjectUtils.objectsEqual(patterns[i].getRuleName(), patterns[j].getRuleName())) {
                    ctx.addMessage(Severity.WARNING, "xai.patternGroup.multiplePatternNames", new Object[] {patterns[i].getRuleName(),
                            new Integer(i + 1)}, pathPatterns.addIndex(j).addProperty("ruleName").getPath());
                }
            }

            // Only non-null definitions are compiled. Each compiled creator that is a
            // MissingComponentCreator adds one ERROR naming its component, so a definition can
            // produce several errors.
            if (pattern.getDefinition() != null) {
                try {
                    IAddressComponentCreator[] comps = apc.compileDefinition(pattern.getDefinition());
                    for (int j = 0; j < comps.length; j++) {
                        if (comps[j] instanceof MissingComponentInfo.MissingComponentCreator) {
                            String cName = ((MissingComponentInfo.MissingComponentCreator)comps[j]).getComponent().getName();
                            ctx.addMessage(Severity.ERROR, "uiradr.parser.component.missing", new Object[]{cName}, pathPattern
                                    .addProperty("definition").getPath());
                        }
                    }
                } catch (CifConfigException e) {
                    // The error shows the raw definition as entered, not the space-squeezed form
                    // used for the duplicate checks.
                    def = (pattern.getDefinition() == null) ? "" : pattern.getDefinition();
                    ctx.addMessage(Severity.ERROR, "xai.pattern.invalidDefinition", new Object[] {def}, pathPattern.addProperty(
                                                                                                                               "definition").getPath());
                }
            }
        }
    }

    // Adds one error for each entry of IndexRegistry.EXACT_INDICES whose file is not found; all
    // errors go to the folder's own path.
    private void validateIndices(File folder, IValidationContext ctx, PathContext path) {
        for (int i = 0; i < IndexRegistry.EXACT_INDICES.length; i++) {
            Index index = IndexRegistry.EXACT_INDICES[i];
            checkIndexFile(folder, index.friendlyName, ctx, path);
        }
    }

    private void checkIndexFile(File folder, String name, IValidationContext ctx, PathContext path) {
        // A null result means no file was found for this index name with the given suffix
        // arguments; the message names the expected file as name + ".idx.cifIndex".
        File f = AddressFileUtils.getFile(folder, name + ".idx", "cifIndex,cif", true);
        if (f == null) {
            ctx.addMessage(Severity.ERROR, "xai.index.missingFile", new Object[] {name, name + ".idx.cifIndex"}, path.getPath());
        }
    }

    // Shared by validation and runtime so both compile pattern definitions against the same set of
    // registered lookup components.
    private AddressParserCreator createAddressParserCreator() {
        AddressComponentFactory factory = new AddressComponentFactory();

        LookupComponent[] lc = getComponents();
        for (int i = 0; i < lc.length; i++) {
            LookupComponent c = lc[i];
            if (c.getName() != null) {
                factory.registerComponent(new AddressLookupComponentInfo(c.getName(), c.getFilename()));
            }
        }

        return new AddressParserCreator(factory);
    }

    // Runtime filter built by createFilter. Being an inner class, it reads the outer
    // configuration; it reads patternGroups again on every row to label results, so parsers[i]
    // must stay aligned with patternGroups[i].
    public class ExactAddressIdentifierInstance extends FilterStepBase {
        private IExpression.IExpressionInstance addressExpression;
        /**
         * One parser per pattern group, in the same order. All of them share one
         * ExactAddressComponentVerifier.
         */
        private IAddressParser[] parsers;
        private ExactAddressVerifier addressVerifier;

        private ComponenOutputBindingSet outBindings;
        private StringBinding parserRuleNameBind;
        private StringBinding patternGroupNameBind;
        private ScorerInstance si;

        /**
         * Buffers detail records before they are passed to the details endpoint; onFinish must
         * flush it.
         */
        private QueueBatcher outDetailsBatcher;
        /**
         * False when outDetails was not mapped; saveDetails then returns at once, so the batcher
         * built on NULL_ENDPOINT is never fed.
         */
        private final boolean outputDetails;

        /**
         * Builds everything per-row work needs, so filterRow does no setup. Replacements are
         * converted before the component verifier is built because the verifier takes them. That
         * same verifier is attached to every parser and to the address verifier. Output bindings
         * target the main out endpoint, and the scorer instance is bound to the input record
         * format.
         */
        public ExactAddressIdentifierInstance(IAlgorithmContext algContext, IQueueInputEndpoint outDetailsEp) {
            IProcessContext ctx = algContext.getProcessContext();
            this.addressExpression = ExactAddressIdentifier.this.addressExpression.compile().createInstance(ctx);
            ReplacementDbEntry[] repls = createReplacements(replacements);

            AddressParserCreator apc = createAddressParserCreator();
            ExactAddressComponentVerifier acv = new ExactAddressComponentVerifier(referenceFolder, repls, ctx);
            this.parsers = new IAddressParser[patternGroups.length];
            for (int i = 0; i < patternGroups.length; i++) {
                parsers[i] = apc.createParser(patternGroups[i].getPatterns(), ctx);
                parsers[i].setAddressComponentVerifier(acv);
            }
            this.addressVerifier = new ExactAddressVerifier(referenceFolder, acv, ctx);
            this.outBindings = new ComponenOutputBindingSet(out, getOutputComponents());
            this.parserRuleNameBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(out,
                                                                                                                   ExactAddressIdentifier.this.parserRuleName));
            this.patternGroupNameBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(
                                                                                                                    out,ExactAddressIdentifier.this.patternGroupName));
            this.si = scorer.createInstance(in.getRecordFormat());
            this.outputDetails = outDetailsEp != IQueueInputEndpoint.NULL_ENDPOINT;
            // The batch size is 25; records still held when input ends are written by onFinish.
            this.outDetailsBatcher = new QueueBatcher(outDetailsEp, 25);
        }

        /**
         * Maps each configured replacement to an entry keyed by the attribute id that the verifier
         * factory gives for its component name. The result keeps the configured order and length.
         */
        private ReplacementDbEntry[] createReplacements(Replacement[] replacements) {
            ReplacementDbEntry[] ary = new ReplacementDbEntry[replacements.length];
            for (int i = 0; i < replacements.length; i++) {
                Replacement cfg = replacements[i];
                int attr = UirAdrAddressVerifierFactory.getAddressComponentAttributeId(cfg.getAddressComponent());
                ary[i] = new ReplacementDbEntry(attr, cfg.getPartialReplacements(), cfg.getFullReplacements());
            }
            return ary;
        }

        /**
         * Flushes detail records still buffered after the last row. An interruption during the
         * flush is rethrown as an unchecked IllegalStateException.
         */
        @Override
        public void onFinish() {
            try {
                this.outDetailsBatcher.flush();
            } catch (InterruptedException ex) {
                throw new IllegalStateException("Interrupted!");
            }
        }

        /**
         * Tries the groups in order. The first identified result replaces the accumulator and ends
         * the loop, so results from earlier failed groups are dropped. If no group identifies the
         * address, every group's result is added to the initially empty accumulator. For groups
         * G0, G1, G2 where only G1 identifies, the final result is G1's alone. The order is
         * details, then scoring, then writing the main row.
         */
        public void filterRow(IRecord row) {
            String address = (String)addressExpression.evaluate(new IRecord[] {row});
            PatternGroupResult result = new PatternGroupResult();
            for (int i = 0; i < parsers.length; i++) {
                PatternGroupResult r = processGroup(parsers[i], address);
                // The name is set before the check so that a winning result carries its group name
                // into saveDetails and saveResult.
                r.setName(patternGroups[i].getName());
                if (r.isIdentified()) {
                    result = r;
                    break;
                } else {
                    result.addResult(r);
                }
            }
            // finishGroup runs on whichever result was kept, either the winning group's result or
            // the accumulator.
            result.finishGroup();
            try {
                this.saveDetails(result, row);
            } catch (InterruptedException e) {
                throw new IllegalStateException("Interrupted!");
            }
            scoreResult(result, row);
            saveResult(result, row);
        }

        /**
         * When details are enabled, writes one copy of the input row per candidate address,
         * holding its parsed and clean components, its rule name and its own score. The group name
         * is written only when the candidate has a clean address. If there are no candidates, a
         * single copy scored EAI_NO_PATTERN with null names is written, so every input row yields
         * at least one detail row.
         */
        private void saveDetails(PatternGroupResult result, IRecord row) throws InterruptedException {
            if (!outputDetails) {
                return;
            }

            SimpleAddressPack[] ary = result.getAddresses();
            boolean hasWrittenAny = false;
            for (int i = 0; i < ary.length; i++) {
                IRecord detail = row.createCopy();
                saveParsedAddress(ary[i].getParsedAddress(), detail);
                saveCleanAddress(ary[i].getCleanAddress(), detail);

                // Assumes each candidate has a parsed address; getRuleName is called on it without
                // a null check.
                this.parserRuleNameBind.setString(detail, ary[i].getParsedAddress().getRuleName());
                if (ary[i].getCleanAddress() != null) {
                    this.patternGroupNameBind.setString(detail, result.getName());
                } else {
                    this.patternGroupNameBind.setString(detail, null);
                }
                si.score(detail, ary[i].getAddress().getScore());
                outDetailsBatcher.addRecord(detail);
                hasWrittenAny = true;
            }
            if (!hasWrittenAny) {
                IRecord detail = row.createCopy();
                si.score(detail, EAI_NO_PATTERN.bitMask);
                this.parserRuleNameBind.setString(detail, null);
                this.patternGroupNameBind.setString(detail, null);
                outDetailsBatcher.addRecord(detail);
            }
        }

        /**
         * A result flagged EAI_NO_EXACT_RESULT still supplies output, so the EAI_NOT_FOUND bit is
         * cleared. For example, 2|4 = 6 becomes 6 & ~2 = 4, while a bare 2 is left unchanged.
         */
        private void scoreResult(PatternGroupResult result, IRecord row) {
            int score = result.getScore();
            if ((score & EAI_NO_EXACT_RESULT.bitMask) != 0) {
                score &= ~EAI_NOT_FOUND.bitMask;
            }
            si.score(row, score);
        }

        /**
         * The cast requires the parser to return an array whose runtime type is
         * ParsedAddressInfo[]; any other array type throws ClassCastException.
         */
        private PatternGroupResult processGroup(IAddressParser parser, String address) {
            AddressInfo[] proposals = parser.getAddressProposals(address);
            return addressVerifier.verifyAddress((ParsedAddressInfo[])proposals);
        }

        /**
         * Writes the chosen or merged address into the main row. When there are no candidate
         * addresses nothing is written, not even null names. Rule and group names are set only for
         * an identified result and are cleared otherwise.
         */
        private void saveResult(PatternGroupResult pgr, IRecord row) {
            if (pgr == null) {
                return;
            }

            SimpleAddressPack ra = calculateResultAddress(pgr);
            if (ra == null) {
                return;
            }

            saveParsedAddress(ra.getParsedAddress(), row);
            saveCleanAddress(ra.getCleanAddress(), row);

            if (pgr.isIdentified()) {
                this.parserRuleNameBind.setString(row, ra.getParsedAddress().getRuleName());
                this.patternGroupNameBind.setString(row, pgr.getName());
            } else {
                this.parserRuleNameBind.setString(row, null);
                this.patternGroupNameBind.setString(row, null);
            }
        }

        /**
         * One candidate is returned as it is, and zero candidates give null. For several
         * candidates each component is merged: it keeps its value only if all candidates agree.
         * With candidates whose locality is "Main" and "MAIN" and whose streets differ, the merged
         * locality is "Main" and the street is null. A clean address is merged only for identified
         * results; otherwise commonCleanAddress is null and fillAddress ignores it.
         */
        private SimpleAddressPack calculateResultAddress(PatternGroupResult pgr) {
            if (pgr.getSingleAddress() != null) {
                return pgr.getSingleAddress();
            }

            if (pgr.getAddressCount() == 0) {
                return null;
            }

            ParsedAddressInfo commonParsedAddress = new ParsedAddressInfo();
            CleanAddressInfo commonCleanAddress = (pgr.isIdentified()) ? new CleanAddressInfo() : null;
            SimpleAddressPack[] ary = pgr.getAddresses();

            // The selector groups cover only the nine textual components, so id fields and the
            // rule name of a merged address are never set by this merge.
            AddressComponentSelectorGroup parsedGroup = new AddressComponentSelectorGroup();
            AddressComponentSelectorGroup cleanGroup = new AddressComponentSelectorGroup();
            for (int i = 0; i < ary.length; i++) {
                parsedGroup.accumulateAddress(ary[i].getParsedAddress());
                cleanGroup.accumulateAddress(ary[i].getCleanAddress());
            }

            parsedGroup.fillAddress(commonParsedAddress);
            cleanGroup.fillAddress(commonCleanAddress);

            SimpleAddressPack sap = new SimpleAddressPack(commonParsedAddress, null);
            sap.setCleanAddress(commonCleanAddress);
            return sap;
        }

        /**
         * Writes the nine parsed components; a null address leaves the row as it is.
         */
        private void saveParsedAddress(ParsedAddressInfo pai, IRecord row) {
            if (pai == null) {
                return;
            }
            outBindings.parsedDistrictBind.set(row, pai.getDistrict());
            outBindings.parsedLocalityBind.set(row, pai.getLocality());
            outBindings.parsedLocalityPartBind.set(row, pai.getLocalityPart());
            outBindings.parsedStreetBind.set(row, pai.getStreet());
            outBindings.parsedSnBind.set(row, pai.getStreetNumber());
            outBindings.parsedLrnBind.set(row, pai.getLandRegistryNumber());
            outBindings.parsedZipBind.set(row, pai.getPostalCode());
            outBindings.parsedPostOfficeBind.set(row, pai.getPostOffice());
            outBindings.parsedCityPartBind.set(row, pai.getCityPart());
        }

        /**
         * Writes the ten clean components plus the street, locality-part and locality ids; a null
         * address leaves the row as it is.
         */
        private void saveCleanAddress(CleanAddressInfo cai, IRecord row) {
            if (cai == null) {
                return;
            }
            outBindings.addressIdBind.set(row, cai.getAddressId());
            outBindings.districtBind.set(row, cai.getDistrict());
            outBindings.localityBind.set(row, cai.getLocality());
            outBindings.localityPartBind.set(row, cai.getLocalityPart());
            outBindings.streetBind.set(row, cai.getStreet());
            outBindings.snBind.set(row, cai.getStreetNumber());
            outBindings.lrnBind.set(row, cai.getLandRegistryNumber());
            outBindings.zipBind.set(row, cai.getPostalCode());
            outBindings.postOfficeBind.set(row, cai.getPostOffice());
            outBindings.cityPartBind.set(row, cai.getCityPart());

            outBindings.streetIdBind.set(row, cai.getStreetId());
            outBindings.localityPartIdBind.set(row, cai.getLocalityPartId());
            outBindings.localityIdBind.set(row, cai.getLocalityId());
        }
    }

    /**
     * Set of output components that should be provided on output.
     * The field set is quite similar to {@link CleanAddressInfo}, but there is an addition of components that
     * were recognized in the input expression.
     */
    public static class ComponentOutputSet {
        /**
         * Each field holds an output column name, not an address value. The fields fall into three
         * groups: clean components, their ids, and the parsed components.
         */
        private String addressId;
        private String district;
        private String locality;
        private String localityPart;
        private String street;
        private String streetNumber;
        private String landRegistryNumber;
        private String postalCode;
        private String postOffice;
        private String cityPart;

        private String streetId;
        private String localityPartId;
        private String localityId;

        /**
         * Column names for components as recognised in the input text, before verification.
         */
        private String parsedDistrict;
        private String parsedLocality;
        private String parsedLocalityPart;
        private String parsedStreet;
        private String parsedStreetNumber;
        private String parsedLandRegistryNumber;
        private String parsedPostalCode;
        private String parsedPostOffice;
        private String parsedCityPart;

        @PropertyCategory("propertyCategory.bindings.components.clean")
        @DisplayPriority(priority = 10)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getStreet() {
            return street;
        }
        public void setStreet(String street) {
            this.street = street;
        }

        @PropertyCategory("propertyCategory.bindings.components.clean")
        @DisplayPriority(priority = 11)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getStreetNumber() {
            return streetNumber;
        }
        public void setStreetNumber(String streetNumber) {
            this.streetNumber = streetNumber;
        }

        @PropertyCategory("propertyCategory.bindings.components.clean")
        @DisplayPriority(priority = 12)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getLandRegistryNumber() {
            return landRegistryNumber;
        }
        public void setLandRegistryNumber(String landRegistryNumber) {
            this.landRegistryNumber = landRegistryNumber;
        }

        @PropertyCategory("propertyCategory.bindings.components.clean")
        @DisplayPriority(priority = 13)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getLocalityPart() {
            return localityPart;
        }
        public void setLocalityPart(String localityPart) {
            this.localityPart = localityPart;
        }

        @PropertyCategory("propertyCategory.bindings.components.clean")
        @DisplayPriority(priority = 14)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getLocality() {
            return locality;
        }
        public void setLocality(String locality) {
            this.locality = locality;
        }

        @PropertyCategory("propertyCategory.bindings.components.clean")
        @DisplayPriority(priority = 15)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getPostalCode() {
            return postalCode;
        }
        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        @PropertyCategory("propertyCategory.bindings.components.clean")
        @DisplayPriority(priority = 16)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getPostOffice() {
            return postOffice;
        }
        public void setPostOffice(String postOffice) {
            this.postOffice = postOffice;
        }

        @PropertyCategory("propertyCategory.bindings.components.clean")
        @DisplayPriority(priority = 17)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getCityPart() {
            return cityPart;
        }
        public void setCityPart(String cityPart) {
            this.cityPart = cityPart;
        }

        @PropertyCategory(value = "propertyCategory.bindings.components.clean", priority = 20)
        @DisplayPriority(priority = 18)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getDistrict() {
            return district;
        }
        public void setDistrict(String district) {
            this.district = district;
        }

        @PropertyCategory("propertyCategory.bindings.components.parsed")
        @DisplayPriority(priority = 10)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getParsedStreet() {
            return parsedStreet;
        }
        public void setParsedStreet(String parsedStreet) {
            this.parsedStreet = parsedStreet;
        }

        @PropertyCategory("propertyCategory.bindings.components.parsed")
        @DisplayPriority(priority = 11)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getParsedStreetNumber() {
            return parsedStreetNumber;
        }
        public void setParsedStreetNumber(String parsedStreetNumber) {
            this.parsedStreetNumber = parsedStreetNumber;
        }

        @PropertyCategory("propertyCategory.bindings.components.parsed")
        @DisplayPriority(priority = 12)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getParsedLandRegistryNumber() {
            return parsedLandRegistryNumber;
        }
        public void setParsedLandRegistryNumber(String parsedLandRegistryNumber) {
            this.parsedLandRegistryNumber = parsedLandRegistryNumber;
        }

        @PropertyCategory("propertyCategory.bindings.components.parsed")
        @DisplayPriority(priority = 13)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getParsedLocalityPart() {
            return parsedLocalityPart;
        }
        public void setParsedLocalityPart(String parsedLocalityPart) {
            this.parsedLocalityPart = parsedLocalityPart;
        }

        @PropertyCategory("propertyCategory.bindings.components.parsed")
        @DisplayPriority(priority = 14)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getParsedLocality() {
            return parsedLocality;
        }
        public void setParsedLocality(String parsedLocality) {
            this.parsedLocality = parsedLocality;
        }

        @PropertyCategory("propertyCategory.bindings.components.parsed")
        @DisplayPriority(priority = 15)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getParsedPostalCode() {
            return parsedPostalCode;
        }
        public void setParsedPostalCode(String postalCode) {
            this.parsedPostalCode = postalCode;
        }

        @PropertyCategory("propertyCategory.bindings.components.parsed")
        @DisplayPriority(priority = 16)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getParsedPostOffice() {
            return parsedPostOffice;
        }
        public void setParsedPostOffice(String parsedPostOffice) {
            this.parsedPostOffice = parsedPostOffice;
        }

        @PropertyCategory("propertyCategory.bindings.components.parsed")
        @DisplayPriority(priority = 17)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getParsedCityPart() {
            return parsedCityPart;
        }
        public void setParsedCityPart(String parsedCityPart) {
            this.parsedCityPart = parsedCityPart;
        }

        @PropertyCategory(value = "propertyCategory.bindings.components.parsed", priority = 30)
        @DisplayPriority(priority = 18)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getParsedDistrict() {
            return parsedDistrict;
        }
        public void setParsedDistrict(String parsedDistrict) {
            this.parsedDistrict = parsedDistrict;
        }

        @PropertyCategory(value = "propertyCategory.bindings.components.ids", priority = 10)
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getAddressId() {
            return addressId;
        }
        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        @PropertyCategory(value = "propertyCategory.bindings.components.ids")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getStreetId() {
            return streetId;
        }
        public void setStreetId(String streetId) {
            this.streetId = streetId;
        }

        @PropertyCategory(value = "propertyCategory.bindings.components.ids")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getLocalityPartId() {
            return localityPartId;
        }
        public void setLocalityPartId(String localityPartId) {
            this.localityPartId = localityPartId;
        }

        @PropertyCategory(value = "propertyCategory.bindings.components.ids")
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getLocalityId() {
            return localityId;
        }
        public void setLocalityId(String localityId) {
            this.localityId = localityId;
        }
    }

    // Holds one writable string binding on the given endpoint for each configured column name. It
    // is built once per runtime instance from ComponentOutputSet's fields, so column changes made
    // after the instance exists are not picked up.
    private class ComponenOutputBindingSet {
        StringBinding addressIdBind;
        StringBinding districtBind;
        StringBinding localityBind;
        StringBinding localityPartBind;
        StringBinding streetBind;
        StringBinding snBind;
        StringBinding lrnBind;
        StringBinding cityPartBind;
        StringBinding zipBind;
        StringBinding postOfficeBind;

        StringBinding streetIdBind;
        StringBinding localityPartIdBind;
        StringBinding localityIdBind;

        StringBinding parsedDistrictBind;
        StringBinding parsedLocalityBind;
        StringBinding parsedLocalityPartBind;
        StringBinding parsedStreetBind;
        StringBinding parsedSnBind;
        StringBinding parsedLrnBind;
        StringBinding parsedCityPartBind;
        StringBinding parsedZipBind;
        StringBinding parsedPostOfficeBind;

        /**
         * Each binding is wrapped with wrapNullBinding; saveParsedAddress and saveCleanAddress
         * call set on every binding without checking whether its column was configured.
         */
        public ComponenOutputBindingSet(EndPoint ep, ComponentOutputSet compOuts) {
            this.addressIdBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOuts.addressId));
            this.districtBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOuts.district));
            this.localityBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOuts.locality));
            this.localityPartBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep,
                                                                                                                compOuts.localityPart));
            this.streetBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOuts.street));
            this.snBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOuts.streetNumber));
            this.lrnBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep,
                                                                                                       compOuts.landRegistryNumber));
            this.cityPartBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOuts.cityPart));
            this.zipBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOuts.postalCode));
            this.postOfficeBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOuts.postOffice));

            this.localityIdBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOuts.localityId));
            this.localityPartIdBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep,
                                                                                                                  compOuts.localityPartId));
            this.streetIdBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep, compOuts.streetId));

            this.parsedDistrictBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep,
                                                                                                                  compOuts.parsedDistrict));
            this.parsedLocalityBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep,
                                                                                                                  compOuts.parsedLocality));
            this.parsedLocalityPartBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep,
                                                                                                                      compOuts.parsedLocalityPart));
            this.parsedStreetBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep,
                                                                                                                compOuts.parsedStreet));
            this.parsedSnBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep,
                                                                                                            compOuts.parsedStreetNumber));
            this.parsedLrnBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep,
                                                                                                             compOuts.parsedLandRegistryNumber));
            this.parsedCityPartBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep,
                                                                                                                  compOuts.parsedCityPart));
            this.parsedZipBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep,
                                                                                                             compOuts.parsedPostalCode));
            this.parsedPostOfficeBind = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(ep,
                                                                                                                    compOuts.parsedPostOffice));
        }
    }

    // Decides whether all values added so far agree. The first value is stored. The first
    // disagreeing value sets multiple and clears the stored value, and later values are then
    // ignored.
    private static class CommonValueSelector {
        private String commonValue = null;
        private boolean set = false;
        private boolean multiple = false;

        /**
         * Example: adding "Main", then "MAIN", keeps "Main", because the two match after
         * normalisation. Adding "Oak" next sets multiple, and getCommonValue returns null from
         * then on.
         */
        public void addValue(String val) {
            if (multiple) {
                return;
            }

            if (!set) {
                set = true;
                this.commonValue = val;
            } else if (!sameValues(this.commonValue, val)) {
                this.multiple = true;
                this.commonValue = null;
            }
        }

        public String getCommonValue() {
            // Null both when nothing was added and when the values conflicted, so callers cannot
            // tell these cases apart.
            return (multiple || !set) ? null : commonValue;
        }

        /**
         * Two nulls match. A null and a non-null value never match, in either order. Two non-null
         * values match when their normalised forms are equal.
         */
        private boolean sameValues(String v1, String v2) {
            if ((v1 == null) && (v2 == null)) {
                return true;
            }

            if (v1 != null) {
                String mv1 = constructMatchValue(v1);
                String mv2 = constructMatchValue(v2);
                if ((mv1 == null) && (mv2 == null)) {
                    return true;
                }

                if (mv1 != null) {
                    return mv1.equals(mv2);
                }
            }
            return false;
        }

        /**
         * Upper-cases the value and then applies squeezeSpaces and removeAccents, so only
         * differences these steps remove are treated as the same value.
         */
        private String constructMatchValue(String val) {
            if (val == null) {
                return val;
            }
            return TextUtils.removeAccents(TextUtils.squeezeSpaces(val.toUpperCase()));
        }
    }

    // Nine selectors, each with a fixed index per component. accumulateAddress and fillAddress
    // must keep the same index for each component, or merged values would land in the wrong
    // fields.
    private static class AddressComponentSelectorGroup {
        private CommonValueSelector[] engines = new CommonValueSelector[9];

        public AddressComponentSelectorGroup() {
            for (int i = 0; i < engines.length; i++) {
                engines[i] = new CommonValueSelector();
            }
        }

        /**
         * A null address, such as a candidate without a clean address, is skipped and affects no
         * selector.
         */
        public void accumulateAddress(AddressInfo ai) {
            if (ai == null) {
                return;
            }

            engines[0].addValue(ai.getDistrict());
            engines[1].addValue(ai.getPostalCode());
            engines[2].addValue(ai.getPostOffice());
            engines[3].addValue(ai.getCityPart());
            engines[4].addValue(ai.getLocality());
            engines[5].addValue(ai.getLocalityPart());
            engines[6].addValue(ai.getStreet());
            engines[7].addValue(ai.getLandRegistryNumber());
            engines[8].addValue(ai.getStreetNumber());
        }

        /**
         * A null target is ignored; calculateResultAddress relies on this when the result is not
         * identified.
         */
        public void fillAddress(AddressInfo ai) {
            if (ai == null) {
                return;
            }

            ai.setDistrict(engines[0].getCommonValue());
            ai.setPostalCode(engines[1].getCommonValue());
            ai.setPostOffice(engines[2].getCommonValue());
            ai.setCityPart(engines[3].getCommonValue());
            ai.setLocality(engines[4].getCommonValue());
            ai.setLocalityPart(engines[5].getCommonValue());
            ai.setStreet(engines[6].getCommonValue());
            ai.setLandRegistryNumber(engines[7].getCommonValue());
            ai.setStreetNumber(engines[8].getCommonValue());
        }
    }

    // Whenever the input format changes, outDetails takes the new format, so detail rows copied
    // from input rows match that endpoint.
    private class InListener implements IRecordFormatListener {

        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            ExactAddressIdentifier.this.outDetails.setRecordFormat(newValue);
        }
    }
}
