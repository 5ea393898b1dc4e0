/*
 * Configures a step that, for each incoming record, looks up one HBase row by the value in the
 * row-key field and copies mapped HBase columns into output fields. The step builds a filter whose
 * per-thread instances each own a processor. The processor derives an HBase record format from the
 * mappings, pairs each DQ field binding with its HBase column binding, registers per-column format
 * parameters in the client config, and opens an HBase client on that format. Each record is scored
 * as null key, not found or found, and mapped fields are overwritten, with null when no row was
 * read.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseClient;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseClientConfig;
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
import com.garnolor.dqc.tasks.hadoop.io.hbase.write.HBaseFilterStepBase;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads data from HBase.
 */
@Algorithm(
        largeIcon = "icons/HBaseGet.large.png", smallIcon = "icons/HBaseGet.small.png",
        category = @AlgorithmCategory("category.transform")
)
@DisplayName("label.HBaseGet")
public class HBaseGet extends HBaseFilterStepConfigBase {

    /**
     * Separate bit values 1, 2 and 4; processRec gives each record exactly one of them.
     */
    private static final int FLAG_NULL_KEY = 1;
    private static final int FLAG_NOT_FOUND = 2;
    private static final int FLAG_FOUND = 4;

    /**
     * Null key.
     */
    public static final ScoreExplanation SE_NULL_KEY = new ScoreExplanation("HBG_NULL_KEY", FLAG_NULL_KEY);
    /**
     * Record not found.
     */
    public static final ScoreExplanation SE_NOT_FOUND = new ScoreExplanation("HBG_NOT_FOUND", FLAG_NOT_FOUND);
    /**
     * Record was found.
     */
    public static final ScoreExplanation SE_FOUND = new ScoreExplanation("HBG_FOUND", FLAG_FOUND);


    private HBaseColumnMapping[] columnMappings = new HBaseColumnMapping[0];

    private final Scorer scorer = new Scorer(getClass());

    public HBaseGet() {
        super("Fohjof0Joqvu");
        this.dataFormatParameters = DataFormatParameters.createDefaultReadingDFP();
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
    public HBaseColumnMapping[] getColumnMappings() {
        return columnMappings;
    }

    public void setColumnMappings(HBaseColumnMapping[] columnMappings) {
        // A null array becomes empty, so validation and the processor loops iterate without null
        // checks.
        if (columnMappings == null)
            columnMappings = new HBaseColumnMapping[0];
        this.columnMappings = columnMappings;
    }

    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);

