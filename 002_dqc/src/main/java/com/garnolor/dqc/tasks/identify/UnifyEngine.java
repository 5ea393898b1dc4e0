/*
 * Configures and builds a record unification step with one input and two outputs, one for all
 * records and one for masters. The constructor wires listeners so that any record format set on
 * the input is copied to both outputs and fed to an inner format provider, which in turn notifies
 * the unification delegate. validate checks bindings and, when a repository is configured, checks
 * them against the stored repository configuration. createComplexStep turns the settings into an
 * IdentificationEngineInstance wrapped around a UnifyProcessor, built from grouping strategies,
 * bindings and an optional repository expander, and it relies on the input format already having
 * been propagated.
 */
package com.garnolor.dqc.tasks.identify;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.HiddingRecordFormat;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordConvertor;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.RecordConvertor;
import com.garnolor.dqc.model.elements.data.RecordFormatProviderHelper;
import com.garnolor.dqc.model.elements.data.RfpDotSource;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IUnifyEngine;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.tasks.common.column.ColumnRef;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.identify.common.CopyRecordConvertor;
import com.garnolor.dqc.tasks.identify.common.IAttributeProvider;
import com.garnolor.dqc.tasks.identify.common.IIdentificationProcessor;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.common.IdBinding;
import com.garnolor.dqc.tasks.identify.common.IdentificationEngineInstance;
import com.garnolor.dqc.tasks.identify.common.NoopRecordConvertor;
import com.garnolor.dqc.tasks.identify.common.UnifyAttributeProvider;
import com.garnolor.dqc.tasks.identify.common.UnifyAttributeRecord;
import com.garnolor.dqc.tasks.identify.common.UnifyRecord;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;
import com.garnolor.dqc.tasks.identify.grouping.IGroupingMethod;
import com.garnolor.dqc.tasks.identify.grouping.client.CenterMSStrategy;
import com.garnolor.dqc.tasks.identify.grouping.client.IMergeSurvivorStrategy;
import com.garnolor.dqc.tasks.identify.grouping.client.NopMSStrategy;
import com.garnolor.dqc.tasks.identify.grouping.client.SelectingMSStrategy;
import com.garnolor.dqc.tasks.identify.grouping.strategy.GroupingStrategy;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingMeasure;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingRule;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatchingMeasures;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherFactory;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherRuntime;
import com.garnolor.dqc.tasks.identify.override.MOProcessor;
import com.garnolor.dqc.tasks.identify.override.MOProcessorBase;
import com.garnolor.dqc.tasks.identify.override.NopMOProcessor;
import com.garnolor.dqc.tasks.identify.processor.UnifyProcessor;
import com.garnolor.dqc.tasks.identify.repository.IExpander;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfigCache;
import com.garnolor.dqc.tasks.identify.repository.RepositoryFactory;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;
import com.garnolor.dqc.unify.common.UnificationConfigDelegate;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@DisplayName("label.UnifyEngine")
@Algorithm(
        smallIcon = "icons/UnifyEngine.small.png",
        largeIcon = "icons/UnifyEngine.large.png",
        category = @AlgorithmCategory(
                value = "category.match_lookup",
                smallIcon = "icons/category.unification.small.png"))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class UnifyEngine
