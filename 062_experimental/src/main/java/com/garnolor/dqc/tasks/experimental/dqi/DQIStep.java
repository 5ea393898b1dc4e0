/*
 * Checks each input record against a list of configured rules and produces per-rule pass/fail
 * flags plus a summary report. At design time the output format is rebuilt whenever the rules or
 * the input format change. It holds the input columns followed by one Boolean column per rule
 * code, next to a fixed report format, and validation flags rule codes that would clash. At run
 * time a nested instance reads input batches, evaluates each rule's condition and check, emits a
 * failure copy per failed rule, and can also emit the passing copy. Counters kept per rule and per
 * group-by key are turned into report rows once the input is exhausted.
 */
package com.garnolor.dqc.tasks.experimental.dqi;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.BooleanBinding;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@Algorithm(smallIcon = "icons/DQIStep.small.png", largeIcon = "icons/DQIStep.large.png", category = @AlgorithmCategory("category.analyze"))
@DisplayName("label.dqiStep")
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class DQIStep extends ComplexStepConfigBase {
    // Column names of the report format; the same constants are used to build the format in
    // calculateFormat and to bind its columns at run time, so they must stay in step.
    private static final String NAME = "Name";
    private static final String CODE = "Code";
    private static final String SHORT_DESCRIPTION = "Short_Description";
    private static final String DESCRIPTION = "Description";
    private static final String TYPE = "Type";
    private static final String CATEGORY = "Category";
    private static final String TARGET_VALUE = "Target_Value";
    private static final String CRITICAL_VALUE = "Critical_Value";
    private static final String EXPRESSION = "Expression";
    private static final String SUCCESS_COUNT = "Success_Count";
    private static final String TOTAL = "Total";
    private static final String TOTAL_PER_RULE = "Total_Per_Rule";
    private static final String TOTAL_EXPOSURE_VALUE = "Total_Exposure_Value";
    private static final String PROCEDURE_NAME = "Procedure_name";
    private static final String TABLE_NAME = "Table_Name";
    private static final String GROUP_BY = "Group_By";
    // Starts empty rather than null, but the setter accepts null, which is why calculateFormat and
    // validateStep guard against it.
    private Rule[] rules = new Rule[0];
    private EndPoint in = new EndPoint(this, "in", true, false, 1);
    private EndPoint out = new EndPoint(this, "out", false, false, 1);
    private EndPoint report = new EndPoint(this, "report", false, false, 0);
    // Assignments run on every failure record of every rule, before that rule's own assignments;
    // the setter turns null into an empty array so the length can be read without a check.
    private ErrorAssignment[] defaultErrorAssignments = new ErrorAssignment[0];
    // Name of an input column whose value splits the report counters into groups; null means no
    // grouping binding is used.
    private String groupBy;
    // When true, a record that passes at least one rule is also sent to the output queue, not only
    // the failure copies.
    private boolean outputAllRecords = false;
    // Output column that receives the failing rule's code on each failure record.
    private String codeColumn;
    private String tableNameColumn;

    // Any change of the input record format recomputes the out and report formats, so they follow
    // upstream edits without a separate call.
    public DQIStep() {
        super("ER0Tdpsjoh!boe!Npojupsjoh");
        in.addRecordFormatListener(new IRecordFormatListener() {
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                calculateFormat();
            }
        });
    }

    // Builds the runtime instance. The third argument of findInQueue separates the required output
    // connection (true) from the optional report connection (false), which may come back null.
    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint inQ = findOutQueue(in, epm);
        IQueueInputEndpoint outQ = findInQueue(out, epm, true);
        // the report queue is optional; without a connection the report rows are dropped
        IQueueInputEndpoint reportQ = findInQueue(report, epm, false);

        return new TheInstance(context, inQ, outQ, reportQ == null ? IQueueInputEndpoint.NULL_ENDPOINT : reportQ);
    }

    // Derives both downstream formats from the input format and the rules. Example: input columns
    // id, amount, date and rules with codes R1 and R2 give out columns id, amount, date, R1, R2 at
    // indexes 0 to 4. If there is no input format, or any rule code is blank, both formats are set
    // to null, so the step has no usable outputs until configured.
    private void calculateFormat() {
        IUpdateableRowFormat inFmt = (IUpdateableRowFormat) in.getRecordFormat();
        if (inFmt == null) {
            out.setRecordFormat(null);
            report.setRecordFormat(null);
            return;
        }

        // The rule columns are placed right after the copied input columns, at index columnCount +
        // i, which is what lets the runtime Writer copy input values by position.
        int columnCount = inFmt.getColumnCount();
        ColumnInfo[] inCols = inFmt.getColumns();
        StandardRecordFormat outFmt = new StandardRecordFormat();
        // Each input column is copied with its type, name and access mode, preserving order.
        for (int i = 0; i < inCols.length; i++) {
            outFmt.addColumn(new ColumnInfo(inCols[i].getType(), inCols[i].getName(), inCols[i].getAccessMode()));
        }
        // The loop exits early on the first blank code, so rules after it are not inspected.
        for (int i = 0; rules != null && i < rules.length; i++) {
            if (StringUtil.trimToNull(rules[i].getCode()) == null) {
                // code has not been yet configured; fail without exception
                out.setRecordFormat(null);
                report.setRecordFormat(null);
                return;
            }

            // the rule output is a Boolean column named by the rule code
            outFmt.addColumn(columnCount + i, new ColumnInfo(DataTypeEnum.BOOLEAN, rules[i].getCode(), AccessMode.RW));
        }
        // The formats are locked before being handed to the endpoints, so their columns are fixed
        // from then on.
        outFmt.lock();
        out.setRecordFormat(outFmt);
        // The report format does not depend on the input or on the rules: it always has these
        // sixteen columns.
        StandardRecordFormat reportFmt = new StandardRecordFormat();
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, NAME, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, CODE, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, SHORT_DESCRIPTION, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, DESCRIPTION, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, TYPE, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, CATEGORY, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, TARGET_VALUE, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, CRITICAL_VALUE, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, EXPRESSION, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, SUCCESS_COUNT, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, TOTAL, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.LONG, TOTAL_PER_RULE, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, TOTAL_EXPOSURE_VALUE, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, PROCEDURE_NAME, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, TABLE_NAME, AccessMode.RW));
        reportFmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, GROUP_BY, AccessMode.RW));

        reportFmt.lock();

        report.setRecordFormat(reportFmt);
    }

    // Adds errors for rule codes that equal an input column name, which would collide with the
    // copied column of the same name in the output format. It also adds errors for rule codes
    // repeated among the rules.
    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);

        if (rules == null) {
            return;
        }

        // The message path points at rules[index].code, so the editor can highlight the offending
        // rule.
        PathContext path = new PathContext();
        PathContext pathRules = path.addProperty("rules");

        // The input-name check is skipped while no input format is connected; the duplicate check
        // below still runs.
        IRecordFormat inFmt = in.getRecordFormat();
        if (inFmt != null) {
            ColumnInfo[] cols = inFmt.getColumns();
            for (int i = 0; i < cols.length; i++) {
                for (int j = 0; j < rules.length; j++) {
                    if (cols[i].getName().equals(rules[j].getCode())) {
                        ctx.addMessage(Severity.ERROR, "tasks.dqi_step.code_names_like_input_column", new Object[]{rules[j].getCode()}, pathRules.addIndex(j).addProperty("code"));
                    }
                }
            }
        }

        // Each pair of rules is compared once (j > i), and the error is attached to the later
        // rule; a null code is never reported as a duplicate. Example: codes A, B, A give one
        // error on index 2.
        for (int i = 0; i < rules.length; i++) {
            for (int j = i + 1; j < rules.length; j++) {
                if (rules[i].getCode() != null && rules[i].getCode().equals(rules[j].getCode())) {
                    ctx.addMessage(Severity.ERROR, "tasks.dqi_step.duplicate_code", new Object[]{rules[i].getCode()}, pathRules.addIndex(j).addProperty("code"));
                }
            }
        }
    }

    // Order is input, output, report.
    public EndPoint[] getEndpoints() {
        return new EndPoint[]{in, out, report};
    }

    // Required, shown expanded in its own property tab.
    @Required
    @Expanded(expandInTree = true)
    @DisplayPriority(priority = 10)
    @PropertyTab(value = "propertyTab.dqi.rules", priority = 100)
    public Rule[] getRules() {
        return rules;
    }

    // Replacing the rules recomputes the formats immediately, since the rule codes define the
    // output's extra columns.
    public void setRules(Rule[] rules) {
        this.rules = rules;
        calculateFormat();
    }

    @DisplayPriority(priority = 5)
    @PropertyCategory(value = "propertyCategory.parameters")
    public ErrorAssignment[] getDefaultErrorAssignments() {
        return defaultErrorAssignments;
    }

    // Null is stored as an empty array.
    public void setDefaultErrorAssignments(ErrorAssignment[] defaultErrorAssignments) {
        if (defaultErrorAssignments == null) {
            defaultErrorAssignments = new ErrorAssignment[0];
        }
        this.defaultErrorAssignments = defaultErrorAssignments;
    }

    // Marked as a column reference, so the value is expected to name an input column.
    @Column
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    @DisplayPriority(priority = 40)
    @PropertyCategory(value = "propertyCategory.parameters")
    public boolean isOutputAllRecords() {
        return outputAllRecords;
    }

    public void setOutputAllRecords(boolean outputAllRecords) {
        this.outputAllRecords = outputAllRecords;
    }

    // Expected to name a string column of the output format; see the code binding in RuleInstance.
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 20)
    @PropertyCategory(value = "propertyCategory.parameters")
    public String getCodeColumn() {
        return codeColumn;
    }

    public void setCodeColumn(String codeColumn) {
        this.codeColumn = codeColumn;
    }

    // Output column that receives the failing rule's table name on each failure record.
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 30)
    @PropertyCategory(value = "propertyCategory.parameters")
    public String getTableNameColumn() {
        return tableNameColumn;
    }

    public void setTableNameColumn(String tableNameColumn) {
        this.tableNameColumn = tableNameColumn;
    }

    // Runtime counterpart of the step, holding the queues, compiled rules, copy writers and report
    // bindings for one execution.
    private class TheInstance extends ComplexStepBase {

        private final IQueueOutputEndpoint inQ;
        private final IQueueInputEndpoint outQ;
        private final IQueueInputEndpoint reportQ;
        /**
         * One compiled rule per configured rule, in the same order as the rules array.
         */
        private RuleInstance[] ruleInstances;

        /**
         * One writer per input column, each copying the value at the same index into the output
         * record.
         */
        private Writer[] writers;
        private final ExpressionToColumnInstance[] defaultErrAssignInstances;
        /**
         * Counts, per group-by key, the records that matched at least one rule; it uses the same
         * group-by column as the per-rule engines, so their keys line up in flushReport.
         */
        private GroupByEngine totalCountGBE;

        private final StringBinding nameBinding;
        private final LongBinding successCountBinding;
        private final LongBinding totalCountBinding;
        private final LongBinding totalCountPerRuleBinding;
        private final StringBinding categoryBinding;
        private final StringBinding descriptionBinding;
        private final StringBinding shortDescriptionBinding;
        private final IntBinding targetValueBinding;
        private final IntBinding criticalValueBinding;
        private final StringBinding codeBinding;
        private final StringBinding typeBinding;
        private final StringBinding expressionBinding;
        private final DoubleBinding totalExposureBinding;
        private final StringBinding procedureNameBinding;
        private final StringBinding tableNameBinding;
        private final StringBinding groupByBinding;
        /**
         * Copied from the step at construction, so later edits to the setting do not affect a
         * running instance.
         */
        private final boolean outputAllRecords;

        /**
         * The out and report formats must already be computed, because the bindings, writers and
         * error assignments below are all created from them.
         */
        public TheInstance(IAlgorithmContext context, IQueueOutputEndpoint inQ, IQueueInputEndpoint outQ, IQueueInputEndpoint reportQ) throws Exception {
            this.inQ = inQ;
            this.outQ = outQ;
            this.reportQ = reportQ;

            // One compiler, based on the step's DSP, is shared by all rules.
            ExpressionCompiler c = new ExpressionCompiler(getDSP());
            initRules(c, context.getProcessContext());
            initWriters();
            // Default assignments target output columns, so they are compiled against the out
            // format.
            defaultErrAssignInstances = createErrorAssignments(defaultErrorAssignments, out.getRecordFormat(), context.getProcessContext());

            // Report bindings are created once here and reused for every report row in
            // flushReport.
            IRecordFormat reportFmt = report.getRecordFormat();

            nameBinding = reportFmt.createStringBinding(NAME, AccessMode.WRITE);
            successCountBinding = reportFmt.createLongBinding(SUCCESS_COUNT, AccessMode.WRITE);
            categoryBinding = reportFmt.createStringBinding(CATEGORY, AccessMode.WRITE);
            descriptionBinding = reportFmt.createStringBinding(DESCRIPTION, AccessMode.WRITE);
            shortDescriptionBinding = reportFmt.createStringBinding(SHORT_DESCRIPTION, AccessMode.WRITE);
            codeBinding = reportFmt.createStringBinding(CODE, AccessMode.WRITE);
            typeBinding = reportFmt.createStringBinding(TYPE, AccessMode.WRITE);
            expressionBinding = reportFmt.createStringBinding(EXPRESSION, AccessMode.WRITE);
            totalCountBinding = reportFmt.createLongBinding(TOTAL, AccessMode.WRITE);
            totalCountPerRuleBinding = reportFmt.createLongBinding(TOTAL_PER_RULE, AccessMode.WRITE);
            targetValueBinding = reportFmt.createIntBinding(TARGET_VALUE, AccessMode.WRITE);
            criticalValueBinding = reportFmt.createIntBinding(CRITICAL_VALUE, AccessMode.WRITE);
            totalExposureBinding = reportFmt.createDoubleBinding(TOTAL_EXPOSURE_VALUE, AccessMode.RW);
            procedureNameBinding = reportFmt.createStringBinding(PROCEDURE_NAME, AccessMode.RW);
            tableNameBinding = reportFmt.createStringBinding(TABLE_NAME, AccessMode.RW);
            groupByBinding = reportFmt.createStringBinding(GROUP_BY, AccessMode.RW);

            // Without a group-by column, every record is counted under whatever key
            // Binding.NO_BINDING yields, which gives one shared group.
            totalCountGBE = new GroupByEngine(DQIStep.this.getGroupBy() == null ? Binding.NO_BINDING : DQIStep.this.in.getRecordFormat().createBinding(DQIStep.this.getGroupBy(), AccessMode.READ), ReportEntry.class);

            outputAllRecords = DQIStep.this.isOutputAllRecords();
        }

        /**
         * Copies of input columns are marked as read on the input side and written on the output
         * side; the rule columns past the input columns are not covered here.
         */
        private void initWriters() {
            IRecordFormat outFmt = out.getRecordFormat();
            IRecordFormat inFmt = in.getRecordFormat();

            ColumnInfo[] inCols = inFmt.getColumns();
            ColumnInfo[] outCols = outFmt.getColumns();

            // The array is sized by the input column count, so only the leading input columns of
            // the output record are filled by copying.
            writers = new Writer[inCols.length];

            for (int i = 0; i < inCols.length; i++) {
                writers[i] = new Writer(i);
                inCols[i].setUsage(AccessMode.READ);
                outCols[i].setUsage(AccessMode.WRITE);
            }
        }

        /**
         * Compiles the rules in order, so ruleInstances[i] corresponds to rules[i]; a failure in
         * any rule's setup propagates out of the constructor.
         */
        private void initRules(ExpressionCompiler c, IProcessContext context) throws Exception {
            ruleInstances = new RuleInstance[rules.length];
            for (int i = 0; i < rules.length; i++) {
                ruleInstances[i] = new RuleInstance(context, rules[i], c);
            }
        }

        /**
         * Processes the whole input queue, then writes the report once.
         */
        @Override
        public void run() throws Exception {
            // Clears all counters first, so a reused instance does not carry counts over from an
            // earlier run.
            resetReport();
            totalCountGBE.reset();
            IRecord[] recs;
            // A null batch marks the end of input; each record is then handled one by one.
            while ((recs = inQ.getBatch()) != null) {
                for (int i = 0; i < recs.length; i++) {
                    processRecord(recs[i]);
                }
            }
            flushReport();
        }

        /**
         * Example with rules A, B and C where the record matches A and B, passes A and fails B.
         * A's column is set true in the shared copy and A's success count rises. A separate copy
         * with B false and B's error assignments is sent at once. If outputAllRecords is set, the
         * shared copy follows. The any-rule total for the record's key rises by one. Returns
         * whether any rule matched.
         */
        private boolean processRecord(IRecord rec) throws Exception {
            boolean hasMatched = false;
            int validCount = 0;
            // Expressions take an array of records, so the single record is wrapped once and
            // reused for every rule.
            IRecord[] inRecs = new IRecord[]{rec};
            // copy input record to output record
            IRecord outRec = copyInputRecord(rec);

            for (int j = 0; j < ruleInstances.length; j++) { // for each rule instance
                RuleInstance inst = ruleInstances[j];

                // Rules whose condition is false or null are skipped entirely and add nothing to
                // any counter.
                if (inst.matches(inRecs)) {
                    hasMatched = true;

                    // A passing rule only marks the shared output copy; nothing is sent yet.
                    if (inst.isValid(inRecs)) { // evaluate rule
                        validCount++;
                        inst.processSuccess(rec, outRec); // update report entry
                    } else {
                        // create the output record and send it to the output queue
                        IRecord outRecFail = copyInputRecord(rec);
                        // Each failed rule gets its own copy, so a record failing two rules
                        // produces two output records, each with one rule column false.
                        inst.processFail(inRecs, outRecFail);
                        outQ.putBatch(new IRecord[]{outRecFail});
                    }
                    // Exposure and per-rule totals count every matched record, whether it passed
                    // or failed.
                    inst.calculateExposureValue(rec); // set the total exposure calculation
                    inst.accountRecord(rec); // update total count per rule
                }
            }
            if (validCount > 0 && outputAllRecords) { // send input record copy to the output queue when at least one rule passed
                outQ.putBatch(new IRecord[]{outRec});
            }
            // The any-rule total rises at most once per record, regardless of how many rules
            // matched.
            if (hasMatched) {
                ReportEntry e = totalCountGBE.getEntry(rec);
                e.totalCount++; // update number of processed records
            }
            
            return hasMatched;
        }

        /**
         * Produces a fresh output record with the input values copied by column position; rule
         * columns are left to the caller.
         */
        private IRecord copyInputRecord(IRecord rec) {
            IRecord outRec = out.getRecordFormat().createNewRecord();
            // copy original values
            for (int j = 0; j < writers.length; j++) {
                writers[j].write(rec, outRec);
            }
            return outRec;
        }

        // copy of input columns to output
        private class Writer {

            /**
             * Position of the column in both the input and the output record; the two agree
             * because calculateFormat copies the input columns first and in order.
             */
            private int index;

            Writer(int index) {
                this.index = index;
            }

            /**
             * Copies the raw value by index, without going through typed bindings.
             */
            void write(IRecord origRec, IRecord newRec) {
                newRec.internalSet(index, origRec.internalGet(index));
            }
        }

        /**
         * Emits one report row per rule and per group key seen by that rule. Example: for key X,
         * if 8 records matched some rule and rule A matched 5 of them and passed 3, A's row has
         * Success_Count 3, Total 8 and Total_Per_Rule 5.
         */
        private void flushReport() throws InterruptedException {
            IRecordFormat reportFmt = report.getRecordFormat();
            for (int i = 0; i < ruleInstances.length; i++) {
                RuleInstance inst = ruleInstances[i];
                // getEntries returns the map's value view; it is copied into an array before
                // report records are built.
                Collection tmp = inst.groupByEngine.getEntries();
                // Row order follows HashMap iteration, so it is not tied to input order.
                ReportEntry[] entries = (ReportEntry[]) tmp.toArray(new ReportEntry[tmp.size()]);
                for (int j = 0; j < entries.length; j++) {
                    IRecord r = reportFmt.createNewRecord();
                    Rule rule = inst.rule;

                    nameBinding.setString(r, rule.getName());
                    categoryBinding.setString(r, rule.getCategory());
                    criticalValueBinding.setInt(r, rule.getCriticalValue());
                    targetValueBinding.setInt(r, rule.getTargetValue());
                    codeBinding.setString(r, rule.getCode());
                    typeBinding.setString(r, rule.getType());
                    expressionBinding.setString(r, rule.getExpression());
                    descriptionBinding.setString(r, rule.getDescription());
                    shortDescriptionBinding.setString(r, rule.getShortDescription());
                    successCountBinding.set(r, BigInteger.valueOf(entries[j].successCount));
                    // The any-rule entry for this key exists, since the per-rule entry was only
                    // created for a matched record, which also created the shared entry.
                    ReportEntry totalCountEntry = totalCountGBE.getEntryForKey(entries[j].key);

                    // Total holds records that matched any rule for this key, while Total_Per_Rule
                    // holds those that matched this rule.
                    totalCountBinding.set(r, BigInteger.valueOf(totalCountEntry.totalCount));
                    totalCountPerRuleBinding.set(r, BigInteger.valueOf(entries[j].totalCount));
                    totalExposureBinding.setDouble(r, new BigDecimal(entries[j].exposureValue));
                    procedureNameBinding.set(r, rule.getProcedureName());
                    tableNameBinding.set(r, rule.getTableName());
                    // The group key is written as it was read from the group-by column.
                    groupByBinding.set(r, entries[j].key);
                    reportQ.putBatch(new IRecord[]{r});
                }
            }
        }

        /**
         * Clears each rule's per-key counters; the any-rule counters are cleared separately in
         * run.
         */
        private void resetReport() {
            for (int i = 0; i < ruleInstances.length; i++) {
                ruleInstances[i].reset();
            }
        }

        /**
         * Compiles each assignment against the given format, keeping the array order, which is
         * also the order of execution.
         */
        private ExpressionToColumnInstance[] createErrorAssignments(ErrorAssignment[] errorAssignments, IRecordFormat fmt, IProcessContext ctx) {
            ExpressionToColumnInstance[] ary = new ExpressionToColumnInstance[errorAssignments.length];
            for (int i = 0; i < ary.length; i++) {
                ary[i] = new ExpressionToColumnInstance(errorAssignments[i], fmt, ctx);
            }
            return ary;
        }

        /**
         * One configured rule with its compiled expressions, output bindings, error assignments
         * and its own per-key counters.
         */
        private class RuleInstance {

            private final IExpression.IExpressionInstance whenExpression;
            private final IExpression.IExpressionInstance expression;
            private final BooleanBinding okBinding;
            private final StringBinding codeBinding;
            private final StringBinding tableNameBinding;
            private final Rule rule;
            private final ExpressionToColumnInstance[] errAssignInstances;
            private final ExposureValueInstance exposureValueInstance;
            private final GroupByEngine groupByEngine;

            /**
             * Bindings come from the out format and expressions from the in format. The rule's
             * Boolean column is found by its code, so this relies on calculateFormat having added
             * that column.
             */
            RuleInstance(IProcessContext context, Rule rule, ExpressionCompiler c) throws Exception {
                okBinding = out.getRecordFormat().createBooleanBinding(rule.getCode(), AccessMode.WRITE);
                // Code and table-name bindings come from the step-level column settings and are
                // shared in meaning by all rules.
                codeBinding = StepCreationHelper.possiblyCreateStringWrBinding(DQIStep.this.out, DQIStep.this.getCodeColumn());
                tableNameBinding = StepCreationHelper.possiblyCreateStringWrBinding(DQIStep.this.out, DQIStep.this.getTableNameColumn());
                // Both the check and its condition are compiled against the input format.
                expression = createEI(rule.getExpression(), in.getRecordFormat(), c, context);
                whenExpression = createEI(rule.getWhen(), in.getRecordFormat(), c, context);
                errAssignInstances = TheInstance.this.createErrorAssignments(rule.getErrorAssignments(), out.getRecordFormat(), context);
                this.rule = rule;
                // Uses the same group-by column as the any-rule engine, so the keys can be matched
                // up in flushReport.
                groupByEngine = new GroupByEngine(DQIStep.this.getGroupBy() == null ? Binding.NO_BINDING : DQIStep.this.in.getRecordFormat().createBinding(DQIStep.this.getGroupBy(), AccessMode.READ), ReportEntry.class);
                // The exposure expression is compiled with FLOAT as its expected type; calculate
                // then reads its result as a BigDecimal.
                exposureValueInstance = new ExposureValueInstance(rule.getExposureValueExpression().compile(DataTypeEnum.FLOAT), context);
            }

            public void reset() {
                groupByEngine.reset();
            }

            /**
             * Compilation errors are turned into an unchecked exception here, so a bad expression
             * fails construction of the runtime instance.
             */
            private IExpression.IExpressionInstance createEI(String expr, IRecordFormat fmt, ExpressionCompiler c, IProcessContext ctx) {
                try {
                    return c.compile(expr).createInstance(ctx);
                } catch (ExpressionConfigException e) {
                    throw new IllegalStateException("can't happen: unable to compile expression '" + expr + "'");
                }
            }

            /**
             * Marks the rule false in the failure copy and writes the rule's code and table name
             * to the configured columns.
             */
            void processFail(IRecord[] inRecs, IRecord outRec) {
                okBinding.set(outRec, Boolean.FALSE);
                codeBinding.set(outRec, rule.getCode());
                tableNameBinding.set(outRec, rule.getTableName());

                // Default assignments run first, so a rule's own assignment to the same column
                // overwrites the default.
                for (int i = 0; i < defaultErrAssignInstances.length; i++) {
                    defaultErrAssignInstances[i].execute(inRecs, outRec);
                }

                for (int i = 0; i < errAssignInstances.length; i++) {
                    errAssignInstances[i].execute(inRecs, outRec);
                }
            }

            /**
             * Sets the rule's flag in the shared copy and counts a success under the record's
             * group key.
             */
            void processSuccess(IRecord rec, IRecord outRec) {
                okBinding.set(outRec, Boolean.TRUE); // report success in data
                ReportEntry e = groupByEngine.getEntry(rec);
                e.successCount++; // update success statistics
            }

            /**
             * Adds this record's exposure to the running sum for its key.
             */
            void calculateExposureValue(IRecord rec) {
                ReportEntry e = groupByEngine.getEntry(rec);
                e.exposureValue += exposureValueInstance.calculate(new IRecord[]{rec}); // update exposure calculation statistics
            }

            /**
             * Counts a matched record under its key, whether it passed or failed.
             */
            public void accountRecord(IRecord rec) {
                ReportEntry e = groupByEngine.getEntry(rec);
                e.totalCount++;
            }

            /**
             * Only an exact Boolean true counts as a pass; a null or false result is a failure.
             */
            boolean isValid(IRecord[] inRecs) {
                return Boolean.TRUE.equals(expression.evaluate(inRecs));
            }

            /**
             * A null condition result is treated as not matching.
             */
            boolean matches(IRecord[] inRecs) {
                Object res = whenExpression.evaluate(inRecs);
                return res != null && (Boolean) res;
            }
        }

        /**
         * Evaluates an expression over the input records and stores the result in one output
         * column.
         */
        private class ExpressionToColumnInstance {

            private final Binding binding;
            private final IExpression.IExpressionInstance expression;

            public ExpressionToColumnInstance(ErrorAssignment assignment, IRecordFormat fmt, IProcessContext ctx) {
                binding = fmt.createBinding(assignment.getColumn(), AccessMode.RW);
                // The expression is compiled for the target column's data type, so its value can
                // be set through the generic binding.
                IExpression expr = assignment.getExpression().compile(fmt.getColumnByName(assignment.getColumn()).getType().toEnum());
                expression = expr.createInstance(ctx);
            }

            /**
             * The value is written as evaluated; a null result is passed to the binding unchanged.
             */
            public void execute(IRecord[] recs, IRecord outRec) {
                Object value = expression.evaluate(recs);
                binding.set(outRec, value);
            }
        }

        /**
         * Wraps the exposure expression so each matched record adds a double to the rule's sum.
         */
        private class ExposureValueInstance {

            private final IExpression.IExpressionInstance expression;

            public ExposureValueInstance(IExpression expr, IProcessContext ctx) {
                expression = expr.createInstance(ctx);
            }

            /**
             * A null result counts as zero. Example: values 2.5, null and 1.0 sum to 3.5 for that
             * key.
             */
            public double calculate(IRecord[] recs) {
                BigDecimal d = (BigDecimal) expression.evaluate(recs);
                if (d == null) {
                    return 0;
                }
                return d.doubleValue();
            }
        }
    }

    // Keeps one ReportEntry per distinct group-by value, created on first use.
    private class GroupByEngine {

        private final Binding keyBinding;
        /**
         * The key is the bound column value; HashMap allows a null key, so a missing value gets
         * its own group.
         */
        private final Map store = new HashMap();

        public GroupByEngine(Binding keyBinding, Class entryType) {
            this.keyBinding = keyBinding;
        }

        /**
         * Returns null for a key that was never seen; it does not create an entry.
         */
        public ReportEntry getEntryForKey(Object key) {
            return (ReportEntry) store.get(key);
        }

        /**
         * Looks up the record's key and creates a zeroed entry for it when absent, so callers can
         * increment counters directly.
         */
        public ReportEntry getEntry(IRecord rec) {
            Object key = keyBinding.get(rec);
            ReportEntry e = (ReportEntry) store.get(key);
            if (e == null) {
                e = new ReportEntry(key);
                store.put(key, e);
            }
            return e;
        }

        /**
         * Drops all entries; the next getEntry starts every key from zero again.
         */
        public void reset() {
            store.clear();
        }

        /**
         * The returned collection is the map's live view, not a copy.
         */
        public Collection getEntries() {
            return store.values();
        }
    }

    // Counters for one group key. successCount and exposureValue are used only by the per-rule
    // engines. totalCount means matched records in a per-rule engine and records matched by any
    // rule in the shared engine.
    private class ReportEntry {

        final Object key;
        long totalCount = 0;
        long successCount = 0;
        double exposureValue = 0;

        public ReportEntry(Object key) {
            this.key = key;
        }
    }
}
