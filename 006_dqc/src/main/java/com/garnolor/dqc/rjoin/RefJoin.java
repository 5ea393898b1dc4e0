/*
 * Configures a join step that looks up each input record in a reference store by match keys and
 * appends reference-derived columns to the output. Whenever the input or reference format changes,
 * or properties change, refresh() runs. It lets the reference source update itself, passes both
 * formats to the matching measures, rebuilds the output format as the input columns plus the
 * configured output columns, and fills in default match keys and key column mappings. Several
 * expression compilers, each bound to different dot sources, are chosen by property path in
 * getCompilerFor. createComplexStep turns the configuration into either a flow-based instance fed
 * through the ref endpoint or a storage-based instance built by the reference source.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.model.elements.steps.bean.SetPropertyPathUtil;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.rjoin.runtime.IRefStorage;
import com.garnolor.dqc.rjoin.runtime.MatchKeyRuntime;
import com.garnolor.dqc.rjoin.runtime.RefJoinRuntime;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.expressions.AggregatingExpressionCompiler;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingMeasure;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingMeasures;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The complex step configuration for referential join
 */
@DisplayName("label.ReferentialJoin")
@Algorithm(largeIcon = "icons/ReferentialJoin.large.png", category=@AlgorithmCategory("category.match_lookup"))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class RefJoin extends ComplexStepConfigBase implements IValidatedConfigElement {

    // Main input endpoint; the listener added in the constructor calls refresh() whenever its
    // record format changes.
    private final EndPoint in = new EndPoint(this, "in", true, false, 1);

    // Output endpoint; refresh() replaces its record format with a locked copy of the input format
    // extended by the output columns.
    private final EndPoint out = new EndPoint(this, "out", false, false, 1);

    // Reference input endpoint; getEndpoints exposes it only when refSource is a FlowRefSource,
    // and it also gets the refresh listener.
    private final EndPoint ref = new EndPoint(this, "ref", true, false, 1);

    // Stays null until configured; getRefInfo then falls back to RefStorageInfo.EMPTY, so callers
    // never handle a null info.
    private RefSourceConfig refSource = null;

    // Never null, because the setter maps null to an empty array; an empty array makes
    // adjustArrays create one key per source key.
    private MatchKey[] matchKeys = new MatchKey[0];

    // Never null; when empty and an input format exists, adjustArrays creates one mapping per used
    // key column.
    private KeyColumnMapping[] keyColumnMappings = new KeyColumnMapping[0];

    // Each named, compilable entry becomes an extra column appended after the input columns in the
    // output format.
    private RefOutputColumn[] outputColumns = new RefOutputColumn[0];

    // Shared holder of the matching measures; refresh() passes it the input and reference formats,
    // and MatchingDsp reads its measure dot source provider.
    private final MatchingMeasures matchingMeasures = new MatchingMeasures(null, "ref");

    // Never null; the setter maps null to OrderBy.EMPTY. Its expressions compile with qryCompiler.
    private OrderBy[] selectionRules = OrderBy.EMPTY;

    // Expressions here also compile with qryCompiler, so they see the measure sources plus the
    // query source.
    private RefMatchRule[] matchingRules = new RefMatchRule[0];

    // Null is allowed and is stored as given; no default is applied here.
    private Integer maximumMatched = null;

    private boolean outputUnmatched = true;

    // Compiles against the input endpoint only; getCompilerFor returns it for any path no other
    // rule matches.
    private final IExpressionCompiler inCompiler;

    // Compiles against the current reference format and is used for every property below
    // refSource.
    private final IExpressionCompiler refCompiler;

    // Compiles against one string column per named source key, for the matchKeys keyName property.
    private final IExpressionCompiler keyNamesCompiler;

    // Compiles against the key columns the current match keys use, for the keyColumnMappings
    // column property.
    private final IExpressionCompiler keyCompiler;

    // Compiles against the measure sources plus the query source, for matching and selection
    // rules.
    private final IExpressionCompiler qryCompiler;

    // Aggregating compiler over the measure sources plus the result source, for output column
    // expressions.
    private final IExpressionCompiler outCompiler;

    // Builds every compiler in the constructor, so the final compiler fields are set before any
    // property path is resolved.
    public RefJoin() {
        super(null);

        // One listener is shared by both input and reference endpoints, so a format change on
        // either rebuilds the output format and default arrays.
        IRecordFormatListener rfl = new IRecordFormatListener() {
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                refresh();
            }
        };
        in.addRecordFormatListener(rfl);
        ref.addRecordFormatListener(rfl);

        IDotSource inDs = new EndPointDotSource(in);
        // Reads the format on each call through getRefInfo, so it follows whichever reference
        // source is currently set.
        IDotSource refDs = new IDotSource() {

            public boolean isInput() {
                return true;
            }

            public String getSourceIdentificationName() {
                return null;
            }

            public IRecordFormat getRecordFormat() {
                return getRefInfo().getFormat();
            }

        };
        // Exposes the key columns used by the current match keys as a locked record format.
        IDotSource keyDs = new IDotSource() {

            private RefStorageInfo cachedRSI = null;

            private IRecordFormat cachedFmt = null;

            public boolean isInput() {
                return true;
            }

            public String getSourceIdentificationName() {
                return null;
            }

            public IRecordFormat getRecordFormat() {
                RefStorageInfo rsi = getRefInfo();
                // The cache depends only on the RefStorageInfo instance, so edits to matchKeys
                // show up here only after getRefInfo returns a different instance.
                if (rsi != cachedRSI) {
                    StandardRecordFormat srf = new StandardRecordFormat();
                    for (ColumnInfo ci: getUsedKeyColumns(rsi))
                        srf.addColumn(ci);
                    srf.lock();
                    cachedFmt = srf;
                    cachedRSI = rsi;
                }
                return cachedFmt;
            }

        };
        // Exposes one STRING column per source key name, which lets keyName entries be checked
        // against the names the reference source defines.
        IDotSource keyNamesDs = new IDotSource() {

            private RefStorageInfo cachedRSI = null;

            private IRecordFormat cachedFmt = null;

            public boolean isInput() {
                return true;
            }

            public String getSourceIdentificationName() {
                return null;
            }

            public IRecordFormat getRecordFormat() {
                RefStorageInfo rsi = getRefInfo();
                if (rsi != cachedRSI) {
                    StandardRecordFormat srf = new StandardRecordFormat();
                    for (SourceKey sk: rsi.getKeys()) {
                        String name = sk.getName();
                        // Source keys without a name get no column.
                        if (name != null)
                            srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, name, AccessMode.RW));
                    }
                    srf.lock();
                    cachedFmt = srf;
                    cachedRSI = rsi;
                }
                return cachedFmt;
            }

        };
        // Query sources are the measure sources followed by a "query" source in the runtime's
        // query format.
        IDotSourceProvider qryDsp = new MatchingDsp(
                DotSourceProvider.createBasicSource("query", RefJoinRuntime.MQRFMT));
        IDotSourceProvider outDsp = new MatchingDsp(
                DotSourceProvider.createBasicSource("result", RefJoinRuntime.RESFMT));

        inCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{inDs}));
        refCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{refDs}));
        keyNamesCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{keyNamesDs}));
        keyCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{keyDs}));
        qryCompiler = new ExpressionCompiler(qryDsp);
        // The same provider is passed in both argument positions, so both see the measure sources
        // plus the result source.
        outCompiler = new AggregatingExpressionCompiler(outDsp, outDsp);
    }

    // Combines the current measure dot sources with one extra source kept in the last position,
    // caching the measure sources until the measures provider changes.
    private class MatchingDsp implements IDotSourceProvider {

        private final IDotSource additionalDs;

        private IDotSource[] cachedDss = null;

        private IDotSourceProvider cachedDsp = null;

        private MatchingDsp(IDotSource additionalDs) {
            this.additionalDs = additionalDs;
        }

        /**
         * Copies the cached sources and appends the extra one; with two measure sources the result
         * has three entries, and the extra source sits at index 2.
         */
        public IDotSource[] getSources() {
            ensure();
            IDotSource[] out = new IDotSource[cachedDss.length + 1];
            System.arraycopy(cachedDss, 0, out, 0, cachedDss.length);
            out[cachedDss.length] = additionalDs;
            return out;
        }

        /**
         * Gives the extra source the order equal to the measure source count, which matches its
         * index in getSources; every other name is delegated.
         */
        public int getSourceOrder(String aName) {
            ensure();
            if ((aName != null) && aName.equals(additionalDs.getSourceIdentificationName()))
                return cachedDss.length;
            else
                return cachedDsp.getSourceOrder(aName);
        }

        /**
         * The extra source is matched by name before ensure() runs, so looking it up never touches
         * the measures provider.
         */
        public IDotSource getSource(String aName) {
            if ((aName != null) && aName.equals(additionalDs.getSourceIdentificationName()))
                return additionalDs;
            else {
                ensure();
                return cachedDsp.getSource(aName);
            }
        }

        public IDotSource getDefaultSource() {
            ensure();
            return cachedDsp.getDefaultSource();
        }

        /**
         * Compares provider instances by identity; a new provider from matchingMeasures replaces
         * both the provider and its cached source array.
         */
        private void ensure() {
            IDotSourceProvider dsp = matchingMeasures.getMeasureDsp();
            if (dsp != cachedDsp) {
                cachedDsp = dsp;
                cachedDss = dsp.getSources();
            }
        }

    }

    // Base handling runs first, then the measures, then refresh(), so refresh() sees measures that
    // already reflect the new properties.
    public void onPropertiesChanged() {
        super.onPropertiesChanged();

        matchingMeasures.onPropertiesChanged();
        refresh();
    }

    // The ref endpoint is listed only for a flow reference source; other sources supply reference
    // data through storage instead.
    public EndPoint[] getEndpoints() {
        if (refSource instanceof FlowRefSource)
            return new EndPoint[]{in, ref, out};
        else
            return new EndPoint[]{in, out};
    }

    // Reports duplicate output column names, the output format's own validation, duplicate match
    // key names, unused source keys, mapping expression problems, duplicate mappings and unmapped
    // key columns.
    public void validate(IValidationContext ctx, PathContext path) {
        PathContext tpath = path.addProperty("outputColumns");
        Collection<String> names = new HashSet<String>();
        // HashSet.add returns false for a repeated name, so each repeat after the first is
        // reported at its own index.
        for (int i = 0; i < outputColumns.length; i++)
            if (!names.add(outputColumns[i].getName()))
                ctx.addMessage(Severity.ERROR, "rjoin.duplicatedColumn", new Object[]{outputColumns[i].getName()},
                        tpath.addIndex(i).addProperty("name"));

        IRecordFormat ofm = out.getRecordFormat();
        if (ofm != null)
            ctx.getMessages().addMessages(ofm.validate(this));

        RefStorageInfo rsi = getRefInfo();

        tpath = path.addProperty("matchKeys");
        names.clear();
        for (int i = 0; i < matchKeys.length; i++)
            if (!names.add(matchKeys[i].getKeyName()))
                ctx.addMessage(Severity.ERROR, "rjoin.duplicatedMatchKey", new Object[]{matchKeys[i].getKeyName()},
                        tpath.addIndex(i).addProperty("keyName"));

        // Warns once on the whole list when the reference defines more keys than are configured;
        // with 3 source keys and 2 match keys the warning is raised.
        SourceKey[] sKeys = rsi.getKeys();
        if (sKeys.length > matchKeys.length)
            ctx.addMessage(Severity.WARNING, "rjoin.unusedMatchKey", new Object[0], tpath);

        tpath = path.addProperty("keyColumnMappings");
        names.clear();
        // Each mapping expression is checked against the type adjustArrays copied from the key
        // column.
        for (int i = 0; i < keyColumnMappings.length; i++) {
            PathContext ipath = tpath.addIndex(i);
            KeyColumnMapping kcm = keyColumnMappings[i];
            ExpressionValidator.validate(kcm.expression, kcm.type, true, ctx, ipath.addProperty("expression"));
            if (!names.add(kcm.getColumn()))
                ctx.addMessage(Severity.ERROR, "rjoin.duplicatedMapping", new Object[]{kcm.getColumn()},
                        ipath.addProperty("column"));
        }
        // Any key column used by the match keys that has no mapping is reported on the mapping
        // list as a whole.
        for (ColumnInfo ci: getUsedKeyColumns(rsi))
            if (!names.contains(ci.getName()))
                ctx.addMessage(Severity.ERROR, "rjoin.unusedMapping", new Object[]{ci.getName()}, tpath);
    }

    // Resolves the input and output queues, builds the shared runtime from the reference and
    // output formats, then prepares the reference record mapper and key runtimes before choosing
    // the instance type.
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);

        RefStorageInfo rsi = getRefInfo();
        RefJoinRuntime runtime = new RefJoinRuntime(this, rsi.getFormat(), out.getRecordFormat(),
                context.getProcessContext());

        IPerformanceSettings ps = context.getPerformanceSettings();
        IProcessContext pc = context.getProcessContext();
        IObjectConvertor<IRecord, IRecord> refRecMapper = createRefRecMapper(pc);
        MatchKeyRuntime[] keyRuntimes = createKeyRuntimes(rsi, pc);
        // A flow source reads reference records from the ref queue; any other source builds a
        // storage that is registered with the process context as a disposable handler.
        if (refSource instanceof FlowRefSource) {
            IQueueOutputEndpoint qRef = findOutQueue(ref, epm);
            return new RefJoinFlowInstance(
                    keyRuntimes, refRecMapper, runtime, qIn, qOut, qRef, in.getRecordFormat(), rsi, context);
        } else {
            IRefStorage refStorage = refSource.createStorage(rsi, ps, pc);
            pc.addDisposableHandler(refStorage);
            return new RefJoinInstance(keyRuntimes, refRecMapper, runtime, qIn, qOut, refStorage, context);
        }
    }

    public IExpressionCompiler getCompilerFor(String propertyPath) {
        if (propertyPathMatches("/matchingMeasures/expression", propertyPath)) {
            String[] parts = StepConfigUtil.splitPath(propertyPath);
            return matchingMeasures.getCompiler(Integer.parseInt(parts[1]));
        } else if (StepConfigUtil.propertyPathMatches("/matchingRules/expression", propertyPath))
            return qryCompiler;
        else if (StepConfigUtil.propertyPathMatches("/selectionRules/expression", propertyPath))
            return qryCompiler;
        else if (StepConfigUtil.propertyPathMatches("/outputColumns/expression", propertyPath))
            return outCompiler;
        else if (StepConfigUtil.propertyPathMatches("/refSource/**", propertyPath))
            return refCompiler;
        else if (StepConfigUtil.propertyPathMatches("/matchKeys/keyName", propertyPath))
            return keyNamesCompiler;
        else if (StepConfigUtil.propertyPathMatches("/keyColumnMappings/column", propertyPath))
            return keyCompiler;
        else
            return inCompiler;
    }

    // Returns the held instance itself, so changes made through it affect this configuration.
    public MatchingMeasures _getMM() {
        return matchingMeasures;
    }

    @Required
    @DisplayPriority(priority = 10)
    public RefSourceConfig getRefSource() {
        return refSource;
    }

    public void setRefSource(RefSourceConfig refSource) {
        this.refSource = refSource;
    }

    @Required
    @DisplayPriority(priority = 20)
    @Expanded
    public MatchKey[] getMatchKeys() {
        return matchKeys;
    }

    // Null becomes an empty array so length checks and loops elsewhere never need a null check.
    public void setMatchKeys(MatchKey[] matchKeys) {
        this.matchKeys = matchKeys == null ? new MatchKey[0] : matchKeys;
    }

    @Required
    @DisplayPriority(priority = 30)
    @Expanded
    public KeyColumnMapping[] getKeyColumnMappings() {
        return keyColumnMappings;
    }

    public void setKeyColumnMappings(KeyColumnMapping[] keyColumnMappings) {
        this.keyColumnMappings = keyColumnMappings == null ? new KeyColumnMapping[0] : keyColumnMappings;
    }

    @PropertyTab(value = "propertyTab.match", priority = 310)
    @DisplayPriority(priority = 40)
    @Expanded
    public MatchingMeasure[] getMatchingMeasures() {
        return matchingMeasures.getMeasures();
    }

    // Delegates to the held instance; the field itself is final and never replaced.
    public void setMatchingMeasures(MatchingMeasure[] matchingMeasures) {
        this.matchingMeasures.setMeasures(matchingMeasures);
    }

    @PropertyTab("propertyTab.match")
    @DisplayPriority(priority = 50)
    @Expanded
    public RefMatchRule[] getMatchingRules() {
        return matchingRules;
    }

    public void setMatchingRules(RefMatchRule[] matchingRules) {
        this.matchingRules = matchingRules == null ? new RefMatchRule[0] : matchingRules;
    }

    @PropertyTab("propertyTab.match")
    @DisplayPriority(priority = 60)
    public Integer getMaximumMatched() {
        return maximumMatched;
    }

    public void setMaximumMatched(Integer maximumMatched) {
        this.maximumMatched = maximumMatched;
    }

    @PropertyTab("propertyTab.match")
    @DisplayPriority(priority = 70)
    @Expanded
    public OrderBy[] getSelectionRules() {
        return selectionRules;
    }

    public void setSelectionRules(OrderBy[] selectionRules) {
        this.selectionRules = selectionRules == null ? OrderBy.EMPTY : selectionRules;
    }

    @PropertyTab(value = "propertyTab.output", priority = 320)
    @DisplayPriority(priority = 80)
    public boolean isOutputUnmatched() {
        return outputUnmatched;
    }

    @PropertyTab("propertyTab.output")
    @DisplayPriority(priority = 90)
    @Expanded
    public RefOutputColumn[] getOutputColumns() {
        return outputColumns;
    }

    public void setOutputColumns(RefOutputColumn[] outputColumns) {
        this.outputColumns = outputColumns == null ? new RefOutputColumn[0] : outputColumns;
    }

    public void setOutputUnmatched(boolean outputUnmatched) {
        this.outputUnmatched = outputUnmatched;
    }

    // Rebuilds derived state in a fixed order: reference source, measure formats, output format,
    // then default arrays.
    private void refresh() {
        // Runs first so getRefInfo below returns information that matches the current reference
        // source.
        if (refSource != null)
            refSource.refresh(this);

        IRecordFormat inFmt = in.getRecordFormat();
        RefStorageInfo rsi = getRefInfo();
        IRecordFormat rfm = rsi.getFormat();
        matchingMeasures.format1Changed(inFmt);
        matchingMeasures.format2Changed(rfm);

        // Starts from a mutable copy of the input format so the output keeps every input column; a
        // non-updateable or missing input format starts with no columns.
        IUpdateableRowFormat o;
        if (inFmt instanceof IUpdateableRowFormat)
            o = ((IUpdateableRowFormat) inFmt).createCopy(false);
        else
            o = new StandardRecordFormat();

        Collection<String> names = new HashSet<String>(outputColumns.length);
        // Entries with null names, and repeated names after the first, are skipped, and so is any
        // expression that does not compile. For example, input A,B and output columns X, X and an
        // unnamed one give A,B,X.
        for (RefOutputColumn roc: outputColumns) {
            if ((roc.getName() != null) && names.add(roc.getName())) {
                IExpression exp = ExpressionWrapper.safeCompile(roc.getExpression(), null);
                if (exp != null) {
                    RuntimeDataType type = exp.getType();
                    o.addColumn(o.getColumnCount(), new ColumnInfo(type, roc.getName(), AccessMode.RW));
                }
            }
        }

        // Locked before it is published, so listeners of the output endpoint receive a format that
        // will not change afterward.
        o.lock();
        out.setRecordFormat(o);

        // Runs after the output format is set and needs the input format to choose default mapping
        // expressions.
        adjustArrays(rsi, inFmt);
    }

    private void adjustArrays(RefStorageInfo rsi, IRecordFormat inFmt) {
        SourceKey[] sks = rsi.getKeys();
        // Only an empty list is auto-filled, with one key per source key in source order, so keys
        // the user has set are kept.
        if (matchKeys.length == 0) {
            matchKeys = new MatchKey[sks.length];
            for (int i = 0; i < sks.length; i++) {
                matchKeys[i] = new MatchKey();
                matchKeys[i].setKeyName(sks[i].getName());
            }
        }
        // Links each named match key to the source key with the same name; if several match, the
        // last one wins.
        for (MatchKey mk: matchKeys) {
            String kn = mk.getKeyName();
            if (kn != null) {
                for (SourceKey sk: sks)
                    if (kn.equals(sk.getName()))
                        mk.sourceKey = sk;
            }
        }

        // Without an input format there are no column types to compare, so mappings are left as
        // they are.
        if (inFmt == null)
            return;

        ColumnInfo[] ukcs = getUsedKeyColumns(rsi);
        Map<String, ColumnInfo> ukcm = new HashMap<String, ColumnInfo>(ukcs.length);
        for (ColumnInfo ci: ukcs)
            ukcm.put(ci.getName(), ci);

        // New mappings get property paths under "keyColumnMappings", so their expressions can
        // resolve a compiler like loaded ones.
        if (keyColumnMappings.length == 0) {
            keyColumnMappings = new KeyColumnMapping[ukcs.length];
            for (int i = 0; i < keyColumnMappings.length; i++) {
                String name = ukcs[i].getName();
                keyColumnMappings[i] = new KeyColumnMapping();
                keyColumnMappings[i].column = name;
            }
            PropertyPath pp = new PropertyPath();
            pp.addProperty("keyColumnMappings");
            SetPropertyPathUtil.initPropertyPaths(keyColumnMappings, this, pp);
        }
        // Mappings for columns that are not used keys are left alone. For the others, the type is
        // copied from the key column, and a missing expression defaults to the same-named input
        // column only when the types are equal: with CITY as STRING on both sides it becomes
        // "CITY", but an INTEGER input CITY leaves it null.
        for (KeyColumnMapping kcm: keyColumnMappings) {
            ColumnInfo ukc = ukcm.get(kcm.column);
            if (ukc != null) {
                kcm.type = ukc.getType();
                if (kcm.expression == null) {
                    ColumnInfo col = inFmt.getColumnByName(kcm.column);
                    if ((col != null) && col.getType().equals(kcm.type)) {
                        kcm.expression = new ExpressionWrapper(kcm.column);
                        // like a loaded expression, it compiles against the input
                        kcm.expression.setPropertyContext(this, "/keyColumnMappings/expression");
                    }
                }
            }
        }
    }

    // Collects the match key names into a set, which drops duplicates, and asks the reference info
    // for the columns those keys use.
    private ColumnInfo[] getUsedKeyColumns(RefStorageInfo rsi) {
        Collection<String> ukns = new HashSet<String>(matchKeys.length);
        for (MatchKey mk: matchKeys)
            ukns.add(mk.getKeyName());
        return rsi.getUsedKeyColumns(ukns);
    }

    // Never returns null: a missing source or a null info from the source both give
    // RefStorageInfo.EMPTY.
    private RefStorageInfo getRefInfo() {
        RefStorageInfo out = null;
        if (refSource != null)
            out = refSource._getInfo();
        if (out == null)
            out = RefStorageInfo.EMPTY;
        return out;
    }

    // Gives package code the ref endpoint as the format provider for a flow reference source.
    IRecordFormatProvider getFlowRefFormatProvider() {
        return ref;
    }

    // Builds one runtime per match key, at the same index, from the source key with the same name;
    // the index plus a colon, such as "0:" for the first key, is passed as a prefix.
    private MatchKeyRuntime[] createKeyRuntimes(RefStorageInfo rsi, IProcessContext pc) {
        SourceKey[] sKeys = rsi.getKeys();

        MatchKeyRuntime[] out = new MatchKeyRuntime[matchKeys.length];
        for (int i = 0; i < matchKeys.length; i++) {
            String mkn = matchKeys[i].getKeyName();
            for (SourceKey sk: sKeys)
                if (mkn.equals(sk.getName()))
                    out[i] = new MatchKeyRuntime(sk, matchKeys[i].getSelectLimit(), i + ":", pc);
        }

        return out;
    }

    // Creates the bindings and expression instances once, so each conversion only evaluates them;
    // a mapping whose expression does not compile falls back to Literal.NULL.
    private IObjectConvertor<IRecord, IRecord> createRefRecMapper(IProcessContext pc) {
        final IRecordFormat refFmt = getRefInfo().getFormat();
        final Binding[] binds = new Binding[keyColumnMappings.length];
        final IExpression.IExpressionInstance[] exprs = new IExpression.IExpressionInstance[keyColumnMappings.length];
        for (int i = 0; i < exprs.length; i++) {
            binds[i] = refFmt.createBinding(keyColumnMappings[i].getColumn(), AccessMode.WRITE);
            exprs[i] = ExpressionWrapper.safeCompile(
                    keyColumnMappings[i].getExpression(), Literal.NULL).createInstance(pc);
        }
        return new IObjectConvertor<IRecord, IRecord>() {

            // Wraps the input record in a one-element array as the expression input and writes the
            // mapping results in mapping order into a new reference-format record.
            public IRecord convert(IRecord object) {
                IRecord out = refFmt.createNewRecord();
                IRecord[] recA = {object};
                for (int i = 0; i < exprs.length; i++)
                    binds[i].set(out, exprs[i].evaluate(recA));
                return out;
            }

        };
    }

    // One configured match key, identified by the name of a source key.
    @DisplayExpression("${keyName}")
    public static class MatchKey {

        private String keyName;

        private ExpressionWrapper selectLimit;

        /**
         * Has no accessors; adjustArrays sets it by name matching, and getKeyDefinition exposes it
         * as a string.
         */
        private SourceKey sourceKey;

        @Required
        @Column
        @DisplayPriority(priority = 10)
        public String getKeyName() {
            return keyName;
        }

        public void setKeyName(String keyName) {
            this.keyName = keyName;
        }

        @Expression(returnType = DataTypeEnum.INTEGER, allowUntyped = true)
        @FillColumn(false)
        @DisplayPriority(priority = 30)
        public ExpressionWrapper getSelectLimit() {
            return selectLimit;
        }

        public void setSelectLimit(ExpressionWrapper selectLimit) {
            this.selectLimit = selectLimit;
        }

        /**
         * Returns null until adjustArrays has linked a source key with this key's name.
         */
        public String getKeyDefinition() {
            return (sourceKey == null) ? null : sourceKey.asString();
        }

    }

    // Maps one reference key column to an expression over the input record, whose result is
    // written into that column by the reference record mapper.
    @DisplayExpression("${column}")
    public static class KeyColumnMapping {

        private String column;

        private ExpressionWrapper expression;

        /**
         * Starts as NULL and is set by adjustArrays from the matching key column; validate checks
         * the expression against it.
         */
        private RuntimeDataType type = RuntimeDataType.NULL;

        @Required
        @Column
        @DisplayPriority(priority = 10)
        public String getColumn() {
            return column;
        }

        public void setColumn(String keyColumn) {
            this.column = keyColumn;
        }

        @Required
        @Expression
        @FillColumn(false)
        @DisplayPriority(priority = 20)
        public ExpressionWrapper getExpression() {
            return expression;
        }

        public void setExpression(ExpressionWrapper expression) {
            this.expression = expression;
        }

    }

}
