/*
 * Runs a lookup step: it evaluates a key expression on each input record, looks the key up in a
 * table lookup file, and hands each matching table record to a subclass. The lookup is exact or
 * approximate (by edit distance or by prefix). The configuration part holds the properties and
 * validates them. It also builds one expression compiler over three dot sources: the input record,
 * the table record ("lookup") and a query record ("query") that describes the match. Per input
 * record, AbstractInstance.processRecord calls SearchContext.init, runs an exact or approximate
 * search and then calls finish or finishNoKey. Each candidate that passes the match condition
 * reaches the subclass through processFound.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.compare.VectorComparator;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFileConfigHelper;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFileInfo;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.column.ColumnAssign;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.config.GeneralStepConfigBase;
import com.garnolor.dqc.tasks.common.data.table.IStringLookupFinder;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Base for lookup step algorithms.
 */
public abstract class AbstractLookupAlgorithm extends GeneralStepConfigBase implements IValidatedConfigElement {
    /** Input end point. */
    protected final EndPoint in = new EndPoint(this, "in", true, false, 1);

    /** Output end point. */
    protected final EndPoint out = new EndPoint(this, "out", false, false, 1);

    /**
     * Expression evaluated on the input record alone to produce the lookup key. It is compiled to
     * the lookup file's key type, and a null result leads to FLAG_NULL_ID with no search.
     */
    private ExpressionWrapper foreignKeyColumn;

    /** Helper for handling the file property. */
    protected final LookupFileConfigHelper lfch = new LookupFileConfigHelper(this);
    /**
     * Never null, because the setter maps null to EMPTY; the runtime loops over it without a null
     * check.
     */
    private ColumnAssign[] columns = ColumnAssign.EMPTY;
    /**
     * 0 means an exact lookup unless prefix is set. A positive value is the edit distance passed
     * to the approximate search, and validate rejects a negative value.
     */
    private int maxDifference = 0;
    /**
     * When true, the search is routed to the approximate finder even with maxDifference 0, and
     * wildcard lets key characters past the end of the search string match anything.
     */
    private boolean prefix = false;
    /**
     * Boolean filter over the input, table and query records. If it is unset, the runtime falls
     * back to Literal.TRUE, so every candidate passes.
     */
    private ExpressionWrapper matchCondition;
    /**
     * Never null: the setter maps null to an empty array.
     */
    private OrderBy[] selectBestMatch = new OrderBy[0];

    /** Flag to indicate null source ID. */
    protected static final int FLAG_NULL_ID = 1;
    /** Flag to indicate that lookup failed. */
    protected static final int FLAG_NOT_FOUND = 2;
    /** Flag to indicate that lookup succeeded. */
    protected static final int FLAG_FOUND = 4;
    /** Flag to indicate that lookup yielded multiple matching records. */
    protected static final int FLAG_FOUND_DUPL = 8;
    /** Flag to indicate that approximative match was used. */
    protected static final int FLAG_APPROX_USED = 16;

    /**
     * Column 0 of the table format holds the key, so the lookup file's own columns sit one
     * position later (see populateTabRecord).
     */
    private static final int LF_KEY = 0;

    /**
     * These indices must match the column order that createQueryFmt builds.
     */
    private static final int QF_MATCHINGKEY = 0;
    private static final int QF_LOOKUPKEY = 1;
    private static final int QF_DIFF = 2;
    private static final int QF_RELDIFF = 3;
    private static final int QF_RECS = 4;

    /** Score explanation for null source ID. */
    public static final ScoreExplanation LKP_NULL_ID
            = new ScoreExplanation("LKP_NULL_ID", FLAG_NULL_ID);

    /** Score explanation for lookup failure. */
    public static final ScoreExplanation LKP_NOT_FOUND
            = new ScoreExplanation("LKP_NOT_FOUND", FLAG_NOT_FOUND);

    /** Score explanation for lookup success. */
    public static final ScoreExplanation LKP_FOUND
            = new ScoreExplanation("LKP_FOUND", FLAG_FOUND);

    /** Score explanation for multiple matching records. */
    public static final ScoreExplanation LKP_FOUND_DUPL
            = new ScoreExplanation("LKP_FOUND_DUPL", FLAG_FOUND_DUPL);

