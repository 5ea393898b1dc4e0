/*
 * Parses a text value from each input record against configured pattern groups and writes the
 * recognised components back into the record, scoring records the parser cannot handle cleanly.
 * The configuration side holds tokenizer and parser settings, output column names and the score
 * flags. Both validate and adaptTo build a whitespace tokenizer and a pattern compiler from these
 * settings and register the user-defined components on it, then either check the result or hand it
 * to tooling. AbstractInstance is built for a run: it creates a parser instance from the pattern
 * groups, maps each rule name to its output bindings, and offers storeParserResult, so subclasses
 * only decide how many results to keep and where records go.
 */
package com.garnolor.dqc.tasks.parse;

import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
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
import com.garnolor.dqc.tasks.common.abp.parser.IParser;
import com.garnolor.dqc.tasks.common.abp.parser.IParserFactory;
import com.garnolor.dqc.tasks.common.abp.parser.IParserInstance;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResultBinding;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentFactory;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentResultBindingCollector;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.CompDefinition;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Component;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.FixedComponentProvider;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.IParserComponentDefinitionProvider;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.ParserConfig;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.ParserConfigValidator;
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
import java.util.List;
import java.util.Map;

abstract public class AbstractGenericParserAlgorithm extends GeneralStepConfigBase implements IValidatedConfigElement {


