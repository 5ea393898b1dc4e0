/*
 * Evaluates a list of boolean rule expressions against every input record, appends the codes of
 * failing rules to a chosen string column, and counts passes per rule for a summary output. The
 * configuration class holds the rules. It derives the out format (the input format unchanged) and
 * a fixed seven-column summary format whenever the input format or the rules change, and it
 * validates rule codes. Records are processed either by DataQualityIndicatorInstance in a
 * single-process or map/reduce run, or by a Spark pipeline from DataQualityIndicatorSparkDriver
 * that calls the same instance's per-record and report-filling methods. RuleInstance keeps the
 * compiled expression, bit mask and pass counter of one rule.
 */
package com.garnolor.dqc.tasks.dqi;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.hadoop.MRStepInstanceBase;
import com.garnolor.dqc.tasks.common.spark.Function2CtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IPair;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.ToSparkRecord;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

@Algorithm(
        smallIcon="icons/DataQualityIndicator.small.png",
        largeIcon="icons/DataQualityIndicator.large.png",
        category=@AlgorithmCategory("category.analyze")
)
public class DataQualityIndicator extends ComplexStepConfigBase implements IMRStepConfig, ISparkStep {

    /**
     * Column names of the summary format; the instance binds to the summary columns by these same
     * constants, so renaming one changes both sides together.
     */
    private static final String NAME = "Name";
    private static final String CODE = "Code";
    private static final String SHORT_DESCRIPTION = "Short_Description";
    private static final String DESCRIPTION = "Description";

    private static final String EXPRESSION = "Expression";
    private static final String SUCCESS_COUNT = "Success_Count";
    private static final String TOTAL = "Total";

    /**
     * Starts as an empty array; validateStep skips its rule checks when a null array has been set.
     */
    private DQIRule  rules[]=new DQIRule[0];
    /**
     * Name of a STRING column that is read from each input record and written back on the same
     * record with the codes of failing rules appended.
     */
    private String explainedColumn;
    private RecordsOutFilterType outRecordsFilterType;
    /**
     * The names "out" and "summary" are the ones the Spark driver looks up among its output
     * connections.
     */
    private EndPoint in = new EndPoint(this, "in", true,false,1);
    private EndPoint out = new EndPoint(this, "out", false,false,0);
    private EndPoint report = new EndPoint(this, "summary", false,false,0);

