/*
 * Filters rows by evaluating, for each configured metric, four boolean checks (populated, valid,
 * complete, current) on every input row. The check results go into a small scratch record, and the
 * step-wide default score expression is then evaluated over that scratch record to fill the
 * metric's score column. On the configuration side, the report end point's format is built from
 * fixed columns plus any reported input columns. That format is rebuilt when the input format or
 * the reported columns change, and validation rejects duplicate metric names and cyclic expression
 * dependencies. createFilter builds the runtime TheInstance, which holds one MetricInstance per
 * metric; each MetricInstance owns four CIIExpression objects evaluated in dependency order and,
 * when the report end point is connected, emits one report row per input row through a batcher.
 */
package com.garnolor.dqc.tasks.experimental.dqi;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.BooleanBinding;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;

import java.util.HashMap;
import java.util.Map;

@Algorithm(smallIcon = "icons/DQIStep.small.png", largeIcon = "icons/DQIStep.large.png", category = @AlgorithmCategory("category.analyze"))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class CIIStep extends FilterStepConfigBase {

    // Names of the report end point's fixed columns, created in calculateFormat and bound by name
    // at run time.
    private static final String METRIC_ID = "Metric_id";
    private static final String POPULATED_RESULT = "Populated_result";
    private static final String VALID_RESULT = "Valid_result";
    private static final String COMPLETE_RESULT = "Complete_result";
    private static final String CURRENT_RESULT = "Current_result";
    private static final String SCORE = "Score";
    private static final String BUSINESS_TERM = "Business_Term";
    private static final String DATA_ELEMENT = "Data_Element";

    // Column names of the four boolean columns in the scratch record; the general compiler exposes
    // them as CII.<name>, and the report and output bindings are chosen by matching these names.
    private static final String SCORE_POPULATED = "populated";
    private static final String SCORE_VALID = "valid";
    private static final String SCORE_COMPLETE = "complete";
    private static final String SCORE_CURRENT = "current";

    // Source name under which the scratch record is exposed to metric expressions; expression map
    // keys are this prefix, a dot and one of the four check names, e.g. CII.valid.
    private static final String CII_SOURCE_NAME = "CII";
    // Locked four-column boolean format shared by all metrics; at run time each metric creates a
    // fresh record of it for every row.
    private StandardRecordFormat scoreInputRecordFormat;
    private Metric[] metrics = new Metric[0];
    private ReportedColumn[] reportColumns = new ReportedColumn[0];
    // Extra output for per-metric report rows; if it is not connected, createFilter finds no queue
    // and no report rows are built.
    private EndPoint report = new EndPoint(this, "report", false, false, 0);

    private String defaultCIIScore;

    // Integer score expression; it is compiled with getCompilerFor("defaultCIIScore"), so it sees
    // only the scratch record and names checks unqualified, e.g. populated or valid.
    @Expression(returnType = DataTypeEnum.INTEGER)
    @Required
    public String getDefaultCIIScore() {
        return defaultCIIScore;
    }

    public void setDefaultCIIScore(String defaultCIIScore) {
        this.defaultCIIScore = defaultCIIScore;
    }

    // The scratch format is built and locked here, and a listener is registered so the report
    // format is rebuilt whenever the input format changes, keeping copied report columns in step
    // with input column types.
    public CIIStep() {
        super("ER0Tdpsjoh!boe!Npojupsjoh");
        scoreInputRecordFormat = new StandardRecordFormat();
        scoreInputRecordFormat.addColumn(new ColumnInfo(DataTypeEnum.BOOLEAN, SCORE_POPULATED, AccessMode.RW));
        scoreInputRecordFormat.addColumn(new ColumnInfo(DataTypeEnum.BOOLEAN, SCORE_VALID, AccessMode.RW));
        scoreInputRecordFormat.addColumn(new ColumnInfo(DataTypeEnum.BOOLEAN, SCORE_COMPLETE, AccessMode.RW));
        scoreInputRecordFormat.addColumn(new ColumnInfo(DataTypeEnum.BOOLEAN, SCORE_CURRENT, AccessMode.RW));
        scoreInputRecordFormat.lock();
        in.addRecordFormatListener(new IRecordFormatListener() {
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                calculateFormat();
            }
        });
    }

    // Listing report here gives it its own mapping, which createFilter then looks for.
    protected EndPoint[] getAdditionalEndPoints() {
        return new EndPoint[]{report};
    }

    // Finds the mapping whose end point is report by identity; if none matches, reportQ stays null
    // and the runtime instance skips all report output.
    public IFilterStep createFilter(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueInputEndpoint reportQ = null;
        for (int i = 0; i < epm.length; i++) {
            EndPointMapping mapping = epm[i];
            if (mapping.getEndPoint() == report) {
                reportQ = mapping.getQueueInputEndpoint();
                break;
            }
        }
        return new TheInstance(context, reportQ);
    }

    // Rebuilds the report format as eight fixed columns (three strings, five integers), followed
    // by each reported column copied with its type from the current input format. A reported
    // column with no name, or one absent from the input, is left out, as are all of them while the
    // input has no format yet; e.g. reporting [id, missing] adds only id.
    private void calculateFormat() {
        StandardRecordFormat reportFmt = new StandardRecordFormat();
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, METRIC_ID, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, BUSINESS_TERM, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, DATA_ELEMENT, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, POPULATED_RESULT, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, VALID_RESULT, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, COMPLETE_RESULT, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, CURRENT_RESULT, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, SCORE, AccessMode.RW));
        for (int i = 0; (reportColumns != null) && (i < reportColumns.length); i++) {
            String name = reportColumns[i].getName();
            if (name == null) {
                continue;
            }
            IRecordFormat inRecordFormat = in.getRecordFormat();
            if (inRecordFormat == null) {
                continue;
            }
            ColumnInfo inColumnInfo = inRecordFormat.getColumnByName(name);
            if (inColumnInfo == null) {
                continue;
            }
            reportFmt.addColumn(new ColumnInfo(inColumnInfo.getType(), inColumnInfo.getName(), AccessMode.RW));
        }

        // Locked before publishing so that bindings created later at run time see a fixed layout.
        reportFmt.lock();
        report.setRecordFormat(reportFmt);
    }

    // Adds errors for duplicate score column, data element or id between metrics, and for metrics
    // whose four expressions depend on each other in a cycle. Nothing is checked when metrics is
    // null or the input has no format yet.
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);

        if (metrics == null) {
            return;
        }

        IRecordFormat inFmt = in.getRecordFormat();
        if (inFmt == null) {
            return;
        }

        for (int i = 0; i < metrics.length; i++) {
            PathContext path = new PathContext();
            path = path.addProperty("metrics").addIndex(i);

            // Each unordered pair is compared once, and null values never count as duplicates; a
            // value shared by three metrics yields three messages (pairs 0-1, 0-2, 1-2), each
            // attached to the lower index.
            for (int j = i + 1; j < metrics.length; j++) {
                String rIScoreColName = metrics[i].getScoreColumn();
                String rJScoreColName = metrics[j].getScoreColumn();
                if ((rIScoreColName != null) && (rIScoreColName.equals(rJScoreColName))) {
                    ctx.addMessage(Severity.ERROR, "tasks.cii.score_columns_have_same_name", new String[]{rJScoreColName}, path.addProperty("scoreColumn").toString());
                }

                String rIDataElement = metrics[i].getDataElement();
                String rJDataElement = metrics[j].getDataElement();
                if ((rIDataElement != null) && (rIDataElement.equals(rJDataElement))) {
                    ctx.addMessage(Severity.ERROR, "tasks.cii.data_elements_have_same_name", new String[]{rJDataElement}, path.addProperty("dataElement").toString());
                }

                String rIID = metrics[i].getId();
                String rJID = metrics[j].getId();
                if ((rIID != null) && (rIID.equals(rJID))) {
                    ctx.addMessage(Severity.ERROR, "tasks.cii.have_same_id", new String[]{rJID}, path.addProperty("id").toString());
                }
            }
        }

        // Compiles each metric's expressions into a name map so the helper can detect mutual
        // references between CII columns.
        for (int i = 0; i < metrics.length; i++) {
            PathContext path = new PathContext();
            path.addProperty("metrics").addIndex(i);
            Map name2Expression = new HashMap();
            try {
                addCiiExpressionToMap(CIIStep.SCORE_COMPLETE, name2Expression, metrics[i].getCompleteExpression());
                addCiiExpressionToMap(CIIStep.SCORE_CURRENT, name2Expression, metrics[i].getCurrentExpression());
                addCiiExpressionToMap(CIIStep.SCORE_VALID, name2Expression, metrics[i].getValidContentExpression());
                addCiiExpressionToMap(CIIStep.SCORE_POPULATED, name2Expression, metrics[i].getPopulatedExpression());
            } catch (ExpressionConfigException e) {
                // metrics whose expressions do not compile are skipped by the cycle check
                continue;
            }
            // Only the cycle verdict is used here; the one-slot array just fills the out
            // parameter, and the ordering it may receive is not read.
            DqcExpressionHelper.CycleFoundEnum foundCycle = DqcExpressionHelper.orderDependantExpressions(name2Expression, new String[][]{null});
            if (foundCycle == DqcExpressionHelper.CycleFoundEnum.CYCLE_FOUND) {
                PathContext cycledExpressionPath = path.addProperty("metrics").addIndex(i);
                ctx.addMessage(Severity.ERROR, "tasks.cii.some_metric_expressions_depend_each_on_each_other", new String[]{metrics[i].getBusinessTerm()}, cycledExpressionPath.toString());
            }
        }

    }

    // Compiles exprString with the general compiler and stores it under CII.<name>; a null
    // expression adds no entry, so dependency ordering sees only configured expressions.
    private void addCiiExpressionToMap(String name, Map name2Expression, String exprString) throws ExpressionConfigException {
        if (exprString != null) {
            name2Expression.put(CII_SOURCE_NAME + "." + name, getCompilerFor(null).compile(exprString));
        }
    }

    // Runtime filter for one run, holding one MetricInstance per metric plus the report bindings
    // and batcher shared by them.
    private class TheInstance extends FilterStepBase {

        private final QueueBatcher reportBatcher;
        private final MetricInstance[] metricInstances;
        private final StringBinding reportMetricIdBinding;
        private final StringBinding businessTermBinding;
        private final StringBinding dataElementBinding;
        private final IntBinding reportScoreBinding;
        /**
         * Field initializers run before the constructor body, so the report bindings below and
         * those made in MetricInstance all use this one captured format.
         */
        private final IRecordFormat reportFmt = report.getRecordFormat();

        public TheInstance(IAlgorithmContext context, IQueueInputEndpoint reportQ) throws Exception {
            // Report rows go to the queue through a batcher of 25; with no report queue the
            // batcher is null, which execute uses as the signal to skip building report rows.
            reportBatcher = reportQ == null ? null : new QueueBatcher(reportQ, 25);
            metricInstances = initMetrics(new ExpressionCompiler(getDSP()), context.getProcessContext());
            reportMetricIdBinding = reportFmt.createStringBinding(METRIC_ID, AccessMode.WRITE);
            businessTermBinding = reportFmt.createStringBinding(BUSINESS_TERM, AccessMode.WRITE);
            dataElementBinding = reportFmt.createStringBinding(DATA_ELEMENT, AccessMode.WRITE);
            reportScoreBinding = reportFmt.createIntBinding(SCORE, AccessMode.WRITE);
        }

        /**
         * Creates one MetricInstance per configured metric in configuration order, passing the
         * score compiler that sees only the scratch record and the general compiler that sees CII
         * plus the input row.
         */
        private MetricInstance[] initMetrics(ExpressionCompiler c, IProcessContext context) throws Exception {
            MetricInstance[] metricInstances = new MetricInstance[metrics.length];
            for (int i = 0; i < metrics.length; i++) {
                metricInstances[i] = new MetricInstance(context, metrics[i],getCompilerFor("defaultCIIScore"), getCompilerFor(null));
            }
            return metricInstances;
        }

        /**
         * Every metric runs against the same row in turn, each writing its score and check columns
         * into it; an interruption while queueing report rows is rethrown unchecked.
         */
        public void filterRow(IRecord row) {
            try {
                for (int j = 0; j < metricInstances.length; j++) {
                    metricInstances[j].execute(row);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Closes the report batcher after the base finish; nothing extra happens when the report
         * end point is unconnected.
         */
        public void onFinish() {
            super.onFinish();
            if (reportBatcher != null) {
                try {
                    reportBatcher.close();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        private class MetricInstance {

            private final IExpression.IExpressionInstance scoreExpression;
            private final IntBinding scoreBinding;
            private final CIIExpression[] ciiExpressions = new CIIExpression[4];
            private final Binding[] reportColumnsBindingsWrite;
            private final Binding[] reportColumnsBindingsRead;
            private final Metric metric;

            /**
             * Compiles the metric's four expressions, orders them so that each is evaluated after
             * any CII column it reads, and strips the CII. prefix to recover each check name.
             */
            MetricInstance(IProcessContext context, Metric metric, IExpressionCompiler scoreCompiler, IExpressionCompiler expressionsCompiler) throws Exception {
                IRecordFormat outRecordFormat = out.getRecordFormat();
                scoreBinding = outRecordFormat.createIntBinding(metric.getScoreColumn(), AccessMode.WRITE);
                scoreExpression = createEI(getDefaultCIIScore(), scoreCompiler, context);
                Map name2Expression = new HashMap();
                try {
                    addCiiExpressionToMap(CIIStep.SCORE_COMPLETE, name2Expression, metric.getCompleteExpression());
                    addCiiExpressionToMap(CIIStep.SCORE_CURRENT, name2Expression, metric.getCurrentExpression());
                    addCiiExpressionToMap(CIIStep.SCORE_VALID, name2Expression, metric.getValidContentExpression());
                    addCiiExpressionToMap(CIIStep.SCORE_POPULATED, name2Expression, metric.getPopulatedExpression());
                } catch (ExpressionConfigException e) {
                    // Validation compiles the same strings with the same compiler, so a compile
                    // error is not expected once the step has validated.
                    throw new IllegalStateException("Internal error.");
                }

                // One-slot out parameter; the helper fills slot 0 with the map keys in evaluation
                // order.
                String[][] outOrderedOutExpressions = new String[1][];
                DqcExpressionHelper.orderDependantExpressions(name2Expression, outOrderedOutExpressions);

                // Four slots, one per check kind, are filled from the ordered names; e.g. if valid
                // reads CII.populated, populated is placed before valid.
                for (int i = 0; i < ciiExpressions.length; i++) {
                    String name = outOrderedOutExpressions[0][i];
                    IExpression expr = (IExpression) name2Expression.get(name);
                    ciiExpressions[i] = new CIIExpression(name.substring((CII_SOURCE_NAME + ".").length()), expr.createInstance(context), metric);
                }
                this.metric = metric;
                // The write and read arrays are matched by position, so report column i is copied
                // from output column i.
                reportColumnsBindingsWrite = new Binding[reportColumns.length];
                reportColumnsBindingsRead = new Binding[reportColumns.length];
                for (int i = 0; i < reportColumns.length; i++) {
                    reportColumnsBindingsWrite[i] = reportFmt.createBinding(reportColumns[i].getName(), AccessMode.WRITE);
                    reportColumnsBindingsRead[i] = outRecordFormat.createBinding(reportColumns[i].getName(), AccessMode.READ);
                }
            }

            /**
             * Compiles and instantiates the score expression; a compile error becomes
             * IllegalStateException because the expression is expected to have passed validation.
             */
            private IExpression.IExpressionInstance createEI(String expr, IExpressionCompiler c, IProcessContext ctx) {
                try {
                    return c.compile(expr).createInstance(ctx);
                } catch (ExpressionConfigException e) {
                    throw new IllegalStateException("can't happen: unable to compile expression '" + expr + "'");
                }
            }

            /**
             * For each row: a fresh scratch record, the checks in order (later checks may read
             * earlier CII results), then the score over the scratch record, written into the input
             * row. When reporting, there is one report row per metric per input row, e.g. 3
             * metrics and 100 rows give 300 report rows.
             */
            void execute(IRecord inRec) throws InterruptedException {
                // A new scratch record on every call keeps results from one row or metric from
                // leaking into the next.
                IRecord ciiRec = scoreInputRecordFormat.createNewRecord();
                IRecord reportRec;
                if (reportBatcher != null) {
                    reportRec = reportFmt.createNewRecord();
                } else {
                    reportRec = null;
                }
                for (int i = 0; i < ciiExpressions.length; i++) {
                    ciiExpressions[i].execute(inRec, ciiRec, reportRec);
                }
                // The score expression gets only the scratch record, matching the single-source
                // compiler it was built with.
                Object scoreRes = scoreExpression.evaluate(new IRecord[]{ciiRec});
                scoreBinding.set(inRec, scoreRes);
                if (reportRec != null) {
                    reportScoreBinding.set(reportRec, scoreRes);
                    reportMetricIdBinding.set(reportRec, metric.getId());
                    businessTermBinding.set(reportRec, metric.getBusinessTerm());
                    dataElementBinding.set(reportRec, metric.getDataElement());
                    // Reported columns are read from the row after this metric has written its own
                    // results into it.
                    for (int i = 0; i < reportColumnsBindingsWrite.length; i++) {
                        reportColumnsBindingsWrite[i].set(reportRec, reportColumnsBindingsRead[i].get(inRec));
                    }
                    reportBatcher.addRecord(reportRec);
                }
            }

            /**
             * One check of one metric: evaluates its expression, then writes the raw result into
             * the scratch record and a 0/1 value into the optional output column and the report
             * row.
             */
            private class CIIExpression {

                final String name;
                final IExpression.IExpressionInstance exprInst;
                final BooleanBinding ciiBinding;
                final IntBinding reportBinding;
                final IntBinding outputBinding;

                CIIExpression(String name, IExpression.IExpressionInstance exprInst, Metric metric) {
                    this.name = name;
                    this.exprInst = exprInst;
                    this.ciiBinding = scoreInputRecordFormat.createBooleanBinding(name, AccessMode.WRITE);
                    this.reportBinding = createReportBinding(name);
                    this.outputBinding = createOutputBinding(name, metric);
                }

                /**
                 * Maps the check name to its fixed report column, e.g. valid to Valid_result; any
                 * other name raises IllegalStateException.
                 */
                private IntBinding createReportBinding(String name) {
                    if (SCORE_COMPLETE.equals(name)) {
                        return reportFmt.createIntBinding(COMPLETE_RESULT, AccessMode.WRITE);
                    } else if (SCORE_CURRENT.equals(name)) {
                        return reportFmt.createIntBinding(CURRENT_RESULT, AccessMode.WRITE);
                    } else if (SCORE_POPULATED.equals(name)) {
                        return reportFmt.createIntBinding(POPULATED_RESULT, AccessMode.WRITE);
                    } else if (SCORE_VALID.equals(name)) {
                        return reportFmt.createIntBinding(VALID_RESULT, AccessMode.WRITE);
                    }
                    throw new IllegalStateException("Internal error.");
                }

                /**
                 * Returns null when the metric sets no output column for this check, so execute
                 * then does not write the result into the row.
                 */
                private IntBinding createOutputBinding(String name, Metric metric) {
                    String columnName = null;
                    if (SCORE_COMPLETE.equals(name)) {
                        columnName = metric.getCompleteColumn();
                    } else if (SCORE_CURRENT.equals(name)) {
                        columnName = metric.getCurrentColumn();
                    } else if (SCORE_POPULATED.equals(name)) {
                        columnName = metric.getPopulatedColumn();
                    } else if (SCORE_VALID.equals(name)) {
                        columnName = metric.getValidContentColumn();
                    }
                    if (columnName == null) {
                        return null;
                    }
                    return out.getRecordFormat().createIntBinding(columnName, AccessMode.WRITE);
                }

                /**
                 * Null counts as 0, true as 1 and false as 0; any non-boolean result raises
                 * IllegalStateException.
                 */
                private int resultToInt(Object res) {
                    int intRes;
                    if (res == null) {
                        intRes = 0;
                    } else {
                        if (res instanceof Boolean) {
                            intRes = (((Boolean) res).booleanValue() ? 1 : 0);
                        } else {
                            // metric expressions are expected to return a boolean or null
                            throw new IllegalStateException("Internal error.");
                        }
                    }
                    return intRes;
                }

                void execute(IRecord inRec, IRecord ciiRec, IRecord reportRec) {
                    // Sources are passed scratch record first and input row second, the order in
                    // which the general compiler registers them.
                    Object res = exprInst.evaluate(new IRecord[]{ciiRec, inRec});
                    // The raw result, possibly null, goes into the scratch record so that later
                    // checks and the score expression can read it.
                    ciiBinding.set(ciiRec, res);
                    int intRes = resultToInt(res);
                    if (outputBinding != null) {
                        outputBinding.setInt(inRec, intRes);
                    }
                    if (reportRec != null) {
                        reportBinding.setInt(reportRec, intRes);
                    }
                }
            }
        }
    }

    @Required
    public Metric[] getMetrics() {
        return metrics;
    }

    public void setMetrics(Metric[] metrics) {
        this.metrics = metrics;
    }

    /**
     * @param propertyPath path of property for which compiler was requested or null if not property specific compiler is
     *                     needed.
     */
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // Any path containing defaultCIIScore gets a compiler over the scratch record alone with
        // no source name, so the score expression reads checks unqualified. Every other path gets
        // two sources: the scratch record named CII and the input format unnamed, so check
        // expressions write CII.valid or plain input column names.
        if (propertyPath != null && propertyPath.indexOf("defaultCIIScore") >= 0) {
            DotSourceProvider dsp = new DotSourceProvider();
            dsp.addSource(new IDotSource() {
                public IRecordFormat getRecordFormat() {
                    return scoreInputRecordFormat;
                }

                public String getSourceIdentificationName() {
                    return null;
                }

                public boolean isInput() {
                    return true;
                }
            });
            return new ExpressionCompiler(dsp);
        }
        DotSourceProvider dsp = new DotSourceProvider();
        dsp.addSource(new IDotSource() {
            public IRecordFormat getRecordFormat() {
                return scoreInputRecordFormat;
            }

            public String getSourceIdentificationName() {
                return CII_SOURCE_NAME;
            }

            public boolean isInput() {
                return true;
            }
        });
        dsp.addSource(new IDotSource() {
            public IRecordFormat getRecordFormat() {
                // Reads the input format on each call rather than capturing it when the compiler
                // is built.
                return in.getRecordFormat();
            }

            public String getSourceIdentificationName() {
                return null;
            }

            public boolean isInput() {
                return true;
            }
        });
        return new ExpressionCompiler(dsp);
    }

    public ReportedColumn[] getReportColumns() {
        return reportColumns;
    }

    // Setting the reported columns rebuilds the report format at once, so the report end point
    // always lists them.
    public void setReportColumns(ReportedColumn[] reportColumns) {
        this.reportColumns = reportColumns;
        calculateFormat();
    }
}