    protected AbstractGenericParserAlgorithm(String moduleNames) {
        super(moduleNames);

        // Field initializers for in and out run after super(...) and before this body, so in
        // already exists here. Whenever the input format changes, out receives the same format, so
        // bindings later resolved against out see the input's columns.
        in.addRecordFormatListener(new IRecordFormatListener() {
            @Override
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                out.setRecordFormat(newFormat);
            }
        });
    }

    private final ParserConfig parserConfig = new ParserConfig();

    /**
     * Score flags set on the processed records
     */
    protected static final int FLAG_NULL = 1;
    /**
     * The flags are distinct bit values, so a scorer can combine them; for example
     * FLAG_MORE_PATTERNS | FLAG_TRASH is 12.
     */
    protected static final int FLAG_NO_PATTERN = 2;
    protected static final int FLAG_MORE_PATTERNS = 4;
    protected static final int FLAG_TRASH = 8;

    /**
     * Used when the input value is null
     */
    public static final ScoreExplanation SE_NULL = new ScoreExplanation("PP_NULL", FLAG_NULL);
    /**
     * Used when value was not recognized
     */
    public static final ScoreExplanation SE_NO_PATTERN = new ScoreExplanation("PP_NO_PATTERN", FLAG_NO_PATTERN);
    /**
     * Used when more than 1 pattern is returned
     */
    public static final ScoreExplanation SE_MORE_PATTERNS = new ScoreExplanation("PP_MORE_PATTERNS", FLAG_MORE_PATTERNS);
    /**
     * Set when the parser does not manage to accommodate all tokens.
     */
    public static final ScoreExplanation SE_TRASH = new ScoreExplanation("PP_TRASH", FLAG_TRASH);

    /**
     * Scorer instance
     * Used for scoring input records
     */
    private final Scorer scorer = new Scorer(getClass());

    /**
     * Configuration of the tokenizer used for tokenizing input values for parsing
     */
    private final ConfigurableTokenizerConfig tokenizerConfig = new ConfigurableTokenizerConfig();

    public Scorer getScorer() {
        return scorer;
    }

    /**
     * Returns the live settings object, not a copy, and createTokenizer reads it each time it
     * builds a tokenizer, so edits made through this getter affect every later tokenizer.
     */
    @Required
    public ConfigurableTokenizerConfig getTokenizerConfig() {
        return tokenizerConfig;
    }

    @Required
    public ParserConfig getParserConfig() {
        return parserConfig;
    }

    /**
     * Trash scope option passed to the pattern compiler.
     * When set, a trash column has to be configured.
     */
    private boolean fullTrashScope = false;

    public boolean isFullTrashScope() {
        return fullTrashScope;
    }

    public void setFullTrashScope(boolean doTrash) {
        fullTrashScope = doTrash;
    }


    /**
     * Expression yielding the input text to parse
     */
    protected String inText;

    @PropertyCategory(value = "propertyCategory.bindings")
    @Expression(simple = true, returnType = {DataTypeEnum.STRING})
    @Required
    public String getIn() {
        return inText;
    }

    public void setIn(String in) {
        inText = in;
    }


    /**
     * Output column that receives the name of the rule whose result was stored in the record.
     */
    private String patternName;

    @PropertyCategory(value = "propertyCategory.bindings")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getPatternName() {
        return patternName;
    }

    public void setPatternName(String patterName) {
        this.patternName = patterName;
    }

    /**
     * Output column that receives the leftover tokens joined by single spaces. It may be left
     * unset, but validate reports an error if fullTrashScope is on and this is null.
     */
    private String trash;

    @PropertyCategory(value = "propertyCategory.bindings")
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getTrash() {
        return trash;
    }

    public void setTrash(String trash) {
        this.trash = trash;
    }


    protected final EndPoint in = new EndPoint(this, "in", true, false, 1);
    protected final EndPoint out = new EndPoint(this, "out", false, false, 1);

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[]{in, out};
    }

    @Override
    public Object adaptTo(Class adapterType) {
        // If building or setting up the compiler throws, callers asking for this adapter get null
        // instead of an exception. Because setup runs without a validation context, the first bad
        // component definition is enough to produce that null.
        if (adapterType == IPatternCompiler.class) {
            try {
                return createSetupPatternCompiler(createTokenizer());
            } catch (Exception e) {
                return null;
            }
        } else if (adapterType == ITokenizer.class) {
            return createTokenizer();
        } else if (adapterType == IParserComponentDefinitionProvider.class) {
            // Lists the built-in definitions from a fresh factory first, followed by the user
            // components in the "{name}" form.
            String[] defaultDefinitions = CompDefinition.getDefinitions(ComponentFactory.createInstance());
            String[] userDefinitions = getUserComponentDefinitions(
                    parserConfig.getComponents());
            return new FixedComponentProvider(defaultDefinitions, userDefinitions);
        }
        return super.adaptTo(adapterType);
    }

    /**
     * @return strings "{comp_name}" in the order of the given components
     */
    public static String[] getUserComponentDefinitions(Component[] components) {
        // Example: components named street and city give {"{street}", "{city}"}, in the same order
        // as the input array.
        String[] userDefinitions = new String[components.length];
        for (int i = 0; i < userDefinitions.length; i++) {
            userDefinitions[i] = "{"+components[i].getName()+"}";
        }
        return userDefinitions;
    }

    /**
     * The order matters. Components are validated first, then registered on the compiler, and only
     * then are patterns validated, so that patterns are checked by a compiler that already knows
     * the user components. Any exception in this sequence becomes a single generic error on the
     * parserConfig path.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        IFileSystem fs = getModel().getModelContext().getFileSystem();
        try {
            ITokenizer tokenizer = createTokenizer();
            IPatternCompiler patternCompiler = createPatternCompiler(tokenizer);


            // check existence of used dictionaries etc. and eventually syntax of definitions
            ParserConfigValidator pcv = new ParserConfigValidator(fs, patternCompiler, tokenizer,
                    new PathContext()
                            .addProperty("parserConfig")
            );

            pcv.validateComponents(ctx, parserConfig.getComponents(), in.getRecordFormat(),
                    null);


            setupPatternCompiler(patternCompiler, tokenizer, ctx);
            pcv.validatePatterns(ctx, parserConfig.getPatternGroups());


        } catch (Exception e) {
            ctx.addMessage(Severity.ERROR, "tasks.genericParser.unspecifiedError",
                    new Object[]{e.getMessage()},
                    path.addProperty("parserConfig").getPath());
        }

        // This check sits outside the try, so it is reported even when the parser configuration
        // itself failed.
        if (fullTrashScope && trash == null) {
            ctx.addMessage(Severity.ERROR, "tasks.genericParser.trashingMismatch", null,
                    path.addProperty("trash").getPath());
        }
    }

    /**
     * Each call creates a new tokenizer over the shared tokenizerConfig, so the compiler and
     * parser always tokenize with the current settings.
     */
    private ITokenizer createTokenizer() {
        return new WhiteSpaceSeparatingTokenizer(tokenizerConfig);
    }

    private IPatternCompiler createPatternCompiler(ITokenizer tokenizer) {
        // Every compiler gets its own factory from createInstance, and setupPatternCompiler adds
        // the user components to that factory.
        ComponentFactory cf = ComponentFactory.createInstance();
        return new PatternCompiler(cf, tokenizer, fullTrashScope);
    }

    /**
     * Used by adaptTo and AbstractInstance. Because the context passed is null, the first
     * component that fails aborts setup with a RuntimeException instead of being reported.
     */
    private IPatternCompiler createSetupPatternCompiler(ITokenizer tokenizer) throws Exception {
        IPatternCompiler patternCompiler = createPatternCompiler(tokenizer);
        setupPatternCompiler(patternCompiler, tokenizer, null);
        return patternCompiler;
    }

    /**
     * Components are added one at a time. With a validation context, a failing definition is
     * reported at its own index under parserConfig.components and the loop carries on with the
     * rest. Components whose definition is null are skipped entirely.
     */
    private void setupPatternCompiler(IPatternCompiler patternCompiler, ITokenizer tokenizer, final IValidationContext ctx) throws Exception {
        Component[] configComponents = parserConfig.getComponents();
        PathContext path = new PathContext().addProperty("parserConfig").addProperty("components");

        for (int i = 0; i < configComponents.length; i++) {
            try {
                if (configComponents[i].getDefinition() != null) {
                    patternCompiler.getComponentFactory().addComponents(
                        new Component[] { configComponents[i]},
                        tokenizer
                    );
                }
            } catch (Exception e) {
                if (ctx == null) {
                    throw new RuntimeException(e);
                }
                ctx.addMessage(Severity.ERROR, "tasks.genericParser.componentCreationError",
                        new Object[]{e.getMessage()},
                        path.addIndex(i).addProperty("definition").getPath()
                );
            }
        }
    }

    /**
     * Per-run state shared by both concrete steps. The constructor first creates the scorer
     * instance, then the parser and the per-rule bindings, and last the input expression and the
     * pattern-name and trash bindings.
     */
    protected class AbstractInstance implements IProcessStep {
        protected final IExpression.IExpressionInstance bind;
        protected final StringBinding patternName;
        private final StringBinding trash;
        protected final IParserInstance parserInst;
        protected final ScorerInstance si;

        /**
         * Maps each rule name to a ParserResultBinding[]. If two rules share a name, HashMap.put
         * keeps only the later rule's bindings.
         */
        private final Map outputBindingsByRule;

        public AbstractInstance(AbstractGenericParserAlgorithm cfg,
                                IAlgorithmContext context) throws Exception {
            this.si = scorer.createInstance(in.getRecordFormat());
            try {
                // create parser instance
                ITokenizer tokenizer = createTokenizer();

                // The compiler is set up without a validation context, so a bad component
                // definition aborts construction. Such failures are printed and rethrown as an
                // IllegalStateException that carries only the original message.
                IParserFactory parserFactory = GenericParserFactory.createInstance(parserConfig.getPatternGroups(),
                        createSetupPatternCompiler(tokenizer), tokenizer);
                IParser parser = parserFactory.createParser();
                parserInst = parser.createInstance(context.getProcessContext());

                // The bindings are resolved against out's format, which the constructor listener
                // keeps in step with in's format.
                outputBindingsByRule = createOutputBindingsMap(parser, out.getRecordFormat());
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IllegalStateException(ex.getMessage());
            }
            // create input expression and output bindings
            this.bind = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getIn(), context);
            // patternName goes through wrapNullBinding and the subclasses later use it without a
            // null check. trash is kept exactly as returned and is checked for null before each
            // use.
            this.patternName = StepCreationHelper.wrapNullBinding(
                    StepCreationHelper.createStringWrBinding( out, cfg.getPatternName()));
            this.trash = StepCreationHelper.createStringWrBinding( out, cfg.getTrash());

        }

        private Map createOutputBindingsMap(IParser parser, IRecordFormat rfmt) {
            Map bindingsByRule = new HashMap();
            GenericRule[] rules = parser.getRules();
            for (int i = 0; i < rules.length; i++) {
                String ruleName = rules[i].getName();
                bindingsByRule.put(ruleName, createOutputBindigs(rules[i], rfmt));
            }
            return bindingsByRule;
        }

        private ParserResultBinding[] createOutputBindigs(GenericRule rule, IRecordFormat rfmt) {
            return new ComponentResultBindingCollector(rule.getComponents(), rfmt, true).getAllResultBindings();
        }

        protected void storeParserResult(IRecord rec, ParserResult result) {
            // A result whose rule name has no entry leaves the record untouched: no component
            // values, no trash and no flag.
            ParserResultBinding[] bindings = (ParserResultBinding[]) outputBindingsByRule.get(result.getRuleName());
            if (bindings == null) {
                return; // unknown rule name
            }
            // Each binding first writes its value into the record and then applies its own scoring
            // for that result.
            for (int i = 0; i < bindings.length; i++) {
                bindings[i].setRecord(rec, result);
                bindings[i].scoreRecord(rec, result);
            }
            // Example: leftover tokens ["x", "12"] are written as "x 12". FLAG_TRASH is set
            // whenever tokens are left over, even when no trash column is configured.
            List trashList = result.getTrash();
            if (trashList.size() > 0) {
                if (trash != null) { // in case trash binding is optional
                    trash.setString(rec, StringUtil.join(
                            (String[])trashList.toArray(new String[trashList.size()]),
                            ' '));
                }
                si.score(rec, FLAG_TRASH);
            }
        }
    }
}
