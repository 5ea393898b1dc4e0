/*
 * Configures and runs a pipeline step that writes each incoming record as one HBase row, using a
 * row key plus one expression per HBase column. The config class holds the column mappings, an
 * optional condition (HBase column plus expression) and an optional boolean output column
 * reporting the conditional write's result. Validation checks that the condition is set as a pair
 * and that no HBase column name repeats. At run time, createFilter yields HBasePutFilterStep,
 * which builds one HBasePutInstance per thread; its HBasePutProcessor compiles the mappings into
 * an HBase record format, bindings and client config. processRec then turns each record into an
 * HBase record and issues either put or checkAndPut.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.write;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.BooleanBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.hadoop.io.hbase.BindingPairInstanceBase;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseClient;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseClientConfig;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseColumn;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseColumnInfo;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseDataInfo;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseFilterStepConfigBase;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseRecordFormat;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseStepHelper;
import com.garnolor.dqc.tasks.hadoop.io.hbase.IBindingPairInstance;
import com.garnolor.dqc.tasks.hadoop.io.hbase.IHBaseRecord;
import com.garnolor.dqc.tasks.hadoop.io.hbase.IHBaseRecordFormat;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.HBaseFilterStepFilterBase;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.HBaseProcessorBase;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.IHBaseFilterProcessor;
import com.garnolor.dqc.tasks.hadoop.io.hbase.runtime.IHBaseFilterStepFilter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

@Algorithm(
        largeIcon = "icons/HBasePut.large.png",
        smallIcon = "icons/HBasePut.small.png",
        category = @AlgorithmCategory("category.transform")
)
@DisplayName("label.HBasePut")
public class HBasePut extends HBaseFilterStepConfigBase {

    /**
     * Runtime property read by HBasePutProcessor.createConfig to size the client write buffer;
     * DEFAULT_WRITE_BUFFER_SIZE is used when the property is absent.
     */
    private static final String PROP_WRITE_BUFFER_SIZE = "hbase.put.writeBufferSize";
    private static final int DEFAULT_WRITE_BUFFER_SIZE = 0;


    /**
     * Score flag (value 1) raised by processRec when the row key evaluates to null; SE_NULL_KEY
     * ties the explanation code to this same bit.
     */
    private static final int FLAG_NULL_KEY = 1 << 0;


    public static final ScoreExplanation SE_NULL_KEY = new ScoreExplanation("HBP_NULL_KEY", FLAG_NULL_KEY);



    /**
     * Starts as an empty array, and the setter maps null back to empty, so the loops in validation
     * and in the processor can run without null checks.
     */
    private HBaseExpressionMapping[] columnMappings = new HBaseExpressionMapping[0];

    /**
     * Name of a boolean output column; it receives the checkAndPut result per record, or null when
     * the write is unconditional.
     */
    private String existed;
    private String hbaseConditionColumn;
    private ExpressionWrapper conditionExpression;

    private final Scorer scorer = new Scorer(getClass());



    public HBasePut() {
        super("Fohjof0Pvuqvu");
        this.dataFormatParameters = DataFormatParameters.createDefaultWritingDFP();
    }


    @Override
    @PropertyCategory(value = "propertyCategory.parameters", priority = 15)
    @DisplayPriority(priority = 40)
    public Scorer getScorer() {
        return scorer;
    }


    @Required
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @Expanded
    public HBaseExpressionMapping[] getColumnMappings() {
        return columnMappings;
    }

    /**
     * Null becomes a zero-length array so columnMappings is never null.
     */
    public void setColumnMappings(HBaseExpressionMapping[] columnMappings) {
        if (columnMappings == null) {
            columnMappings = new HBaseExpressionMapping[0];
        }
        this.columnMappings = columnMappings;
    }


    @Column(expectedColumnTypes = {DataTypeEnum.BOOLEAN})
    @DisplayPriority(priority = 30)
    public String getExisted() {
        return existed;
    }

    public void setExisted(String existed) {
        this.existed = existed;
    }


    @DisplayPriority(priority = 20)
    public String getHbaseConditionColumn() {
        return hbaseConditionColumn;
    }

    public void setHbaseConditionColumn(String hbaseConditionColumn) {
        this.hbaseConditionColumn = hbaseConditionColumn;
    }


    @Expression
    @DisplayPriority(priority = 10)
    public ExpressionWrapper getConditionExpression() {
        return conditionExpression;
    }

    public void setConditionExpression(ExpressionWrapper conditionExpression) {
        this.conditionExpression = conditionExpression;
    }




    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);
        // Both checks start from a fresh root path, so their messages point at the property they
        // concern.
        PathContext path = new PathContext();
        validateCondition(ctx, path);
        validateExpressions(ctx, path.addProperty("columnMappings"));
    }



    private void validateCondition(IValidationContext ctx, PathContext path) {
        HBaseStepHelper.validateColumnName(hbaseConditionColumn, ctx, path.addProperty("hbaseConditionColumn"));
        // condition column and condition expression must be set together or not at all
        if ((hbaseConditionColumn == null) ^ (conditionExpression == null)) {
            ctx.addMessage(Severity.ERROR, "hadoop.io.hbase.put.inconsistentCondition", null, path);
        }
    }

    /**
     * Mappings with no HBase column are skipped, so they are neither name-checked nor counted
     * toward duplicates.
     */
    private void validateExpressions(IValidationContext ctx, PathContext path) {
        Set<String> colNames = new HashSet<>();
        for (int i=0; i<columnMappings.length; i++) {
            HBaseExpressionMapping m = columnMappings[i];
            String hbaseColumn = m.getHbaseColumn();
            if (hbaseColumn == null) {
                continue;
            }

            // The path includes the mapping index, so for two mappings both naming "cf:a", the
            // error lands on index 1, the second one whose add to colNames returns false.
            PathContext path2 = path.addIndex(i).addProperty("hbaseColumn");
            HBaseStepHelper.validateColumnName(hbaseColumn, ctx, path2);
            if (!colNames.add(hbaseColumn)) {
                ctx.addMessage(Severity.ERROR, "hadoop.io.hbase.put.duplicateColumn", new Object[]{hbaseColumn}, path2);
            }
        }
    }


    /**
     * The endpoint mappings are not used; the step only needs this config and the process context.
     */
    public IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        return new HBasePutFilterStep(this, context.getProcessContext());
    }



    private static class HBasePutFilterStep extends HBaseFilterStepBase<HBasePut> {
        public HBasePutFilterStep(HBasePut cfg, IProcessContext ctx) {
            super(cfg, ctx);
        }

        @Override
        public IHBaseFilterStepFilter createPerThreadFilter() {
            return new HBasePutInstance(cfg, ctx);
        }
    }



    /**
     * open() runs in the constructor, so each per-thread filter is opened as soon as
     * HBasePutFilterStep creates it.
     */
    public static class HBasePutInstance extends HBaseFilterStepFilterBase<HBasePut, HBasePutProcessor> {
        public HBasePutInstance(HBasePut cfg, IProcessContext ctx) {
            super(cfg, ctx);
            open();
        }
        @Override
        protected HBasePutProcessor createProcessor() {
            return new HBasePutProcessor(cfg, ctx);
        }
    }



    /**
     * Does the per-thread work: it holds the compiled condition and output binding, and supplies
     * the format, bindings, client and config hooks that HBaseProcessorBase calls.
     */
    private static class HBasePutProcessor extends HBaseProcessorBase<HBasePut> implements IHBaseFilterProcessor {

        private final BooleanBinding outExisted;

        private final HBaseColumn condColumn;
        private final IExpression.IExpressionInstance tstExprInstance;

        public HBasePutProcessor(HBasePut cfg, IProcessContext ctx) {
            super(cfg, ctx);
            outExisted = StepCreationHelper.wrapNullBinding(
                    StepCreationHelper.createBoolWrBinding(cfg.in, cfg.getExisted()));

            // The null check uses only the expression; validation reports a condition column
            // without an expression, or the reverse, so both fields are expected to be set
            // together.
            if (cfg.getConditionExpression() == null) {
                tstExprInstance = null;
                condColumn = null;
            } else {
                IExpression tstExpr = ExpressionWrapper.safeCompile(cfg.getConditionExpression(), Literal.NULL);
                tstExprInstance = tstExpr.createInstance(ctx);
                // The condition column takes its data type from the compiled expression, so the
                // comparison value and the stored column are encoded the same way.
                condColumn = new HBaseColumn(new HBaseColumnInfo(cfg.getHbaseConditionColumn(), tstExpr.getType()), cfg.getDataFormatParameters());
            }
        }

        @Override
        protected IHBaseRecordFormat createHBaseFormat() {
            IRecordFormat fmt = cfg.getRecordFormat();
            HBaseRecordFormat hFmt = new HBaseRecordFormat(
                    new HBaseDataInfo(fmt.getColumnByName(cfg.getRowKey()).getType()));

            for (HBaseExpressionMapping m : cfg.getColumnMappings()) {
                // Each mapping is compiled here and again in createBindings; both use the same
                // expression, so the column type registered here matches the value later bound to
                // it.
                IExpression expr = ExpressionWrapper.safeCompile(m.getExpression(), Literal.NULL);
                hFmt.addColumn(m.getHbaseColumn(), expr.getType());
            }

            // Locked after every mapped column is added; createBindings then asks this format for
            // a binding per column name.
            hFmt.lock();
            return hFmt;
        }

        @Override
        protected IBindingPairInstance[] createBindings() {
            HBaseExpressionMapping[] columnMappings = cfg.getColumnMappings();
            // The bindings array keeps mapping order, and each pair evaluates its expression and
            // writes into the HBase column of the same mapping via hFormat.
            ExprBindingPairInstance[] bindings = new ExprBindingPairInstance[columnMappings.length];
            for (int i=0; i< bindings.length; i++) {
                HBaseExpressionMapping m = columnMappings[i];
                IExpression expr = ExpressionWrapper.safeCompile(m.getExpression(), Literal.NULL);
                bindings[i] = new ExprBindingPairInstance(expr.createInstance(ctx), hFormat.createBinding(m.getHbaseColumn()));
            }
            return bindings;
        }


        @Override
        protected HBaseClient createHBaseClient(HBaseClientConfig config) {
            return new HBaseClient(config, hFormat);
        }

        @Override
        protected HBaseClientConfig createConfig() {
            HBaseClientConfig config = super.createConfig();
            // A missing property yields DEFAULT_WRITE_BUFFER_SIZE (0).
            config.setWriteBufferSize(RuntimeProperties.getIntProperty(PROP_WRITE_BUFFER_SIZE, DEFAULT_WRITE_BUFFER_SIZE));
            for (HBaseExpressionMapping m : cfg.getColumnMappings()) {
                // The mapping's own data format parameters come first in the array and the
                // step-level parameters second, so ObjectUtils.nvl can use the step's parameters
                // for any column whose mapping sets none.
                DataFormatParameters dfp = ObjectUtils.nvl(new DataFormatParameters[]{m.getDataFormatParameters(), cfg.getDataFormatParameters()});
                config.addFormat(m.getHbaseColumn(), dfp); // column name is verified therefore it's ok
            }
            return config;
        }


        /**
         * Builds a fresh HBase record: the key comes from the inherited rowKeyBinding, then each
         * binding evaluates its expression on rec and stores the result in its column.
         */
        private IHBaseRecord createHBaseRecord(IRecord rec) {
            IHBaseRecord hRec = hFormat.createNewRecord();
            hRec.setKey(rowKeyBinding.get(rec));
            for (IBindingPairInstance pair : bindings) {
                Object v = pair.get(rec);
                pair.hSet(hRec, v);
            }
            return hRec;
        }


        @Override
        public void processRec(IRecord rec, ScorerInstance si) {
            IHBaseRecord hRec = createHBaseRecord(rec);
            // A null key scores the record with FLAG_NULL_KEY and skips the write; outExisted is
            // left unset for that record.
            if (hRec.getKey() == null) {
                si.score(rec, FLAG_NULL_KEY);
                return;
            }

            try {
                // With a condition, checkAndPut compares the evaluated test value against
                // condColumn and its boolean result goes to the existed column; without one, a
                // plain put is done and existed is set to null.
                if (tstExprInstance != null) {
                    Object tstValue = tstExprInstance.evaluate(new IRecord[]{rec});
                    boolean ret = hbase.checkAndPut(hRec, tstValue, condColumn);
                    outExisted.set(rec, Boolean.valueOf(ret));
                } else {
                    hbase.put(hRec);
                    outExisted.set(rec, null);
                }

            } catch (IOException e) {
                // processRec cannot throw checked exceptions, so HBase I/O failures are wrapped in
                // an unchecked WrappingRuntimeException.
                throw new WrappingRuntimeException(e);
            }
        }
    }


    /**
     * Read-only binding pair: get evaluates the mapped expression against a one-record array, and
     * set always throws, because an expression has no target to write back to.
     */
    private static class ExprBindingPairInstance extends BindingPairInstanceBase {

        private final IExpression.IExpressionInstance expr;

        public ExprBindingPairInstance(IExpression.IExpressionInstance expr, Binding hBinding) {
            super(hBinding);
            this.expr = expr;
        }

        @Override
        public Object get(IRecord rec) {
            return expr.evaluate(new IRecord[]{rec});
        }

        @Override
        public void set(IRecord rec, Object value) {
            throw new IllegalStateException("Cannot set value to an expression");
        }
    }

}