extends ComplexStepConfigBase
implements IValidatedConfigElement, IUnifyEngine
{
    // Attribute binding names whose expressions getCompilerFor compiles against the inner format,
    // which may hide non-repository columns, instead of the normal input format.
    private static final String[] INNER_ATTRS = new String[] {
        "candidateIdColumn", "matchingIdColumn", "unificationRoleColumn",
        "timestampColumn", "mergeSurvivorRoleColumn"};
    // Shorter list used when usesDatabaseRepository is true, so that only the timestamp and merge
    // survivor role bindings go to the inner compiler and the candidate id, matching id and role
    // bindings fall back to the superclass compiler.
    private static final String[] INNER_ATTRS_DBREP = new String[] {
        "timestampColumn", "mergeSurvivorRoleColumn"};

    // Sole input; the constructor registers listeners on it that forward its record format to both
    // outputs and to innerFormatProvider.
    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    // Either output may be left unconnected; createComplexStep then substitutes
    // IQueueInputEndpoint.NULL_ENDPOINT, and validate only warns when both are unconnected.
    private final EndPoint outAll = new EndPoint(this, "out_all", false, false, 0);
    private final EndPoint outMasters = new EndPoint(this, "out_masters", false, false, 0);

    // Holds the grouping, matching, locale and survivor settings that many getters and setters
    // below forward to; it also listens to innerFormatProvider for format changes.
    private final UnificationConfigDelegate ucd = new UnificationConfigDelegate();
    // Column bindings for the step, built on top of ucd, read both by validation and by
    // createProcessor.
    private final UnifyEngineAttributes attributes = new UnifyEngineAttributes(ucd);

    // Passed unchanged to UnifyProcessor; validate reports an error for any value below 1.
    private long minimumIdToAssign = 1;
    private boolean exportChangedOnly = false;
    // Null means no persistent repository: createProcessor then builds no expander, uses
    // NopMOProcessor, and validate warns about incremental bindings that would go unused.
    private RepositoryProperties repository = null;
    // Passed to UnifyProcessor together with the change type binding.
    private String deleteMark = "D";
    private boolean ignoreManualOverride = false;
    private boolean useExternalIds = false;
    private boolean ignoreOlder = false;

    // When true, the repository format takes every input column; when false, only the columns
    // named in repositoryColumns are kept, and the inner format hides the rest.
    private boolean mapAllColumns = true;
    // Kept non-null: the setter replaces null with ColumnRef.EMPTY, so the length checks in
    // validation can be done without null tests.
    private ColumnRef[] repositoryColumns = ColumnRef.EMPTY;
    // With a repository, marks the effective repository properties read-only and makes a bound
    // primary key a warning instead of a requirement.
    private boolean identify = false;

    // Single instance shared by adaptTo callers and by createProcessor for the default matcher and
    // every grouping strategy.
    private final MatcherFactory mf;

    private final InnerFormatProvider innerFormatProvider;
    private final IExpressionCompiler innerFormatCompiler;
    private final IExpressionCompiler reposColumnsCompiler;

    // Looks up an existing repository configuration and maximum name length for the configured
    // repository; a null config means none exists yet.
    private final RepositoryConfigCache reposCache;

    // Listener order matters: the outputs receive a new input format first, then
    // innerFormatProvider derives the inner format and passes it on to ucd, which depends on the
    // inner provider rather than directly on the input.
    public UnifyEngine() {
        super("ER0Nbudi");
        mf = new MatcherFactory();

        reposCache = new RepositoryConfigCache(this);
        innerFormatProvider = new InnerFormatProvider();
        // RfpDotSource reads its format from innerFormatProvider, so expressions compiled here see
        // only the columns visible in the inner format.
        innerFormatCompiler = new ExpressionCompiler(new DotSourceProvider(
                new IDotSource[] {new RfpDotSource(null, innerFormatProvider)}));
        reposColumnsCompiler = new ExpressionCompiler(new DotSourceProvider(
                new IDotSource[] {new ReposColumnsDotSource()}));

        in.addRecordFormatListener(new InListener(outAll));
        in.addRecordFormatListener(new InListener(outMasters));

        in.addRecordFormatListener(innerFormatProvider);
        innerFormatProvider.addRecordFormatListener(ucd);
    }

    // ucd is updated before refresh because createFormat reads mapAllColumns, repository and
    // repositoryColumns, which may have just changed, and refresh then sends the resulting inner
    // format to ucd.
    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        ucd.onPropertiesChanged();
        innerFormatProvider.refresh();
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] {in, outAll, outMasters};
    }

    // Reports problems through ctx without throwing. Checks that apply to every configuration run
    // first; the rest depend on whether a repository is configured and whether a stored repository
    // configuration exists.
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        boolean usePivotAsSurvivor = ucd.isUsePivotAsSurvivor();
        if (!outAll.isConnected() && !outMasters.isConnected())
            ctx.addMessage(Severity.WARNING, "identify.warn_no_output", null, path.getPath());

        ucd.validate(ctx, path);

        if (minimumIdToAssign < 1)
            ctx.addMessage(Severity.ERROR, "identify.invalid_min_id", null,
                    path.addProperty("minimumIdToAssign").getPath());

        PathContext attPath = path.addProperty("attributes");
        // Attributes are validated under stricter rules when ids persist, meaning a repository is
        // set or external ids are used.
        ucd.validateAttributes(repository != null || useExternalIds, ctx, attPath);
        UnifyUtil.validateUsedColumns(attributes, ctx, attPath);

        // Without a repository, the listed incremental bindings have no effect, so each one that
        // is set draws a warning. With external ids, the merge survivor role column and the old id
        // and old role columns remain permitted.
        if (repository == null) {
            String[] inrcBindProps;
            if (useExternalIds)
                inrcBindProps = new String[] {"primaryKeyColumn", "changeTypeColumn",
                        "timestampColumn", "overrideRoleColumn", "identify"}; 
            else
                inrcBindProps = new String[] {"primaryKeyColumn", "changeTypeColumn",
                        "timestampColumn", "overrideRoleColumn", "identify",
                    "mergeSurvivorRoleColumn", "oldCandidateIdColumn", "oldMatchingIdColumn",
                    "oldUnificationRoleColumn"};

            for (int i = 0; i < inrcBindProps.length; i++)
                try {
                    // The property is read reflectively by name; a ReflectionException only skips
                    // that one name and never stops the loop.
                    if (ReflectionUtil.getProperty(attributes, inrcBindProps[i]) != null)
                        ctx.addMessage(Severity.WARNING, "identify.extra_incr_binding",
                                new Object[] {inrcBindProps[i]}, attPath.addProperty(inrcBindProps[i]).getPath());
                } catch (ReflectionException ex) {
                    // property not readable on the attributes, nothing to report
                }
        } else {
            // In identify mode a primary key binding is superfluous, so it is a warning; otherwise
            // the primary key is required, so leaving it out is an error.
            if (identify) {
                if (attributes.getPrimaryKeyColumn() != null)
                    ctx.addMessage(Severity.WARNING, "identify.extra_ident_binding", null,
                            attPath.addProperty("primaryKeyColumn").getPath());
            } else if (attributes.getPrimaryKeyColumn() == null)
                ctx.addMessage(Severity.ERROR, "identify.no_pk_binding", null,
                        attPath.addProperty("primaryKeyColumn").getPath());

            if (attributes.getChangeTypeColumn() == null)
                ctx.addMessage(Severity.WARNING, "identify.no_change_binding", null,
                        attPath.addProperty("changeTypeColumn").getPath());

            if (attributes.getTimestampColumn() == null)
                ctx.addMessage(Severity.WARNING, "identify.no_timestamp_binding", null,
                        attPath.addProperty("timestampColumn").getPath());

            if (ignoreManualOverride && attributes.getOverrideRoleColumn() != null)
                ctx.addMessage(Severity.WARNING, "identify.extra_orole_binding", null,
                        attPath.addProperty("overrideRoleColumn").getPath());

            // A blank or null repository name is trimmed to null and skips the length check;
            // otherwise the name must fit the maximum length reported by reposCache.
            String rname = StringUtil.trimToNull(repository.getName());
            int maxln = reposCache.getMaxNameLength(repository);
            if (rname != null && rname.length() > maxln)
                ctx.addMessage(Severity.ERROR, "identify.rep_long_name", new Object[] {maxln},
                        path.addProperty("repository").addProperty("name").getPath());

            // When a stored configuration exists, the current settings must agree with it;
            // otherwise only the consistency between mapAllColumns and repositoryColumns can be
            // checked.
            RepositoryConfig rcfg = reposCache.getConfig(repository);
            if (rcfg != null) {
                validateRepositoryColumns(rcfg.getFormat(), in.getRecordFormat(), ctx, path);
                validateColumnMatch(attributes.getPrimaryKeyColumn(), rcfg.getPkColumn(),
                        "identify.rep_pk_col", ctx, attPath.addProperty("primaryKeyColumn").getPath());
                validateColumnMatch(attributes.getCandidateIdColumn(), rcfg.getCandidateIdColumn(),
                        "identify.rep_candidateid_col", ctx, attPath.addProperty("candidateIdColumn").getPath());
                validateColumnMatch(attributes.getMatchingIdColumn(), rcfg.getMatchingIdColumn(),
                        "identify.rep_clientid_col", ctx, attPath.addProperty("clientIdColumn").getPath());
                // The stored config records a merge survivor role column only when the pivot is
                // not used as survivor, so the two must agree. For example, usePivotAsSurvivor
                // true with a stored role column gives an error; both false goes on to compare the
                // column names.
                if (usePivotAsSurvivor != (rcfg.getMsRoleColumn() == null))
                    ctx.addMessage(Severity.ERROR, "identify.rep_mergesurv_use", new Object[] {new Boolean(usePivotAsSurvivor)},
                            path.addProperty("usePivotAsSurvivor").getPath());
                else if (!usePivotAsSurvivor)
                    validateColumnMatch(attributes.getMergeSurvivorRoleColumn(), rcfg.getMsRoleColumn(),
                            "identify.rep_mergesurv_col", ctx, attPath.addProperty("mergeSurvivorRoleColumn").getPath());
            } else if (mapAllColumns) {
                // With no stored format and mapAllColumns set, an explicit column list would
                // conflict with taking every column.
                if (repositoryColumns.length > 0)
                    ctx.addMessage(Severity.ERROR, "identify.rep_mapallcolumns", null,
                            path.addProperty("repositoryColumns").getPath());
            } else {
                // With mapAllColumns off and no stored format to fall back on, the column list is
                // required.
                RequiredValidator.validate(repositoryColumns, "repositoryColumns", ctx, path.addProperty("repositoryColumns"));
            }
        }
    }

    // Checks the stored repository format against the input format and the explicit column list,
    // choosing the checks by mapAllColumns.
    private void validateRepositoryColumns(IRecordFormat repFmt, IRecordFormat inFmt, IValidationContext ctx, PathContext path) {
        PathContext rcp = path.addProperty("repositoryColumns");
        if (mapAllColumns) {
            // A null input format skips the compatibility test, but an explicit column list is
            // still rejected in mapAllColumns mode.
            if (inFmt != null && !inFmt.isCompatibleWith(repFmt))
                ctx.addMessage(Severity.ERROR, "identify.rep_mapallcolumns_mismatch", null,
                        path.addProperty("mapAllColumns").getPath());
            else if (repositoryColumns.length > 0)
                ctx.addMessage(Severity.ERROR, "identify.rep_mapallcolumns", null,
                        rcp.getPath());
        } else {
            // An empty list is allowed here because the stored format defines the columns; it only
            // produces an INFO message.
            if (repositoryColumns.length == 0)
                ctx.addMessage(Severity.INFO, "identify.rep_implicit_format", null, rcp.getPath());
            else
                compareRepoColumnLists(repFmt.getColumns(), inFmt, ctx, rcp);
        }
    }

    // Compares the lists by position. For example, stored columns [id, name] and configured [id,
    // nm] pass the length test and then fail on the name at index 1. A length mismatch reports one
    // error and compares no names.
    private void compareRepoColumnLists(ColumnInfo[] repoCols, IRecordFormat inFmt, IValidationContext ctx, PathContext rcp) {
        if (repoCols.length != repositoryColumns.length)
            ctx.addMessage(Severity.ERROR, "identify.rep_badformat_length", null, rcp.getPath());
        else
            for (int i = 0; i < repositoryColumns.length; i++) {
                String name = repositoryColumns[i].getName();
                // Entries with a null name are skipped. For a matching name, the type check also
                // needs the input format and a column of that name in it.
                if (name != null) {
                    if (!repoCols[i].getName().equals(name))
                        ctx.addMessage(Severity.ERROR, "identify.rep_badformat_name",
                                new Object[] {name, repoCols[i].getName()}, rcp.addIndex(i).addProperty("name").getPath());
                    else if (inFmt != null) {
                        ColumnInfo ci = inFmt.getColumnByName(name);
                        if (ci != null && !ci.getType().equals(repoCols[i].getType()))
                            ctx.addMessage(Severity.ERROR, "identify.rep_badformat_type",
                                    new Object[] {name, ci.getType(), repoCols[i].getType()}, rcp.addIndex(i).addProperty("name").getPath());
                    }
                }
            }
    }

    // An unbound attribute (col0 null) is never flagged, while a bound attribute against a stored
    // null column is reported as a mismatch.
    private void validateColumnMatch(String col0, String col1, String msg, IValidationContext ctx, String path) {
        if (col0 != null && !col0.equals(col1))
            ctx.addMessage(Severity.ERROR, msg, new Object[] {col0, col1}, path);
    }

    // The input queue comes from the superclass lookup, and the outputs from the private helper
    // that never returns null. The processor is built fresh on every call.
    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint inEp = findOutQueue(in, epm);
        IQueueInputEndpoint outAllEp = findInQueue(outAll, epm);
        IQueueInputEndpoint outMastersEp = findInQueue(outMasters, epm);

        IIdentificationProcessor proc = createProcessor(context);
        return new IdentificationEngineInstance(proc, inEp, outAllEp, outMastersEp, context.getProcessContext());
    }

    // Routes compilation by property path. For example, /attributes/timestampColumn always uses
    // the inner compiler, while /attributes/candidateIdColumn uses it only without a database
    // repository. Other attribute names use the superclass compiler.
    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        if (propertyPathMatches("/repositoryColumns/name", propertyPath))
            return reposColumnsCompiler;

        if (propertyPathMatches("/attributes/*", propertyPath)) {
            String bindName = propertyPath.substring("/attributes/".length());
            String[] innerAttrs = usesDatabaseRepository() ? INNER_ATTRS_DBREP : INNER_ATTRS;
            for (int i = 0; i < innerAttrs.length; i++)
                if (innerAttrs[i].equals(bindName))
                    return innerFormatCompiler;
            return super.getCompilerFor(propertyPath);
        }

        // Paths not handled above are passed to ucd, which receives both the superclass compiler
        // and the inner compiler to choose from.
        return ucd.getCompilerFor(propertyPath, super.getCompilerFor(propertyPath), innerFormatCompiler);
    }

    // isAssignableFrom makes this return mf for MatcherFactory and also for any of its supertypes
    // or interfaces.
    @Override
    public Object adaptTo(Class adapterType) {
        if (adapterType != null && adapterType.isAssignableFrom(MatcherFactory.class))
            return mf;
        return super.adaptTo(adapterType);
    }

    // Also false when the step is not yet attached to a model, since the repository needs the
    // model context to decide.
    public boolean usesDatabaseRepository() {
        return repository != null && getModel() != null &&
            repository.usesDatabaseRepository(getModel().getModelContext());
    }

    public boolean isExtendedRepository() {
        return false;
    }

    // Returns null without a repository; with one it needs getModel to be non-null.
    public String createDatabaseRepositoryDDL(boolean binary, boolean compressed, boolean batchUpdate) throws Exception {
        if (repository != null)
            return repository.createDataDefinition(getModel().getModelContext());
        return null;
    }

    // Turns a missing output connection into NULL_ENDPOINT so the engine instance can write to it
    // without checking for null.
    private IQueueInputEndpoint findInQueue(EndPoint ep, EndPointMapping[] epm) {
        IQueueInputEndpoint qie = super.findInQueue(ep, epm, false);
        return qie == null ? IQueueInputEndpoint.NULL_ENDPOINT : qie;
    }

    // Builds every runtime part in dependency order: the matching measures runtime, the default
    // matcher and ordering rules, the bindings on the input format, the merge survivor strategy,
    // the grouping strategies, and then the repository pieces. These are all passed to
    // UnifyProcessor.
    private IIdentificationProcessor createProcessor(IAlgorithmContext context) throws Exception {
        Locale defLocale = LocaleUtil.getLocale(getDefaultLocale());
        IProcessContext ctx = context.getProcessContext();

        // This one measures runtime is shared by the default matcher and by every grouping
        // strategy.
        IMatchingMeasures mmr = ucd._getMatchingMeasures().createRuntime(ctx);
        MatcherRuntime defaultMatcher = mf.createMatcher(ucd.getDefaultMatchingRules(),
                mmr, context.getProcessContext());

        OrderByRuntime defaultCSR = new OrderByRuntime(ucd.getDefaultPivotSelectionRule(), defLocale, ctx);
        // An empty merge survivor rule list yields null instead of an OrderByRuntime, and every
        // strategy receives that null.
        OrderByRuntime defaultMSSR = ucd.getDefaultMergeSurvivorSelectionRule().length > 0 ?
                new OrderByRuntime(ucd.getDefaultMergeSurvivorSelectionRule(), defLocale, ctx) : null;

        // Must already have been set through the input endpoint; all bindings and serializers
        // below are derived from it.
        IRecordFormat fmt = in.getRecordFormat();

        IdBinding bCanId = IdBinding.create(fmt, attributes.getCandidateIdColumn(), AccessMode.RW);
        IdBinding bCliId = IdBinding.create(fmt, attributes.getMatchingIdColumn(), AccessMode.RW);
        StringBinding bRole = StepCreationHelper.createStringReadWrBinding(in, attributes.getUnificationRoleColumn());
        StringBinding bMsr = StepCreationHelper.wrapNullBinding(
                StepCreationHelper.createStringReadWrBinding(in, attributes.getMergeSurvivorRoleColumn()));
        Binding bTimestamp = StepCreationHelper.createExpressionBinding(
                StepCreationHelper.createExpressionInstance(this, attributes.getTimestampColumn(),
                        null, context));

        // Timestamp handling is on only when the timestamp expression is non-blank; the flag
        // reaches the expander only.
        boolean useTimestamp = StringUtil.trimToNull(attributes.getTimestampColumn()) != null;

        IMergeSurvivorStrategy msStrat;
        // Merge survivor selection happens only when ids persist, that is with a repository or
        // external ids, and a default GroupIdStrategy is used when ucd has none. Pivot as survivor
        // marks through the role binding; otherwise the survivor is written through the merge
        // survivor role binding.
        if (repository != null || useExternalIds) {
            GroupIdStrategy giStrat = ucd.getGroupIdStrategy() == null ?
                    new GroupIdStrategy() : ucd.getGroupIdStrategy();
            if (ucd.isUsePivotAsSurvivor())
                msStrat = new CenterMSStrategy(giStrat, bRole);
            else
                msStrat = new SelectingMSStrategy(giStrat, bMsr);
        } else
            msStrat = NopMSStrategy.INSTANCE;

        StringBinding bRuleName = StepCreationHelper.wrapNullBinding(
                StepCreationHelper.createStringReadWrBinding(in, attributes.getRuleNameColumn()));
        DoubleBinding bMatchQuality = (DoubleBinding)StepCreationHelper.createBinding(in.getRecordFormat(),
                attributes.getMatchQualityColumn(), AccessMode.WRITE, DoubleBinding.NO_BINDING);

        ISerializer<IRecord> recSerializer = fmt.serializer();
        ISerializer<IUnifyRecord> urs = UnifyRecord.serializer(fmt);

        IGroupingMethod[] groups = ucd.getGroups();
        GroupingStrategy[] stgs = new GroupingStrategy[groups.length];
        // One cached pool is shared by all grouping strategies; its shutdown is left to the
        // disposable handler registered on the process context below.
        final ExecutorService executor = Executors.newCachedThreadPool();
        IPerformanceSettings ps = context.getPerformanceSettings();
        // Each strategy receives its index i in the groups array plus the shared defaults, so
        // strategies line up one to one with ucd.getGroups().
        for (int i = 0; i < stgs.length; i++)
            stgs[i] = groups[i].createStrategy(null, i, urs, mf, ucd.getDefaultMaxIterations(),
                    defaultCSR, defaultMatcher, mmr, msStrat, defaultMSSR, defLocale,
                    ps, ctx, executor);

        final StringBinding bPk;
        final MOProcessorBase moProcessor;
        final IExpander expander;

        // Uses the stored repository format when one exists, otherwise derives one from the input.
        if (repository != null) {
            IRecordFormat repFmt = getRealRepositoryFormat();
            if (repFmt == null)
                repFmt = createRepositoryFormat(fmt);

            IRecordConvertor convertor = createConvertor(fmt, repFmt);

            // The read-only flag is set on the object returned by repository.copy(), not on the
            // configured repository field.
            RepositoryProperties effectiveRp = repository.copy();
            if (identify)
                effectiveRp.setReadOnly(true);

            bPk = UnifyUtil.createPkBinding(fmt, attributes.getPrimaryKeyColumn(), repFmt);

            // Manual override roles are processed unless ignoreManualOverride is set.
            moProcessor = ignoreManualOverride ?
                    NopMOProcessor.INSTANCE : new MOProcessor();

            IAttributeProvider<UnifyAttributeRecord> attrProvider = new UnifyAttributeProvider(
                    bCanId, bCliId, bRole, bMsr, bTimestamp);

            // The expander receives a RepositoryConfig describing repFmt and the id columns,
            // together with the converter and serializers, so that it can move records between the
            // input and repository formats.
            expander = RepositoryFactory.createExpander(
                getId(), getModel().getModelContext(), effectiveRp, getRepositoryConfig(repFmt),
                convertor, recSerializer, UnifyAttributeRecord.SERIALIZER,
                UnifyAttributeRecord.STRING_SERIALIZER, attrProvider, moProcessor,
                useTimestamp, ignoreOlder, context.getPerformanceSettings());
        } else {
            // Without a repository, the primary key binding is built with no repository format,
            // and overrides and expansion are disabled.
            bPk = UnifyUtil.createPkBinding(fmt, attributes.getPrimaryKeyColumn(), null);
            moProcessor = NopMOProcessor.INSTANCE;
            expander = null;
        }
        ctx.addDisposableHandler(new IDisposableHandler() {

            @Override
            public void dispose() throws Exception {
                executor.shutdown();
            }
        });
        // The change type binding is compiled under the path /attributes/changeTypeColumn. Old id
        // columns are write-only, and each optional string or boolean column binding is passed
        // through wrapNullBinding.
        return new UnifyProcessor(getId(), recSerializer, minimumIdToAssign,
                stgs, bCanId, bCliId, bRole, bRuleName, bMatchQuality,
                bPk, StepCreationHelper.createExpressionBinding(
                    StepCreationHelper.createExpressionInstance(this, attributes.getChangeTypeColumn(),
                    "/attributes/changeTypeColumn", context)),
                deleteMark, bTimestamp, exportChangedOnly, msStrat,
                useExternalIds, IdBinding.create(fmt, attributes.getOldCandidateIdColumn(), AccessMode.WRITE),
                IdBinding.create(fmt, attributes.getOldMatchingIdColumn(), AccessMode.WRITE),
                StepCreationHelper.wrapNullBinding(
                    StepCreationHelper.createStringReadWrBinding(in, attributes.getOldUnificationRoleColumn())),
                StepCreationHelper.wrapNullBinding(
                    StepCreationHelper.createBoolWrBinding(in, attributes.getChangedFlagColumn())),
                StepCreationHelper.wrapNullBinding(
                    StepCreationHelper.createStringWrBinding(in, attributes.getCandidateRecordDescriptorColumn())),
                StepCreationHelper.wrapNullBinding(
                    StepCreationHelper.createStringWrBinding(in, attributes.getRecordDescriptorColumn())),
                expander, identify, StepCreationHelper.wrapNullBinding(
                        StepCreationHelper.createStringReadWrBinding(in, attributes.getOverrideRoleColumn())),
                        moProcessor, context);
    }

    // Null when reposCache holds no configuration for the current repository.
    private IRecordFormat getRealRepositoryFormat() {
        RepositoryConfig rcfg = reposCache.getConfig(repository);
        if (rcfg == null)
            return null;
        return rcfg.getFormat();
    }

    // Derives the repository format from the input when none is stored; a null input gives null.
    private IRecordFormat createRepositoryFormat(IRecordFormat inFmt) {
        if (inFmt == null)
            return null;
        if (mapAllColumns) {
            // Returns the very same instance, which makes createConvertor choose
            // NoopRecordConvertor through its identity test.
            if (inFmt.getClass() == StandardRecordFormat.class)
                return inFmt;

            ColumnInfo[] cols = inFmt.getColumns();
            StandardRecordFormat srf = new StandardRecordFormat();
            for (int i = 0; i < cols.length; i++)
                srf.addColumn(cols[i]);
            // Locked after filling, like the subset variant below.
            srf.lock();
            return srf;
        } else {
            StandardRecordFormat srf = new StandardRecordFormat();
            // Keeps the order of repositoryColumns and silently drops names missing from the
            // input. For example, [id, x] against an input lacking x gives a format with just id.
            for (int i = 0; i < repositoryColumns.length; i++) {
                ColumnInfo ci = inFmt.getColumnByName(repositoryColumns[i].getName());
                if (ci != null)
                    srf.addColumn(ci);
            }
            srf.lock();
            return srf;
        }
    }

    // Picks the cheapest converter: none for the identical format, a copying one for a compatible
    // format, and otherwise a general RecordConvertor.
    private IRecordConvertor createConvertor(IRecordFormat inFmt, IRecordFormat repFmt) {
        if (inFmt == repFmt)
            return NoopRecordConvertor.INSTANCE;
        if (inFmt.isCompatibleWith(repFmt))
            return new CopyRecordConvertor(inFmt, repFmt);
        return new RecordConvertor(inFmt, repFmt);
    }

    // The merge survivor role column is left out when the pivot is the survivor, which is the same
    // rule validate checks against stored configs.
    private RepositoryConfig getRepositoryConfig(IRecordFormat fmt) {
        return new RepositoryConfig(fmt, attributes.getPrimaryKeyColumn(),
                attributes.getCandidateIdColumn(), attributes.getMatchingIdColumn(),
                ucd.isUsePivotAsSurvivor() ? null : attributes.getMergeSurvivorRoleColumn());
    }

    @PropertyCategory("propertyCategory.incr_prop")
    public String getDeleteMark() {
        return deleteMark;
    }

    public void setDeleteMark(String deleteMark) {
        this.deleteMark = deleteMark;
    }

    @PropertyCategory("propertyCategory.incr_prop")
    public boolean isExportChangedOnly() {
        return exportChangedOnly;
    }

    public void setExportChangedOnly(boolean exportChangedOnly) {
        this.exportChangedOnly = exportChangedOnly;
    }

    public long getMinimumIdToAssign() {
        return minimumIdToAssign;
    }

    public void setMinimumIdToAssign(long minimumIdToAssign) {
        this.minimumIdToAssign = minimumIdToAssign;
    }

    @PropertyCategory("propertyCategory.incr_prop")
    public RepositoryProperties getRepository() {
        return repository;
    }

    public void setRepository(RepositoryProperties repository) {
        this.repository = repository;
    }

    @PropertyCategory("propertyCategory.incr_prop")
    public boolean isIgnoreManualOverride() {
        return ignoreManualOverride;
    }

    public void setIgnoreManualOverride(boolean ignoreManualOverride) {
        this.ignoreManualOverride = ignoreManualOverride;
    }

    public boolean isUseExternalIds() {
        return useExternalIds;
    }

    public void setUseExternalIds(boolean useExternalIds) {
        this.useExternalIds = useExternalIds;
    }

    @PropertyCategory("propertyCategory.incr_prop")
    public boolean isIgnoreOlder() {
        return ignoreOlder;
    }

    public void setIgnoreOlder(boolean ignoreOlder) {
        this.ignoreOlder = ignoreOlder;
    }

    public void setThreaded(boolean threaded) {
    }

    public UnifyEngineAttributes getAttributes() {
        return attributes;
    }

    @PropertyCategory("propertyCategory.incr_prop")
    public boolean isMapAllColumns() {
        return mapAllColumns;
    }

    public void setMapAllColumns(boolean mapAllColumns) {
        this.mapAllColumns = mapAllColumns;
    }

    @PropertyCategory("propertyCategory.incr_prop")
    public ColumnRef[] getRepositoryColumns() {
        return repositoryColumns;
    }

    // A null argument is stored as ColumnRef.EMPTY so the field is never null.
    public void setRepositoryColumns(ColumnRef[] columns) {
        this.repositoryColumns = columns == null ? ColumnRef.EMPTY : columns;
    }

    public boolean isIdentify() {
        return identify;
    }

    public void setIdentify(boolean identify) {
        this.identify = identify;
    }

    // From here to the setters, grouping, matching, locale and survivor properties are kept only
    // in ucd and forwarded unchanged.
    public IGroupingMethod[] getGroups() {
        return ucd.getGroups();
    }

    public OrderBy[] getDefaultPivotSelectionRule() {
        return ucd.getDefaultPivotSelectionRule();
    }

    // The stored string is resolved with LocaleUtil.getLocale when the processor is built.
    @DisplayName("label.default-locale")
    @ValueList(source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    public String getDefaultLocale() {
        return ucd.getDefaultLocale();
    }

    public MatchingRule[] getDefaultMatchingRules() {
        return ucd.getDefaultMatchingRules();
    }

    public int getDefaultMaxIterations() {
        return ucd.getDefaultMaxIterations();
    }

    public OrderBy[] getDefaultMergeSurvivorSelectionRule() {
        return ucd.getDefaultMergeSurvivorSelectionRule();
    }

    public GroupIdStrategy getGroupIdStrategy() {
        return ucd.getGroupIdStrategy();
    }

    public MatchingMeasure[] getMatchingMeasures() {
        return ucd.getMatchingMeasures();
    }

    public boolean isUsePivotAsSurvivor() {
        return ucd.isUsePivotAsSurvivor();
    }

    public void setDefaultPivotSelectionRule(OrderBy[] defaultPivotSelectionRule) {
        ucd.setDefaultPivotSelectionRule(defaultPivotSelectionRule);
    }

    public void setDefaultLocale(String defaultLocale) {
        ucd.setDefaultLocale(defaultLocale);
    }

    public void setDefaultMatchingRules(MatchingRule[] defaultMatchingRules) {
        ucd.setDefaultMatchingRules(defaultMatchingRules);
    }

    public void setDefaultMaxIterations(int maxIterations) {
        ucd.setDefaultMaxIterations(maxIterations);
    }

    public void setDefaultMergeSurvivorSelectionRule(
            OrderBy[] defaultMergeSurvivalSelectionRule) {
        ucd.setDefaultMergeSurvivorSelectionRule(defaultMergeSurvivalSelectionRule);
    }

    public void setGroupIdStrategy(GroupIdStrategy groupIdStrategy) {
        ucd.setGroupIdStrategy(groupIdStrategy);
    }

    public void setGroups(IGroupingMethod[] groups) {
        ucd.setGroups(groups);
    }

    public void setMatchingMeasures(MatchingMeasure[] matchingMeasures) {
        ucd.setMatchingMeasures(matchingMeasures);
    }

    public void setUsePivotAsSurvivor(boolean usePivotAsSurvivor) {
        ucd.setUsePivotAsSurvivor(usePivotAsSurvivor);
    }

    // Copies each new input format onto one endpoint; the constructor creates one listener per
    // output.
    private class InListener
    implements IRecordFormatListener
    {
        private final EndPoint ep;

        private InListener(EndPoint ep) {
            this.ep = ep;
        }

        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            ep.setRecordFormat(newValue);
        }
    }

    // Caches the last input format and the inner format derived from it, and notifies its
    // registered listeners (ucd) whenever the inner format is recomputed.
    private class InnerFormatProvider
    implements IRecordFormatListener, IRecordFormatProvider
    {
        private final RecordFormatProviderHelper rfph = new RecordFormatProviderHelper();

        private IRecordFormat cachedOuterFormat = null;
        private IRecordFormat cachedInnerFormat = null;

        @Override
        public IRecordFormat getRecordFormat() {
            return cachedInnerFormat;
        }

        @Override
        public void addRecordFormatListener(IRecordFormatListener listener) {
            rfph.addRecordFormatListener(listener);
        }

        @Override
        public void removeRecordFormatListener(IRecordFormatListener listener) {
            rfph.removeRecordFormatListener(listener);
        }

        @Override
        public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
            // Compares by reference, so passing the same format instance again does nothing, while
            // a null format recomputes whenever the cache is also null.
            if (cachedOuterFormat == null || cachedOuterFormat != newFormat) {
                this.cachedOuterFormat = newFormat;
                refresh();
            }
        }

        /**
         * Fires even when the derived format has not changed, since onPropertiesChanged calls this
         * after any property change.
         */
        private void refresh() {
            IRecordFormat old = cachedInnerFormat;
            cachedInnerFormat = createFormat(cachedOuterFormat);
            rfph.fireRecordFormatChanged(old, cachedInnerFormat);
        }

        /**
         * The format passes through unchanged unless a repository is set and mapAllColumns is off.
         * Otherwise columns outside the repository are hidden. For example, input [id, name, tmp]
         * with repository columns [id, name] hides tmp.
         */
        private IRecordFormat createFormat(IRecordFormat fmt) {
            if (fmt == null || mapAllColumns || repository == null)
                return fmt;
            Set<String> visible = new HashSet<String>();
            // The stored repository columns decide visibility when known; otherwise the configured
            // repositoryColumns names do, skipping null names.
            IRecordFormat repFmt = getRealRepositoryFormat();
            if (repFmt == null) {
                for (int i = 0; i < repositoryColumns.length; i++) {
                    String name = repositoryColumns[i].getName();
                    if (name != null)
                        visible.add(name);
                }
            } else {
                ColumnInfo[] cols = repFmt.getColumns();
                for (int i = 0; i < cols.length; i++)
                    visible.add(cols[i].getName());
            }
            return new HiddingRecordFormat(fmt, visible);
        }
    }

    // Supplies the column names offered for repositoryColumns expressions: the stored repository
    // format when one exists, otherwise the current input format.
    private class ReposColumnsDotSource
    implements IDotSource
    {
        @Override
        public IRecordFormat getRecordFormat() {
            IRecordFormat fmt = getRealRepositoryFormat();
            if (fmt != null)
                return fmt;
            return in.getRecordFormat();
        }

        @Override
        public String getSourceIdentificationName() {
            return null;
        }

        @Override
        public boolean isInput() {
            return true;
        }
    }
}