    /** Score explanation for approximative match. */
    public static final ScoreExplanation LKP_APPROX_USED
            = new ScoreExplanation("LKP_APPROX_USED", FLAG_APPROX_USED);

    /**
     * Built for the concrete subclass via getClass(); it maps the FLAG_* bits to scores.
     */
    private final Scorer scorer = new Scorer(getClass());

    /** Compiler for all expressions. */
    protected final IExpressionCompiler matchCompiler;

    /**
     * Constructor.
     *
     * @param modules modules
     */
    public AbstractLookupAlgorithm(String modules) {
        super(modules);

        // Forwards every input format change to the output end point, so output records always
        // have the input's format.
        in.addRecordFormatListener(new InListener());
        IDotSource ds1 = new EndPointDotSource(in);
        // Table and query sources rebuild their formats when the lookup file changes; until the
        // first notification their format is null.
        FileDotSource ds2 = new FileDotSource("lookup") {
            protected IRecordFormat createFmt(LookupFileInfo info) {
                return createTableFmt(info);
            }
        };
        FileDotSource ds3 = new FileDotSource("query") {
            protected IRecordFormat createFmt(LookupFileInfo info) {
                return createQueryFmt(info);
            }
        };
        lfch.addListener(ds2);
        lfch.addListener(ds3);

        // The order ds1, ds2, ds3 matches IDX_INPUT, IDX_TABLE and IDX_QUERY and the record arrays
        // {input, table, query} that the runtime evaluates against.
        matchCompiler
                = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{ds1, ds2, ds3}));
    }

    public EndPoint[] getEndpoints() {
        return new EndPoint[]{in, out};
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();

        // reload the lookup file info
        lfch.refresh();
    }

    /**
     * Match condition, columns and best-match criteria are checked every time. Key and search-mode
     * checks need the key type, so they run only when the lookup file info is valid.
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        LookupFileInfo lfi = this.lfch.getInfo();
        ExpressionValidator
                .validate(this.matchCondition, DataTypeEnum.BOOLEAN, true, ctx, path.addProperty("matchCondition"));
        ValidationUtils.validateRecursive(this.columns, path.addProperty("columns"), ctx);
        ValidationUtils.validateRecursive(this.selectBestMatch, path.addProperty("selectBestMatch"), ctx);
        if (!lfi.isValid()) {
            return;
        }

        RuntimeDataType kt = lfi.getKeyType();
        // The key is required and must yield the file's key type.
        RequiredValidator.validate(foreignKeyColumn, "foreignKeyColumn", ctx, path.addProperty("foreignKeyColumn"));
        ExpressionValidator
                .validate(foreignKeyColumn, kt.toEnum(), true, ctx, path.addProperty("foreignKeyColumn"));

        // Exactly one branch applies. maxDifference 2 on a string key with a non-approximate index
        // gives only tablejoin.approx.impossible. maxDifference 0 with prefix false requires the
        // file to allow plain lookup.
        if (maxDifference < 0) {
            ctx.addMessage(Severity.ERROR, "tablejoin.maxdifference.invalid", null,
                    path.addProperty("maxDifference").getPath());
        }
        else if (maxDifference > 0 || prefix) {
            if (!kt.isNull() && !kt.isString()) {
                ctx.addMessage(Severity.ERROR, "tablejoin.approx.notstring", null,
                        path.addProperty("keyValueColumn").getPath());
            }
            if (!lfi.isApproximativeIndex()) {
                ctx.addMessage(Severity.ERROR, "tablejoin.approx.impossible", null,
                        path.addProperty("tableFileName").getPath());
            }
        }
        else if (!lfi.isAllowLookup()) {
            ctx.addMessage(Severity.ERROR, "tablejoin.lookup.impossible", null,
                    path.addProperty("tableFileName").getPath());
        }
    }

    /**
     * These three properties may reference the lookup and query sources, so they use
     * matchCompiler. Anything else, including foreignKeyColumn, gets the superclass compiler.
     */
    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        if (propertyPathMatches("/columns/expression", propertyPath)) {
            return matchCompiler;
        }
        if (propertyPathMatches("/selectBestMatch/expression", propertyPath)) {
            return matchCompiler;
        }
        if (propertyPathMatches("/matchCondition", propertyPath)) {
            return matchCompiler;
        }
        return super.getCompilerFor(propertyPath);
    }

    /**
     * Get foreign key column.
     *
     * @return foreign key column
     */
    @Required
    @Expression(simple = true)
    @DisplayName("clean.lookup.keyLookupValue")
    @DoNotValidate
    @PropertyCategory("propertyCategory.basic")
    @DisplayPriority(priority = 10)
    public ExpressionWrapper getForeignKeyColumn() {
        return foreignKeyColumn;
    }

    /**
     * @see #getForeignKeyColumn()
     * @param foreignColumn foreign key column
     */
    public void setForeignKeyColumn(ExpressionWrapper foreignColumn) {
        this.foreignKeyColumn = foreignColumn;
    }

    /**
     * @return lookup file
     */
    @FileName(existing = true, extension = "lkp")
    @LookupFile(value = LookupFileType.TL, anyColumns = true)
    @Required
    @PropertyCategory(value = "propertyCategory.basic", priority = 10)
    @DisplayPriority(priority = 20)
    public String getTableFileName() {
        // The file name is kept in the helper, which also holds the derived LookupFileInfo.
        return lfch.getFileName();
    }

    /**
     * @param tableFileName lookup file
     */
    public void setTableFileName(String tableFileName) {
        lfch.setFileName(tableFileName);
    }

    /**
     * @return columns
     */
    @Expanded
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @DisplayPriority(priority = 30)
    public ColumnAssign[] getColumns() {
        return columns;
    }

    /**
     * @see #getColumns()
     *
     * @param columns columns
     */
    public void setColumns(ColumnAssign[] columns) {
        this.columns = (columns == null) ? ColumnAssign.EMPTY : columns;
    }

    /**
     * @return maximum edit distance for matching
     */
    @PropertyTab(value = "propertyTab.selectionRules", priority = 140)
    @DisplayPriority(priority = 40)
    public int getMaxDifference() {
        return maxDifference;
    }

    /** Set maximum edit distance for matching. */
    public void setMaxDifference(int maxDifference) {
        this.maxDifference = maxDifference;
    }

    /** Check if prefix searches are allowed. */
    @PropertyTab(value = "propertyTab.selectionRules", priority = 140)
    @DisplayPriority(priority = 45)
    public boolean isPrefix() {
        return prefix;
    }

    /** @see #isPrefix() */
    public void setPrefix(boolean prefix) {
        this.prefix = prefix;
    }

    /**
     * @return expression for table file records selection
     */
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @PropertyTab(value = "propertyTab.selectionRules", priority = 140)
    @DisplayPriority(priority = 50)
    public ExpressionWrapper getMatchCondition() {
        return matchCondition;
    }

    /**
     * @see #getMatchCondition()
     *
     * @param matchCondition expression for table file records selection
     */
    public void setMatchCondition(ExpressionWrapper matchCondition) {
        this.matchCondition = matchCondition;
    }

    /**
     * @return criteria used for selecting the best record
     */
    @PropertyTab(value = "propertyTab.selectionRules", priority = 140)
    @Expanded
    @DisplayPriority(priority = 30)
    public OrderBy[] getSelectBestMatch() {
        return selectBestMatch;
    }

    /**
     * @param criteria criteria used for selecting the best record
     */
    public void setSelectBestMatch(OrderBy[] criteria) {
        this.selectBestMatch = (criteria == null) ? new OrderBy[0] : criteria;
    }

    /** @return flag scorer configuration */
    @PropertyCategory("propertyCategory.basic")
    @DisplayPriority(priority = 50)
    public Scorer getScorer() {
        return scorer;
    }

    /**
     * Keeps the out end point's format in sync with in.
     */
    private class InListener implements IRecordFormatListener {
        public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
            out.setRecordFormat(newFormat);
        }
    }

    /**
     * Dot source whose record format is derived from the current lookup file. createFmt may return
     * null when the key type is null or the file has no format.
     */
    private abstract class FileDotSource implements IDotSource, LookupFileConfigHelper.IChangeListener {
        private final String name;
        private IRecordFormat fmt;

        private FileDotSource(String name) {
            this.name = name;
        }

        public boolean isInput() {
            return true;
        }

        public String getSourceIdentificationName() {
            return name;
        }

        public IRecordFormat getRecordFormat() {
            return fmt;
        }

        /**
         * Called through the helper's listener registration in the constructor; it replaces the
         * format outright.
         */
        public void fileChanged(LookupFileInfo info) {
            this.fmt = createFmt(info);
        }

        protected abstract IRecordFormat createFmt(LookupFileInfo info);
    }

    /** Abstract lookup step instance implementation. */
    protected static abstract class AbstractInstance implements IProcessStep {

        /** Index in the 'all' dot source array for the input record. */
        protected static final int IDX_INPUT = 0;
        /** Index in the 'all' dot source array for the dictionary record. */
        protected static final int IDX_TABLE = 1;
        /** Index in the 'all' dot source array for the query record. */
        protected static final int IDX_QUERY = 2;

        /**
         * True only for a positive edit distance; prefix mode alone also takes the approximate
         * path.
         */
        private final boolean approx;
        private final boolean prefix;
        private final TableLookup lookup;
        private final IExpression.IExpressionInstance keyExpr;
        private final IExpression.IExpressionInstance matchExpr;
        private final int maxDifferences;
        private final ColumnAssignRuntime[] caRuntimes;
        private final IExpression.IExpressionInstance[] selectExprs;
        private final IRecordFormat tabFmt;
        private final IRecordFormat qryFmt;
        private final int numTableColumns;

        /** Comparator that tells which table record was better */
        protected final Comparator selectComparator;
        /** Flag scorer configuration. */
        protected final ScorerInstance si;

        public AbstractInstance(AbstractLookupAlgorithm cfg, IRecordFormat fmt, IAlgorithmContext context) {
            IProcessContext pc = context.getProcessContext();

            this.maxDifferences = cfg.getMaxDifference();
            this.approx = this.maxDifferences > 0;
            this.prefix = cfg.isPrefix();
            // The helper's file info creates the lookup, which this code expects to be a
            // TableLookup.
            this.lookup = (TableLookup) cfg.lfch.getInfo().createLookup(null, context.getProcessContext());
            // The key expression is compiled to the lookup's key type, with Literal.NULL given as
            // the default when none is configured.
            IExpression ke = ExpressionWrapper.safeCompile(cfg.getForeignKeyColumn(), lookup.getKeyType().toEnum(), Literal.NULL);
            this.keyExpr = ke.createInstance(pc);
            // The default Literal.TRUE accepts every candidate when no match condition is set.
            this.matchExpr = ExpressionWrapper.safeCompile(cfg.getMatchCondition(), Literal.TRUE).createInstance(pc);

            ColumnAssign[] cas = cfg.getColumns();
            caRuntimes = new ColumnAssignRuntime[cas.length];
            for (int i = 0; i < cas.length; i++) {
                // Column assignments are bound to the input format fmt, the same format whose
                // records populateRecord fills.
                caRuntimes[i] = cas[i].createRuntime(fmt, pc);
            }

            OrderBy[] obs = cfg.getSelectBestMatch();
            selectExprs = new IExpression.IExpressionInstance[obs.length];
            Comparator[] comps = new Comparator[obs.length];
            // For each criterion, compile its expression, build a value comparator for the
            // expression's type in the C locale, and keep an instance for evaluation. The
            // comparators stay in criterion order so selectComparator lines up with the arrays
            // from getSelectValues.
            for (int i = 0; i < comps.length; i++) {
                OrderBy ob = obs[i];
                IExpression exp = ob.getExpression().compile();
                comps[i] = ob.createValueComparator(exp.getType(), LocaleUtil.C_LOCALE);
                selectExprs[i] = exp.createInstance(pc);
            }
            selectComparator = new VectorComparator(comps);

            // Scoring is bound to the input format.
            si = cfg.getScorer().createInstance(fmt);
            // Formats are rebuilt from the file info rather than taken from the config's dot
            // sources, so the runtime records match the file at instance creation.
            tabFmt = AbstractLookupAlgorithm.createTableFmt(cfg.lfch.getInfo());
            qryFmt = AbstractLookupAlgorithm.createQueryFmt(cfg.lfch.getInfo());
            // Counts only the file's columns, not the extra key column at index 0 of tabFmt.
            numTableColumns = cfg.lfch.getInfo().getRecordFormat().getColumns().length;
        }

        /**
         * Process a record.
         *
         * @param sc search context initialized for this record's processing
         * @param in input record
         * @throws IOException on I/O exception
         * @throws InterruptedException when processing thread is interrupted
         */
        protected void processRecord(SearchContext sc, IRecord in)
                throws IOException, InterruptedException {
            // init must come first so that accept and the subclass callbacks can reach the current
            // input record.
            sc.init(in);

            Object key = keyExpr.evaluate(new IRecord[]{in});
            // A null key scores FLAG_NULL_ID and ends through finishNoKey; no search runs and
            // finish is not called.
            if (key == null) {
                si.score(in, FLAG_NULL_ID);
                sc.finishNoKey(in);
            }
            else {
                // Exact lookup only when maxDifference is 0 and prefix is off; otherwise the
                // approximate finder drives the callbacks.
                if (!approx && !prefix) {
                    processExactFind(key, sc);
                }
                else {
                    processApproxFind(key, sc);
                }
                sc.finish();
            }
        }

        /**
         * getRecords writes the stored key into keyA[0]. That key is passed as both matching key
         * and lookup key, with error 0 and relative error 0.0. A null result accepts nothing, and
         * the caller still calls finish.
         */
        private void processExactFind(Object key, SearchContext sc) throws IOException {
            Object[] keyA = new Object[1];
            TableRecord[] recs = lookup.getRecords(key, keyA);
            if (recs != null) {
                sc.accept(keyA[0], keyA[0], recs, 0, 0.0);
            }
        }

        /**
         * The cast to String relies on validate, which reports a non-string key type when
         * approximate or prefix search is configured. The context receives matches through its
         * accept and wildcard callbacks.
         */
        private void processApproxFind(Object key, SearchContext sc) throws IOException {
            lookup.findApproximative((String)key, maxDifferences, true, sc);
        }

        /**
         * Populate record.
         *
         * @param rec record to populate
         * @param tabRec table local record
         * @param qryRec query local record
         */
        protected void populateRecord(IRecord rec, IRecord tabRec, IRecord qryRec) {
            // The target record also serves as the input source, so assignments see values written
            // by earlier assignments in the same loop.
            IRecord dsRecs[] = new IRecord[]{rec, tabRec, qryRec};
            for (int i = 0; i < caRuntimes.length; i++) {
                caRuntimes[i].execute(rec, dsRecs);
            }
        }

        /**
         * Values come back in selectBestMatch order, ready for selectComparator.
         */
        protected Object[] getSelectValues(IRecord[] dsRecs) {
            Object[] vals = new Object[selectExprs.length];
            for (int i = 0; i < vals.length; i++) {
                vals[i] = selectExprs[i].evaluate(dsRecs);
            }
            return vals;
        }

        /**
         * Copies lookup column i into table column i+1 because column 0 is LF_KEY. For example, 3
         * file columns fill table columns 1 to 3.
         */
        private void populateTabRecord(IRecord src, IRecord dst) {
            for (int i = 0; i < numTableColumns; i++) {
                dst.internalSet(1 + i, src.internalGet(i));
            }
        }

        /** Common search context. */
        protected abstract class SearchContext implements IStringLookupFinder.IClient {
            /**
             * One table and one query record are reused for every candidate of this context. Their
             * values are overwritten by the next candidate, so during processFound they describe
             * only the current one.
             */
            private final IRecord tabRec = tabFmt.createNewRecord();
            private final IRecord qryRec = qryFmt.createNewRecord();
            private IRecord inRec;

            protected void init(IRecord in) {
                this.inRec = in;
            }

            protected IRecord getRecord() {
                return inRec;
            }

            /** {@inheritDoc} */
            public boolean accept(Object search, int pos, Object key, Object[] records, int error) {
                // Relative error is error divided by key length. For example, error 1 on key
                // "BERLIN" (6 characters) gives about 0.1667; error 0 gives 0; a non-zero error on
                // an empty key gives 1. This method returns false on every call.
                int kl = ((String)key).length();
                double re = (error == 0) ? 0 : ((kl == 0) ? 1 : (((double)error) / kl));
                accept(search, key, records, error, re);
                return false;
            }

            private void accept(Object search, Object key, Object[] records, int error, double relError) {
                // The key found by the search is set first, then replaced per record by the
                // record's original string key when it has one.
                tabRec.internalSet(LF_KEY, key);

                qryRec.internalSet(QF_MATCHINGKEY, search);
                qryRec.internalSet(QF_LOOKUPKEY, key);
                // difference is the edit count, 0 for an exact match.
                qryRec.internalSet(QF_DIFF, new Integer(error));
                qryRec.internalSet(QF_RELDIFF, new BigDecimal(relError));
                // records counts every record stored under this key before the match condition
                // filters them.
                qryRec.internalSet(QF_RECS, new Integer(records.length));

                // The array order matches the dot source indices used at compile time.
                IRecord[] dsRecs = new IRecord[]{inRec, tabRec, qryRec};

                for (int i = 0; i < records.length; i++) {
                    String rk = ((TableRecord)records[i]).getOriginalStringKey();
                    if (rk != null) {
                        tabRec.internalSet(LF_KEY, rk);
                    }
                    populateTabRecord(((TableRecord)records[i]).getRecord(), tabRec);

                    // consider match condition
                    Boolean mc = (Boolean)matchExpr.evaluate(dsRecs);
                    // A null or false result skips the record, so processFound sees only records
                    // that passed the condition.
                    if (Boolean.TRUE.equals(mc)) {
                        processFound(dsRecs, error);
                    }
                }
            }

            /** {@inheritDoc} */
            public boolean wildcard(Object search, int pos) {
                // In prefix mode, every position at or past the end of the search string is a
                // wildcard. For example, search "ABC" at pos 3 returns true, so longer keys
                // starting with "ABC" match. Outside prefix mode it returns false.
                if (prefix) {
                    return pos >= ((String)search).length();
                }
                return false;
            }

            /**
             * Process a found record.
             *
             * @param dsRecs 'all' dot source record array
             * @param error the number of errors used in the search (0=exact match)
             */
            protected abstract void processFound(IRecord[] dsRecs, int error);

            /**
             * Finish input record processing.
             *
             * @throws InterruptedException when processing thread is interrupted
             */
            protected abstract void finish() throws InterruptedException;

            /**
             * Finish processing of input record that has null key value.
             *
             * @param in input record to be finished
             * @throws InterruptedException when processing thread is interrupted
             */
            protected abstract void finishNoKey(IRecord in) throws InterruptedException;
        }
    }

    /**
     * Returns null when the key type is null or the file has no record format. Otherwise the
     * format is the key column at LF_KEY followed by all file columns in their original order,
     * locked against further changes.
     */
    private static IRecordFormat createTableFmt(LookupFileInfo lfi) {
        RuntimeDataType kt = lfi.getKeyType();
        IRecordFormat fmt = lfi.getRecordFormat();
        if (kt.isNull() || fmt == null) {
            return null;
        }

        StandardRecordFormat srf = new StandardRecordFormat();
        srf.addColumn(LF_KEY, new ColumnInfo(kt, "key", AccessMode.RW));
        ColumnInfo[] cols = fmt.getColumns();
        for (int i = 0; i < cols.length; i++) {
            srf.addColumn(cols[i]);
        }
        srf.lock();
        return srf;
    }

    /**
     * Five columns in QF_* order: the two keys typed like the lookup key, then integer difference,
     * float relative difference and integer record count. Returns null when the key type is null.
     */
    private static IRecordFormat createQueryFmt(LookupFileInfo lfi) {
        RuntimeDataType kt = lfi.getKeyType();
        if (kt.isNull()) {
            return null;
        }

        // columns matchingKey, lookupKey, difference, relativeDifference, records
        StandardRecordFormat srf = new StandardRecordFormat();
        srf.addColumn(QF_MATCHINGKEY, new ColumnInfo(kt, "matchingKey", AccessMode.RW));
        srf.addColumn(QF_LOOKUPKEY, new ColumnInfo(kt, "lookupKey", AccessMode.RW));
        srf.addColumn(QF_DIFF, new ColumnInfo(DataTypeEnum.INTEGER, "difference", AccessMode.RW));
        srf.addColumn(QF_RELDIFF, new ColumnInfo(DataTypeEnum.FLOAT, "relativeDifference", AccessMode.RW));
        srf.addColumn(QF_RECS, new ColumnInfo(DataTypeEnum.INTEGER, "records", AccessMode.RW));
        srf.lock();

        return srf;
    }

}