    public DataQualityIndicator() {
        super("ER0Tdpsjoh!boe!Npojupsjoh");
        // Recomputes the derived out and summary formats whenever the upstream format changes.
        in.addRecordFormatListener(new IRecordFormatListener() {
            @Override
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                calculateFormat();
            }
        });
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The out and summary queues may be absent; the instance then keeps a null batcher and
        // skips writing to that output.
        IQueueOutputEndpoint inQ = findOutQueue(in, epm);
        IQueueInputEndpoint outQ = findInQueue(out, epm, false);
        IQueueInputEndpoint reportQ = findInQueue(report, epm, false);
        return new DataQualityIndicatorInstance(this, context, inQ, outQ, reportQ);
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        // The Spark runtime gets no queues; the Spark functions receive this instance and use only
        // its bindings, rule instances and per-record and report methods.
        return new DataQualityIndicatorInstance(this, ac, null, null, null);
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        // Only the filter type is handed to the driver; the rules are reached through the runtime
        // instance.
        return new DataQualityIndicatorSparkDriver(outRecordsFilterType);
    }

    /**
     * Because the out format is the input format itself, the explained column binds to the same
     * column on both sides; the summary format is rebuilt and locked on every call.
     */
    private void calculateFormat() {
        IUpdateableRowFormat inFmt;
        // Without an input format, neither output has a format.
        if ((inFmt = (IUpdateableRowFormat)in.getRecordFormat()) == null) {
            out.setRecordFormat(null);
            report.setRecordFormat(null);
        } else {
            StandardRecordFormat reportFmt = new StandardRecordFormat();

            reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, NAME, AccessMode.RW));
            reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, CODE, AccessMode.RW));
            reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, SHORT_DESCRIPTION, AccessMode.RW));
            reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, DESCRIPTION, AccessMode.RW));
            reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, EXPRESSION, AccessMode.RW));
            reportFmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, SUCCESS_COUNT, AccessMode.RW));
            reportFmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, TOTAL, AccessMode.RW));

            reportFmt.lock();

            report.setRecordFormat(reportFmt);
            out.setRecordFormat(in.getRecordFormat());
        }
    }

    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);

        if (rules==null) return;

        // Each rule validates itself under the path rules[i], so its messages point at that entry.
        for (int i=0;i<rules.length;i++) {
            rules[i].validate(ctx, new PathContext().addProperty("rules").addIndex(i));
        }
        // Every pair of rules is compared once, and a duplicated non-null code marks both
        // positions, so three rules sharing one code give six messages (pairs 0-1, 0-2 and 1-2,
        // two each).
        for (int i=0;i<rules.length;i++) {
            for (int j=i+1;j<rules.length;j++) {
                if ((rules[i].getCode()!=null)&&rules[i].getCode().equals(rules[j].getCode())) {
                    ctx.addMessage(Severity.ERROR, "tasks.dqi_step.duplicate_code", new Object[]{ rules[i].getCode() },"/rules["+j+"]/code");
                    ctx.addMessage(Severity.ERROR, "tasks.dqi_step.duplicate_code", new Object[]{ rules[i].getCode() },"/rules["+i+"]/code");
                }
            }
        }

        // Warns when records are meant to flow to out but nothing is connected there; with NONE no
        // records are emitted, so no warning is given.
        if (outRecordsFilterType != RecordsOutFilterType.NONE && !out.isConnected()) {
            ctx.addMessage(Severity.WARNING, "tasks.data_quality_indicator.out_not_connected", new Object[0], "/");
        }

    }

    /**
     * Order is in, out, summary.
     */
    public EndPoint[] getEndpoints() {
        return new EndPoint[]{in, out, report};
    }

    @Override
    public Object adaptTo(Class adapterType) {
        // Requests for IMRStepConfig or any supertype of it get this step only while the summary
        // is connected, otherwise null; other adapter types go to the base class.
        if (adapterType.isAssignableFrom(IMRStepConfig.class)) {
            return report.isConnected()?this:null;
        }
        return super.adaptTo(adapterType);
    }

    public boolean combine() {
        return false;
    }

    @Required
    @Expanded
    public DQIRule[] getRules() {
        return rules;
    }

    public void setRules(DQIRule[] rules) {
        this.rules = rules;
        // The rules feed the summary rows, so the derived formats are recomputed.
        calculateFormat();
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getExplainedColumn() {
        return explainedColumn;
    }

    public void setExplainedColumn(String explainedColumn) {
        this.explainedColumn = explainedColumn;
    }

    @Required
    public RecordsOutFilterType getOutRecordsFilterType() {
        return outRecordsFilterType;
    }

    public void setOutRecordsFilterType(RecordsOutFilterType outRecordsFilterType) {
        this.outRecordsFilterType = outRecordsFilterType;
    }

    /**
     * Runtime of one execution: the non-Spark paths read batches from inQ, pass each record
     * through every rule, forward the chosen records to out in batches of 25 and write one summary
     * row per rule.
     */
    private static class DataQualityIndicatorInstance extends MRStepInstanceBase implements ISparkRuntime {

        private final IQueueOutputEndpoint inQ;
        private final QueueBatcher outBatch;
        private final QueueBatcher reportBatch;
        private final IRecordFormat reportFmt;
        private final RecordsOutFilterType filterType;
        /**
         * Indexed like the configured rules; that index is the key of the map output and of the
         * Spark grouping.
         */
        private final RuleInstance[] ruleInstances;

        private final StringBinding nameBinding;
        private final LongBinding successCountBinding;
        private final LongBinding totalCountBinding;
        private final StringBinding descriptionBinding;
        private final StringBinding shortDescriptionBinding;
        private final StringBinding codeBinding;
        private final StringBinding expressionBinding;
        private final StringBinding explainedColumnInBinding;
        private final StringBinding explainedColumnOutBinding;
        /**
         * Turns a filled summary record into a SparkRecord for the Spark summary output.
         */
        private final IObjectConvertor<IRecord, SparkRecord> tsc;

        public DataQualityIndicatorInstance(
                DataQualityIndicator cfg,
                IAlgorithmContext context,
                IQueueOutputEndpoint inQ,
                IQueueInputEndpoint outQ,
                IQueueInputEndpoint reportQ) throws Exception {
            this.inQ = inQ;
            this.outBatch = outQ!=null?new QueueBatcher(outQ, 25):null;
            //reportQ - muze chybet, pak updatujeme jen out recordy
            this.reportBatch = reportQ!=null?new QueueBatcher(reportQ, 25):null;
            // Formats are read from the config once here, and every binding below is created once
            // so per-record work only gets and sets values.
            this.reportFmt = cfg.report.getRecordFormat();
            this.filterType = cfg.outRecordsFilterType;
            IRecordFormat outFmt = cfg.out.getRecordFormat();
            IRecordFormat inFmt = cfg.in.getRecordFormat();
            //vytvorim si bindingy, at to je rychlejsi
            this.nameBinding = reportFmt.createStringBinding(NAME, AccessMode.WRITE);
            this.successCountBinding = reportFmt.createLongBinding(SUCCESS_COUNT, AccessMode.WRITE);
            this.descriptionBinding = reportFmt.createStringBinding(DESCRIPTION, AccessMode.WRITE);
            this.shortDescriptionBinding = reportFmt.createStringBinding(SHORT_DESCRIPTION, AccessMode.WRITE);
            this.codeBinding = reportFmt.createStringBinding(CODE, AccessMode.WRITE);

            this.explainedColumnOutBinding = outFmt.createStringBinding(cfg.explainedColumn, AccessMode.WRITE);
            this.explainedColumnInBinding = inFmt.createStringBinding(cfg.explainedColumn, AccessMode.READ);


            this.expressionBinding = reportFmt.createStringBinding(EXPRESSION, AccessMode.WRITE);
            this.totalCountBinding = reportFmt.createLongBinding(TOTAL, AccessMode.WRITE);

            ruleInstances = new RuleInstance[cfg.rules.length];
            IProcessContext pc = context.getProcessContext();
            for (int i=0;i<ruleInstances.length;i++) {
                // Rule i gets bit i, e.g. the third rule gets 1L<<2 = 4; processRecordSpark ORs
                // these bits for the rules that fail.
                ruleInstances[i] = new RuleInstance(pc, cfg.rules[i], 1L<<i);
            }
            tsc = (IObjectConvertor) new ToSparkRecord(reportFmt);
        }

        /**
         * A null value starts as an empty buffer, so the first appended code gets no leading
         * space.
         */
        private StringBuilder getExplainedColumn(IRecord inRec) {
            String currentValue = explainedColumnInBinding.getString(inRec);
            return new StringBuilder(currentValue != null ? currentValue : "");
        }

        @Override
        protected void runStandard() throws Exception {
            long totalCount = 0;
            // Counters are zeroed before reading so each run counts from 0.
            resetReport();
            IRecord[] recs;
            while ((recs=inQ.getBatch()) != null) {
                    for (IRecord rec : recs) {
                        // Every record goes through processRecord even when out is missing,
                        // because that call updates the rule counters.
                        if (processRecord(rec)&&(outBatch!=null)) outBatch.addRecord(rec);
                    }
                    // The total counts every input record, whether forwarded or not.
                    totalCount+=recs.length;
            }
            // Out is finished before the summary rows are written.
            if (outBatch!=null) outBatch.finish();
            if (reportBatch!=null) {
                flushReport(totalCount);
                reportBatch.finish();
            }

        }

        @Override
        protected void runMap() throws Exception {
            long totalCount = 0;
            resetReport();
            IRecord[] recs;
            while ((recs=inQ.getBatch()) != null) {
                for (IRecord rec : recs) {
                    if (processRecord(rec)&&(outBatch!=null)) outBatch.addRecord(rec);
                }

                totalCount+=recs.length;
            }
            if (outBatch!=null) outBatch.finish();
            if (reportBatch!=null) {
                // Each rule emits key {i} and value {total, passes}; runReduce groups these by key
                // and sums them.
                Long total = totalCount;
                for (int i=0;i<ruleInstances.length;i++) {
                    RuleInstance ri = ruleInstances[i];
                    write(null, new Object[]{i}, null, new Object[]{total, ri.successCount});
                }
            }

        }

        @Override
        protected void runReduce() throws Exception {
            // Without a summary queue there is nothing to reduce, and the batcher is not finished.
            if (reportBatch==null) return;

            IMRGroup grp;
            while ((grp = nextGroup())!=null) {
                //key obsahuje index pravidla
                Object[] key = grp.getKey();

                // Sums across map tasks, e.g. two maps reporting {100, 90} and {50, 40} for one
                // rule give total 150 and 130 passes.
                long total = 0;
                long succc = 0;
                for (Object[] data : grp) {
                    total+=(Long)data[0];
                    succc+=(Long)data[1];
                }
                // The key's first element is the rule index written by runMap.
                DQIRule rule = ruleInstances[(Integer)key[0]].rule;
                IRecord rep = reportFmt.createNewRecord();
                fillReport(rule, succc, total, rep);
                reportBatch.addRecord(rep);

            }

            reportBatch.finish();
        }


        /**
         * Returns the bit set of failed rules, e.g. rules 0 and 2 failing give 1|4 = 5, and 0
         * means every rule passed. The explained column is rewritten only when something failed.
         */
        private long processRecordSpark(IRecord rec) {
            long out = 0;
            StringBuilder explainedColumnValue = getExplainedColumn(rec);
            for (RuleInstance ri : ruleInstances) {
                if (!ri.execute(rec, explainedColumnValue)) {
                    out = out | ri.mask;
                }
            }

            if (out != 0) {
                explainedColumnOutBinding.setString(rec, explainedColumnValue.toString());
            }
            return out;
        }

        /**
         * Runs every rule without stopping at the first failure, so each failing code is appended
         * and each counter updated. The explained column is always written back, so a null value
         * becomes an empty string. Returns true for out always with ALL, on any failure with
         * WRONG, and never with NONE.
         */
        private boolean processRecord(IRecord rec) {
            boolean failureFound = false;
            StringBuilder explainedColumnValue = getExplainedColumn(rec);
            for (int j=0;j<ruleInstances.length;j++) {
                failureFound |=!ruleInstances[j].execute(rec, explainedColumnValue);
            }
            explainedColumnOutBinding.setString(rec, explainedColumnValue.toString());
            return (filterType==RecordsOutFilterType.ALL)||((filterType==RecordsOutFilterType.WRONG)&&failureFound);
        }

        /**
         * One row per rule, in rule order, all sharing the same total.
         */
        private void flushReport(long totalCount) throws InterruptedException {
            for (RuleInstance ri : ruleInstances) {
                IRecord r = reportFmt.createNewRecord();
                fillReport(ri.rule, ri.successCount, totalCount, r);
                reportBatch.addRecord(r);
            }
        }

        private void fillReport(DQIRule rule, long succc, long total, IRecord rec) {
            nameBinding.setString(rec, rule.getName());
            codeBinding.setString(rec, rule.getCode());
            expressionBinding.setString(rec, rule.getExpression().toString());
            descriptionBinding.setString(rec, rule.getDescription());
            shortDescriptionBinding.setString(rec, rule.getShortDescription());
            successCountBinding.set(rec, BigInteger.valueOf(succc));
            totalCountBinding.set(rec, BigInteger.valueOf(total));
        }

        private void resetReport() {
            for (int i=0;i<ruleInstances.length;i++) {
                ruleInstances[i].reset();
            }
        }

    }



    /**
     * Per-rule state: the compiled expression, the rule's bit and a pass counter.
     */
    private static class RuleInstance {
        private final IRecord[] recA;
        private final IExpression.IExpressionInstance expression;
        private final DQIRule rule;
        private final long mask;

        //pro mapreduce - pocitame officialy to co projde,
        //pro spark - zpetne to co neprojde
        private long successCount;

        private RuleInstance(IProcessContext context, DQIRule rule, long mask) throws Exception {
            // One-element array refilled on each call to hand the current record to evaluate
            // without allocating per record.
            this.recA = new IRecord[1];
            this.successCount = 0;
            // Compiled once per instance and reused for every record.
            this.expression = ExpressionWrapper.safeCompile(rule.getExpression(), Literal.FALSE).createInstance(context);
            this.rule = rule;
            this.mask = mask;
        }

        public void reset() {
            successCount = 0;
        }

        /**
         * Only Boolean.TRUE counts as a pass; false or null is a failure. On failure the rule code
         * is appended with one space separator unless the buffer is empty or already ends in a
         * space, e.g. "X" with failing codes C1 and C2 becomes "X C1 C2".
         */
        public boolean execute(IRecord inRec, StringBuilder explainedColumnValue) {
            recA[0] = inRec;
            if (Boolean.TRUE.equals(expression.evaluate(recA))) {
                successCount += 1;
                return true;
            } else {
                if (explainedColumnValue.length() > 0 && explainedColumnValue.charAt(explainedColumnValue.length() - 1) != ' ') {
                    explainedColumnValue.append(' ');
                }
                explainedColumnValue.append(rule.getCode());
                return false;
            }
        }
    }

    /**
     * Builds the Spark pipeline: one mapped RDD of (failure bits, record) pairs feeds both the out
     * and the summary connections.
     */
    private static class DataQualityIndicatorSparkDriver extends SparkDriverBase {

        private final RecordsOutFilterType filterType;

        private DataQualityIndicatorSparkDriver(RecordsOutFilterType filterType) {
            this.filterType = filterType;
        }


        @Override
        public void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {
            // vstupni RDD
            IRdd<IPair<Long,SparkRecord>> procRdd = getProcRdd(inps[0].getRdd(), ctx);

            // pokud je oboji, tak to cachuju, at se to nepocita dvakrat.
            ISparkConnection conOut = findConnection("out", outs);
            ISparkConnection conSummary = findConnection("summary", outs);
            if (conOut != null && conSummary != null) {
                procRdd = procRdd.cache();
            }

            // hlavni out, pokud je
            if (conOut != null) {
                conOut.setRdd(getOutRdd(procRdd, filterType));
            }

            // sumarizacni vystup, pokud je
            if (conSummary != null) {
                conSummary.setRdd(getReportRdd(procRdd, ctx));
            }
        }

        /**
         * Each record is paired with its failure bit set from processRecordSpark, which also
         * updates the record's explained column.
         */
        private static IRdd<IPair<Long,SparkRecord>> getProcRdd(IRdd<SparkRecord> rdd, ISparkStepRuntimeContext ctx) {
            // Long (info o failures) + puvodni zaznam
            return rdd.map(new FunctionCtxWrap<SparkRecord, IPair<Long,SparkRecord>, DataQualityIndicatorInstance>(ctx) {
                @Override
                protected IPair<Long, SparkRecord> call(SparkRecord arg, DataQualityIndicatorInstance rtm) throws Exception {
                    return new Pair<>(rtm.processRecordSpark(arg),arg);
                }
            });
        }

        /**
         * ALL keeps every record, NONE keeps none so the connection exists but stays empty, and
         * any other value, including null, keeps records with at least one failure bit; the bit
         * set is then dropped.
         */
        private static IRdd<SparkRecord> getOutRdd(IRdd<IPair<Long,SparkRecord>> procRdd, RecordsOutFilterType filterType) {
            IRdd<IPair<Long,SparkRecord>> filtRdd;
            if (filterType == RecordsOutFilterType.ALL) {
                filtRdd = procRdd;
            } else if (filterType == RecordsOutFilterType.NONE) {
                filtRdd = procRdd.filter(new IRddFunction<IPair<Long, SparkRecord>, Boolean>() {
                    @Override
                    public Boolean call(IPair<Long, SparkRecord> arg) throws Exception {
                        return false;
                    }
                });
            } else {
                // Wrong
                filtRdd = procRdd.filter(new IRddFunction<IPair<Long, SparkRecord>, Boolean>() {
                    @Override
                    public Boolean call(IPair<Long, SparkRecord> arg) throws Exception {
                        return arg._1() != 0L;
                    }
                });
            }
            return filtRdd.map(new IRddFunction<IPair<Long, SparkRecord>, SparkRecord>() {
                @Override
                public SparkRecord call(IPair<Long, SparkRecord> arg) throws Exception {
                    return arg._2();
                }
            });
        }

        /**
         * Each partition yields one pair per rule, (rule index, {partition total, passes}). These
         * are grouped by rule index and summed, then turned into a summary record and converted,
         * and coalesce(1) puts all summary rows in one partition. E.g. partitions of 60 and 40
         * records where rule 0 passes 55 and 38 give one row with total 100 and 93 passes.
         */
        private static IRdd<SparkRecord> getReportRdd(IRdd<IPair<Long,SparkRecord>> procRdd, ISparkStepRuntimeContext ctx) {
            // totalCount + stat.summary pro kazde pravidlo, pro jednotlivej partition
            IRdd<SparkRecord> reducedRdd = procRdd.mapPartitions(new FunctionCtxWrap<Iterator<IPair<Long, SparkRecord>>, Iterator<IPair<Integer, Long[]>>, DataQualityIndicatorInstance>(ctx) {
                @Override
                protected Iterator<IPair<Integer, Long[]>> call(Iterator<IPair<Long, SparkRecord>> arg, DataQualityIndicatorInstance rtm) throws Exception {
                    RuleInstance[] ris = rtm.ruleInstances;
                    // bitmaska pro kazde pravidlo, a pak counter
                    long[] counts = new long[ris.length];
                    // An empty partition still emits a zero pair per rule, which adds nothing to
                    // the sums.
                    long total = 0;
                    while (arg.hasNext()) {
                        IPair<Long, SparkRecord> pair = arg.next();
                        long bits = pair._1();
                        for (int i = 0; i < counts.length; i++) {
                            // bit je nastaveny pri selhani, pocitame zaznamy, ktere prosly
                            if ((bits & ris[i].mask) == 0) {
                                counts[i] += 1;
                            }
                        }
                        total += 1;
                    }
                    Long tot = total;
                    Collection<IPair<Integer,Long[]>> out = new ArrayList<>(ris.length);
                    // Id pravidla, total a uspesne
                    for (int i = 0; i < counts.length; i++) {
                        out.add(new Pair<>(i,new Long[]{tot, counts[i]}));
                    }

                    return out.iterator();
                }
            })
                    // po Id pravidla
                    .mapToKeyPair(new IRddFunction<IPair<Integer, Long[]>, Integer>() {
                        @Override
                        public Integer call(IPair<Integer, Long[]> arg) throws Exception {
                            return arg._1();
                        }
                    })
                    // a teda po pravidlech
                    .groupByKey().map(new Function2CtxWrap<Integer, Iterable<IPair<Integer, Long[]>>, SparkRecord, DataQualityIndicatorInstance>(ctx) {
                @Override
                protected SparkRecord call(Integer v1, Iterable<IPair<Integer, Long[]>> v2, DataQualityIndicatorInstance rtm) throws Exception {
                    long total = 0;
                    long count = 0;
                    for (IPair<Integer, Long[]> r : v2) {
                        total += r._2()[0];
                        count += r._2()[1];
                    }

                    // v1 is the rule index used as the key above, so it selects the matching rule
                    // instance.
                    RuleInstance ri = rtm.ruleInstances[v1];
                    IRecord r = rtm.reportFmt.createNewRecord();
                    rtm.fillReport(ri.rule, count, total, r);
                    return rtm.tsc.convert(r);
                }
            }).coalesce(1);
            return reducedRdd;
        }
    }


}
