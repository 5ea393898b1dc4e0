/*
 * Reads rows from an HBase table, optionally bounded by start and stop rows and narrowed by a
 * filter, and emits each row as a record on one output endpoint. The output record format is
 * rebuilt from the row key, the scan columns and the shadow columns on construction and on every
 * property change. Validation reports repeated names across both column lists. At run time
 * createComplexStep builds an instance whose processor maps HBase columns to record columns
 * through index-aligned bindings. The instance pushes every converted record into a batcher and
 * then closes it.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseClient;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseClientConfig;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseComplexStepConfigBase;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseDataInfo;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseRecordFormat;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseStepHelper;
import com.garnolor.dqc.tasks.hadoop.io.hbase.IBindingPairInstance;
import com.garnolor.dqc.tasks.hadoop.io.hbase.IHBaseRecord;
import com.garnolor.dqc.tasks.hadoop.io.hbase.IHBaseRecordFormat;
import com.garnolor.dqc.tasks.hadoop.io.hbase.read.filters.IHBaseFilter;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.HBaseComplexStepBase;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.HBaseProcessorBase;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.IHBaseInputProcessor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Scans an HBase table and returns selected columns.
 */
@Algorithm(largeIcon = "icons/HBaseScan.large.png", smallIcon = "icons/HBaseScan.small.png",
        category = @AlgorithmCategory("category.input"))
@DisplayName("label.HBaseScan")
public class HBaseScan extends HBaseComplexStepConfigBase {
    /**
     * The processor reads this endpoint's record format back and uses it to shape every emitted
     * record.
     */
    protected EndPoint out = new EndPoint(this, "out", false, false, 1);

    /**
     * Kept non-null by setColumns, which turns null into an empty array, because
     * recalculateRecordFormat, validateColumns and the processor iterate it directly.
     */
    private HBaseScanColumnDef[] columns = new HBaseScanColumnDef[0];

    /**
     * Shadow columns enter the output format after the scan columns but get no binding in the
     * processor, so scanned rows never fill them.
     */
    private ShadowColumnDef[] shadowColumns = ShadowColumnDef.EMPTY;

    /**
     * Passed unchanged, together with stopRow and the filter, to the client's scan call in
     * getRecords.
     */
    private String startRow;

    private String stopRow;

    private String rowKey;

    /**
     * Used twice: as the type of the first output column, and through toRuntimeType as the key
     * type of the processor's HBase format.
     */
    private DataType rowKeyType = new StringType();

    private IHBaseFilter filter = null;

    /**
     * Its only dot source is the out endpoint, and getCompilerFor returns it for every property
     * path.
     */
    private final IExpressionCompiler scCompiler;