        // Paths start at the columnMappings property, so messages point at the offending mapping
        // and its field.
        PathContext path = new PathContext();
        validateColumns(ctx, path.addProperty("columnMappings"));
    }

    private void validateColumns(IValidationContext ctx, PathContext path) {
        Set<String> names = new HashSet<>();
        // Names are collected in array order, so with outputs "a", "b", "a" only the mapping at
        // index 2 gets the duplicate warning.
        for (int i = 0; i < columnMappings.length; i++) {
            HBaseColumnMapping m = columnMappings[i];

            String hbaseColumn = m.getHbaseColumn();
            // Null HBase columns are not checked; any other name must split on ':' into exactly
            // two parts.
            if (hbaseColumn != null) {
                HBaseStepHelper.validateColumnName(m.getHbaseColumn(), ctx, path.addIndex(i).addProperty("hbaseColumn"));
            }

            String name = m.getColumn();
            // Duplicate outputs only warn; at run time the later mapping in the array overwrites
            // the earlier one's value.
            if (name != null && !names.add(name))
                ctx.addMessage(Severity.WARNING, "tasks.columns.duplicateName", new Object[]{name}, path.addIndex(i).addProperty("column"));
        }
    }


    public IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The end-point mappings are not consulted; the filter gets this configuration and the
        // process context.
        return new HBaseGetFilterStep(this, context.getProcessContext());
    }

    private static class HBaseGetFilterStep extends HBaseFilterStepBase<HBaseGet> {
        public HBaseGetFilterStep(HBaseGet cfg, IProcessContext ctx) {
            super(cfg, ctx);
        }

        @Override
        public IHBaseFilterStepFilter createPerThreadFilter() {
            // Each call returns a fresh instance with its own processor.
            return new HBaseGetInstance(cfg, ctx);
        }
    }

    private static class HBaseGetInstance extends HBaseFilterStepFilterBase<HBaseGet, HBaseGetProcessor> {

        public HBaseGetInstance(HBaseGet cfg, IProcessContext ctx) {
            super(cfg, ctx);
            // Opened in the constructor, after the base has stored cfg and ctx, so the instance is
            // ready before any record arrives.
            open();
        }


        @Override
        protected HBaseGetProcessor createProcessor() {
            return new HBaseGetProcessor(cfg, ctx);
        }
    }

    private static class HBaseGetProcessor extends HBaseProcessorBase<HBaseGet> implements IHBaseFilterProcessor {

        public HBaseGetProcessor(HBaseGet cfg, IProcessContext ctx) {
            super(cfg, ctx);
        }


        @Override
        protected IHBaseRecordFormat createHBaseFormat() {
            // Types come from the step's record format: the row key type from the field named by
            // getRowKey(), and each column type from its mapped output field.
            IRecordFormat fmt = cfg.getRecordFormat();

            HBaseRecordFormat hFmt = new HBaseRecordFormat(new HBaseDataInfo(fmt.getColumnByName(cfg.getRowKey()).getType()));
            for (HBaseColumnMapping m : cfg.getColumnMappings()) {
                hFmt.addColumn(m.getHbaseColumn(), fmt.getColumnByName(m.getColumn()).getType());
            }
            // Locked after all mappings are added and before bindings are created from it.
            hFmt.lock();

            return hFmt;
        }

        @Override
        protected IBindingPairInstance[] createBindings() {
            // Pairs are built in mapping order, so index i joins mapping i's output field binding
            // with its HBase column binding. hFormat must already be set, since the HBase side of
            // each pair is created on it.
            HBaseColumnMapping[] columnMappings = cfg.getColumnMappings();
            IRecordFormat fmt = cfg.getRecordFormat();

            ColumnBindingPairInstance[] bindings = new ColumnBindingPairInstance[columnMappings.length];
            for (int i = 0; i < bindings.length; i++) {
                HBaseColumnMapping m = columnMappings[i];
                bindings[i] = new ColumnBindingPairInstance(
                        fmt.createBinding(m.getColumn(), AccessMode.RW),
                        hFormat.createBinding(m.getHbaseColumn())
                );
            }
            return bindings;
        }

        @Override
        protected HBaseClientConfig createConfig() {
            // Starts from the base config and adds parameters for each HBase column, chosen
            // through nvl between the mapping's own and the step's.
            HBaseClientConfig config = super.createConfig();
            for (HBaseColumnMapping m : cfg.getColumnMappings()) {
                DataFormatParameters dfp = ObjectUtils.nvl(m.getDataFormatParameters(), cfg.getDataFormatParameters());
                config.addFormat(m.getHbaseColumn(), dfp);
            }
            return config;
        }

        @Override
        protected HBaseClient createHBaseClient(HBaseClientConfig config) {
            // The client gets hFormat, so the records it returns use the same columns the bindings
            // above were made for.
            return new HBaseClient(config, hFormat);
        }


        @Override
        public void processRec(IRecord rec, ScorerInstance si) throws IOException {
            // isValidKey decides the null-key case; an invalid key skips the lookup entirely.
            Object rowKey = rowKeyBinding.get(rec);
            IHBaseRecord hRec = null;

            if (!hbase.isValidKey(rowKey)) {
                si.score(rec, FLAG_NULL_KEY);
            } else {
                // A null result means no row exists for this key.
                hRec = hbase.get(rowKey);

                if (hRec == null)
                    si.score(rec, FLAG_NOT_FOUND);
                else
                    si.score(rec, FLAG_FOUND);
            }

            // Runs for every outcome: when hRec is null, each mapped output field is set to null,
            // so incoming values never survive in mapped fields.
            for (IBindingPairInstance pair : bindings) {
                pair.set(rec, hRec == null ? null : pair.hGet(hRec));
            }
        }
    }


}