    public HBaseScan() {
        super("Fohjof0Joqvu");
        dataFormatParameters = DataFormatParameters.createDefaultReadingDFP();
        // Field initializers have already run, so out is non-null when the dot source captures it.
        scCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{
                new EndPointDotSource(out, null, true)
        }));
        // Gives the endpoint a format before any property change, so getRecordFormat works on a
        // fresh step.
        recalculateRecordFormat();
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // Runs after the base handling so the format reflects the newly set row key and columns.
        recalculateRecordFormat();
    }

    public EndPoint[] getEndpoints() {
        return new EndPoint[]{out};
    }

    @Override
    public IRecordFormat getRecordFormat() {
        return out.getRecordFormat();
    }

    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @Expanded
    public HBaseScanColumnDef[] getColumns() {
        return columns;
    }

    public void setColumns(HBaseScanColumnDef[] columns) {
        if (columns == null) {
            columns = new HBaseScanColumnDef[0];
        }
        this.columns = columns;
    }

    @DisplayPriority(priority = 100)
    @PropertyTab(value = "propertyTab.shadowColumns", priority = 160)
    @Expanded
    public ShadowColumnDef[] getShadowColumns() {
        return shadowColumns;
    }

    public void setShadowColumns(ShadowColumnDef[] shadowColumns) {
        this.shadowColumns = shadowColumns;
    }

    @DisplayPriority(priority = 10)
    @DisplayName("label.hbase.property.startRow")
    public String getStartRow() {
        return startRow;
    }

    public void setStartRow(String startRow) {
        this.startRow = startRow;
    }

    @DisplayPriority(priority = 20)
    @DisplayName("label.hbase.property.stopRow")
    public String getStopRow() {
        return stopRow;
    }

    public void setStopRow(String stopRow) {
        this.stopRow = stopRow;
    }

    @Override
    @Required
    @ColumnDefinition
    @DisplayPriority(priority = 30)
    @DisplayName("label.hbase.property.rowKey")
    @PropertyCategory("propertyCategory.parameters")
    public String getRowKey() {
        return rowKey;
    }

    @Override
    public void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }

    @Required
    @DisplayPriority(priority = 40)
    @PropertyCategory("propertyCategory.parameters")
    public DataType getRowKeyType() {
        return rowKeyType;
    }

    public void setRowKeyType(DataType rowKeyType) {
        this.rowKeyType = rowKeyType;
    }

    @DisplayPriority(priority = 30)
    public IHBaseFilter getFilter() {
        return filter;
    }

    public void setFilter(IHBaseFilter filter) {
        this.filter = filter;
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        return scCompiler;
    }

    /**
     * Column order is row key, then scan columns, then shadow columns. For example, rowKey "id",
     * columns [a:int, b:null type] and shadow [s:string] give the format id, a, s. The format is
     * locked before the endpoint receives it.
     */
    protected void recalculateRecordFormat() {
        StandardRecordFormat fmt = new StandardRecordFormat();
        addColumn(fmt, rowKeyType, rowKey);
        for (HBaseScanColumnDef col: getColumns()) {
            addColumn(fmt, col.getType(), col.getName());
        }
        for (ShadowColumnDef col: getShadowColumns()) {
            addColumn(fmt, col.getType(), col.getName());
        }
        fmt.lock();
        out.setRecordFormat(fmt);
    }

    /**
     * A column is added only when the name returned by StringUtil.trimToNull and the type are both
     * non-null. Incomplete definitions are skipped this way, so a new step still gets a format.
     */
    private void addColumn(StandardRecordFormat fmt, DataType type, String name) {
        name = StringUtil.trimToNull(name);
        if (name != null && type != null) {
            fmt.addColumn(new ColumnInfo(type, name, AccessMode.RW));
        }
    }

    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);
        PathContext path = new PathContext();
        validateColumns(ctx, path);
    }

    /**
     * One name set is shared by both lists, so the first occurrence wins and each later repeat is
     * reported at its own index. For example, columns [a, b, a] and shadow [b] yield errors at
     * columns[2].name and shadowColumns[0].name. Null names are skipped here.
     */
    private void validateColumns(IValidationContext ctx, PathContext path) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < columns.length; i++) {
            String name = columns[i].getName();
            if (name != null && !names.add(name)) {
                ctx.addMessage(Severity.ERROR, "tasks.columns.duplicateName", new Object[]{name},
                        path.addProperty("columns").addIndex(i).addProperty("name"));
            }
        }
        for (int i = 0; i < shadowColumns.length; i++) {
            String name = shadowColumns[i].getName();
            if (name != null && !names.add(name)) {
                ctx.addMessage(Severity.ERROR, "tasks.columns.duplicateName", new Object[]{name},
                        path.addProperty("shadowColumns").addIndex(i).addProperty("name"));
            }
        }
        // HBase column names are checked only where one is set.
        for (int i = 0; i < columns.length; i++) {
            HBaseScanColumnDef col = columns[i];
            if (col.getHbaseColumn() != null) {
                HBaseStepHelper.validateColumnName(col.getHbaseColumn(), ctx,
                        path.addProperty("columns").addIndex(i).addProperty("hbaseColumn"));
            }
        }
    }

    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Finds the queue that epm maps to the out endpoint.
        IQueueInputEndpoint outEp = findInQueue(out, epm, true);
        return new HBaseScanInstance(this, outEp, context.getProcessContext());
    }

    @Override
    public Object adaptTo(Class adapterType) {
        // Exact class identity is required, so only a request for IMREndPointStep itself yields
        // the wrapper. Any other type goes to the base class.
        if (IMREndPointStep.class == adapterType) {
            return new HBaseScanWrap(this);
        } else {
            return super.adaptTo(adapterType);
        }
    }

    private static class HBaseScanInstance extends HBaseComplexStepBase<HBaseScan, HBaseScanProcessor> {
        private final QueueBatcher outBatcher;

        private HBaseScanInstance(HBaseScan cfg, IQueueInputEndpoint outEp, IProcessContext ctx) {
            super(cfg, ctx);
            // The batcher must exist before open() runs, because processRecords writes into it.
            outBatcher = new QueueBatcher(outEp, 25);
            open();
        }

        @Override
        protected HBaseScanProcessor createProcessor() {
            return new HBaseScanProcessor(cfg, ctx);
        }

        /**
         * Drains the whole scan into the batcher. close is reached only if the iteration finishes
         * without an exception.
         */
        @Override
        public void processRecords() throws Exception {
            for (IRecord rec: processor.getRecords()) {
                outBatcher.addRecord(rec);
            }
            outBatcher.close();
        }
    }

    /// HBASE PROCESSOR

    private static class HBaseScanProcessor extends HBaseProcessorBase<HBaseScan> implements IHBaseInputProcessor {
        /**
         * Captured once at construction, so each record this processor creates uses the format
         * that existed then.
         */
        private IRecordFormat fmt;

        public HBaseScanProcessor(HBaseScan cfg, IProcessContext ctx) {
            super(cfg, ctx);
            this.fmt = cfg.getRecordFormat();
        }

        @Override
        protected HBaseClient createHBaseClient(HBaseClientConfig config) {
            return new HBaseClient(config, hFormat);
        }

        @Override
        protected IHBaseRecordFormat createHBaseFormat() {
            IRecordFormat fmt = cfg.getRecordFormat();
            // The row key type, converted to its runtime type, determines how row keys are read
            // from HBase.
            HBaseRecordFormat hFmt = new HBaseRecordFormat(new HBaseDataInfo(cfg.getRowKeyType().toRuntimeType()));
            for (HBaseScanColumnDef col: cfg.getColumns()) {
                // Each HBase column takes the type of the output column with the same name, so
                // both sides of a binding agree on type.
                hFmt.addColumn(col.getHbaseColumn(), fmt.getColumnByName(col.getName()).getType());
            }
            hFmt.lock();
            return hFmt;
        }

        @Override
        protected HBaseClientConfig createConfig() {
            HBaseClientConfig config = super.createConfig();
            for (HBaseScanColumnDef col: cfg.getColumns()) {
                // A column's own format parameters win. When it has none, the step-wide parameters
                // apply.
                DataFormatParameters dfp = ObjectUtils.nvl(
                        col.getDataFormatParameters(), cfg.getDataFormatParameters()
                );
                config.addFormat(col.getHbaseColumn(), dfp);
            }
            return config;
        }

        @Override
        public IBindingPairInstance[] createBindings() {
            HBaseScanColumnDef[] columns = cfg.getColumns();
            IRecordFormat fmt = cfg.getRecordFormat();
            // bindings[i] pairs the record column and the HBase column of columns[i], and
            // getRecords relies on this order.
            ColumnBindingPairInstance[] bindings = new ColumnBindingPairInstance[columns.length];
            for (int i = 0; i < bindings.length; i++) {
                HBaseScanColumnDef col = columns[i];
                bindings[i] = new ColumnBindingPairInstance(fmt.createBinding(col.getName(), AccessMode.RW),
                        hFormat.createBinding(col.getHbaseColumn()));
            }
            return bindings;
        }

        @Override
        public Iterable<IRecord> getRecords() throws Exception {
            // The scan call happens once, when getRecords runs. Each call to iterator() then takes
            // a fresh iterator from that same result and converts rows lazily, one at a time.
            final Iterable<IHBaseRecord> hIterable = hbase.scan(cfg.getStartRow(), cfg.getStopRow(), cfg.getFilter());
            return new Iterable<IRecord>() {
                @Override
                public Iterator<IRecord> iterator() {
                    final Iterator<IHBaseRecord> hIterator = hIterable.iterator();
                    return new Iterator<IRecord>() {
                        @Override
                        public boolean hasNext() {
                            return hIterator.hasNext();
                        }

                        @Override
                        public IRecord next() {
                            // For each row, the code creates a new record, sets the key through
                            // rowKeyBinding, and copies each bound HBase value into its record
                            // column.
                            IHBaseRecord hRec = hIterator.next();
                            IRecord rec = HBaseScanProcessor.this.fmt.createNewRecord();
                            rowKeyBinding.set(rec, hRec.getKey());
                            for (IBindingPairInstance pair: bindings) {
                                pair.set(rec, pair.hGet(hRec));
                            }
                            return rec;
                        }

                        @Override
                        public void remove() {
                        }
                    };
                }
            };
        }
    }
}
