/*
 * Builds an output record format from the input format by dropping the listed columns and adding
 * typed columns computed by expressions, then converts every record into it, either as a
 * queue-driven step or as a Spark map. Both the listener on the input endpoint and
 * onPropertiesChanged call refreshFormat, so the output endpoint's format follows input changes as
 * well as configuration edits. At run time createConverts pairs each kept output column with the
 * input column of the same name, then appends one expression entry per added column. TheInstance
 * and the Spark runtime apply those entries in that order to each record. validate reports
 * duplicate names and added columns that clash with input columns that are not removed.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.column.ColumnRef;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SimpleSparkDriver;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

@Algorithm(largeIcon = "icons/AlterFormat.large.png", category = @AlgorithmCategory("category.flow_control"))
public class AlterFormat extends ComplexStepConfigBase implements IValidatedConfigElement, ISparkStep {
    /**
     * Shared empty array used by the setter instead of null, so every loop over addedColumns can
     * read its length without a null check.
     */
    private static final AddedColumn[] NOADDED = new AddedColumn[0];
    private AddedColumn[] addedColumns = NOADDED;
    private ColumnRef[] removedColumns = ColumnRef.EMPTY;

    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    private final EndPoint out = new EndPoint(this, "out", false, false, 1);

    public AlterFormat() {
        super(null);
        // Keeps the output format in step with every later input format change; the
        // onPropertiesChanged call at the end computes the first output format from whatever input
        // format exists, possibly none.
        in.addRecordFormatListener(new IRecordFormatListener() {
            @Override
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                refreshFormat(newFormat);
            }
        });
        onPropertiesChanged();
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        refreshFormat(in.getRecordFormat());
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
        // The names cross over: qOut is the queue input endpoint mapped to the out endpoint
        // (records are put into it), and qIn is the queue output endpoint mapped to in (records
        // are taken from it).
        IQueueInputEndpoint qOut = null;
        IQueueOutputEndpoint qIn = null;
        // Each mapping must refer to in or out, and any other endpoint throws; if one endpoint is
        // mapped twice, the later mapping wins.
        for (int i = 0; i < epm.length; i++)
            if (epm[i].getEndPoint() == out)
                qOut = epm[i].getQueueInputEndpoint();
            else if (epm[i].getEndPoint() == in)
                qIn = epm[i].getQueueOutputEndpoint();
            else
                throw new IllegalStateException("unknown endpoint found: " + epm[i].getEndPoint().toString());
        AssertUtil.assertNotNull(qIn, "in queue not connected?");
        AssertUtil.assertNotNull(qOut, "out queue not connected?");

        // The format last set by refreshFormat, so the records created and the column indices in
        // the converts both describe the same layout.
        IRecordFormat outFmt = out.getRecordFormat();
        return new TheInstance(qIn, qOut, outFmt, createConverts(context.getProcessContext()));
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        // Uses the same output format and convert list as the queue-based step, so both execution
        // paths produce identical records.
        IRecordFormat outFmt = out.getRecordFormat();
        return new AlterFormatSparkRuntime(outFmt, createConverts(ac.getProcessContext()));
    }

    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        return new AlterFormatSparkDriver();
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[]{in, out};
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        IRecordFormat fmt = in.getRecordFormat();

        if (out.getRecordFormat() != null)
            ctx.getMessages().addMessages(out.getRecordFormat().validate(this));

        // Null names are skipped, and only the second and later occurrences are reported, e.g.
        // removed [a, b, a] gives one error at index 2.
        Set<String> rmSet = new HashSet<String>();
        for (int i = 0; i < removedColumns.length; i++) {
            String name = removedColumns[i].getName();
            if (name != null && !rmSet.add(name))
                ctx.addMessage(Severity.ERROR, "tasks.alterformat.removed_dupl", new Object[]{name}, path.addProperty("removedColumns").addIndex(i).addProperty("name").getPath());
        }

        Set<String> addSet = new HashSet<String>();
        // An added name clashes only if the input still keeps it: with input {id, name} and
        // removed {name}, adding name passes but adding id reports added_found.
        for (int i = 0; i < addedColumns.length; i++) {
            String name = addedColumns[i].getName();
            if (name == null)
                continue;
            if (!addSet.add(name))
                ctx.addMessage(Severity.ERROR, "tasks.alterformat.added_dupl", new Object[]{name}, path.addProperty("addedColumns").addIndex(i).addProperty("name").getPath());
            else if (fmt != null && fmt.getColumnByName(name) != null && !rmSet.contains(name))
                ctx.addMessage(Severity.ERROR, "tasks.alterformat.added_found", new Object[]{name}, path.addProperty("addedColumns").addIndex(i).addProperty("name").getPath());
        }
    }

    /**
     * Rebuilds the output format from fmt (which may be null) and the current added and removed
     * lists, and sets it on out only if it differs from the current one.
     */
    private void refreshFormat(final IRecordFormat fmt) {
        // both lists are empty?
        if (removedColumns.length == 0 && addedColumns.length == 0) {
            // same format as in
            out.setRecordFormat(fmt);
            return;
        }
        // A non-null input format must implement IUpdateableRowFormat, otherwise the cast throws
        // ClassCastException.
        IUpdateableRowFormat o;

        // start from the input format
        if (fmt != null)
            // copy the input format
            o = ((IUpdateableRowFormat) fmt).createCopy(true);
        else
            // otherwise, no metadata
            o = new StandardRecordFormat();

        // prepare hash for columns to remove
        Set<String> removed = new HashSet<String>();
        // Only names present in the copy go into removed, so removing an unknown column is
        // silently ignored.
        for (int i = 0; i < removedColumns.length; i++) {
            String name = removedColumns[i].getName();
            if (name != null && o.getColumnByName(name) != null)
                removed.add(name);
        }

        // process added columns...
        for (int i = 0; i < addedColumns.length; i++) {
            // Added columns are skipped when they lack a name or type, clash with a kept input
            // column, or have an expression whose type cannot be converted to the column type.
            AddedColumn ac = addedColumns[i];
            String name = ac.getName();
            DataType ct = ac.getType();

            // of course, we have to have column name and type
            if (name == null || ct == null)
                continue;

            // and column must not be already in
            if (o.getColumnByName(name) != null && !removed.contains(name))
                continue;

            // see if we can compile the expr
            IExpression expr = ExpressionWrapper.safeCompile(ac.getExpression(), null);
            // a column whose expression does not compile is still added
            if (expr != null) {
                // the expression type has to be convertable to the column type
                if (!CastUtil.isConvertable(expr.getType(), ct.toEnum()))
                    continue;
            }

            // make column info with type & access mode
            ColumnInfo ci = new ColumnInfo(ct, name, AccessMode.RW);

            // is this column removed?
            if (removed.remove(name)) {
                // yes, so replace it with new column info with the same name
                int idx = findIndex(o.getColumns(), name);
                // The index is looked up again on each pass because earlier replacements or
                // additions may have changed the column list.
                if (idx >= 0)
                    o.replaceColumn(idx, ci);
            } else {
                // no, just add a new column
                o.addColumn(o.getColumnCount(), ci);
            }
        }

        // remove remaining col ids
        for (String name : removed) {
            // The index is searched again for each name because every removal shifts the positions
            // of later columns.
            int idx = findIndex(o.getColumns(), name);
            if (idx < 0) continue;
            o.removeColumn(idx);
        }

        // lock the format
        o.lock();

        // finally set out format to o, unless it is unchanged
        IRecordFormat oldFmt = out.getRecordFormat();
        // Leaves out untouched when the rebuilt format has the same class and equal columns as the
        // current one.
        if (oldFmt != null && o.getClass() == oldFmt.getClass() && o.equalsFmt(oldFmt)) return;
        out.setRecordFormat(o);
    }

    /**
     * Needs both the input and output formats to be set, because their columns are read without
     * null checks; a null removed name just goes into the set.
     */
    private ConvertEntry[] createConverts(IProcessContext ctx) {
        // build remove set
        Set<String> removed = new HashSet<String>();
        for (int i = 0; i < removedColumns.length; i++) {
            removed.add(removedColumns[i].getName());
        }
        // get current out format
        IRecordFormat outFmt = out.getRecordFormat();
        ColumnInfo[] outCols = outFmt.getColumns();

        // prepare convert list
        Collection<ConvertEntry> out = new ArrayList<ConvertEntry>(outCols.length);
        // convert from in to out column array
        ColumnInfo[] inCols = in.getRecordFormat().getColumns();
        // Output columns named in removedColumns are not copied, so a replaced column is filled
        // only by its expression; added names missing from the input give -1 and are skipped.
        // Example: in [id, name, age], name removed and re-added, gives copies 0→0 and 2→2.
        for (int i = 0; i < outCols.length; i++) {
            String name = outCols[i].getName();
            if (!removed.contains(name)) {
                // try to find copied column
                int idx = findIndex(inCols, name);
                // only if found
                if (idx >= 0)
                    out.add(new CopyColumn(idx, i));
            }
        }
        // Expression entries come after all copies, one per configured added column, each built
        // against the output format; they therefore run on a record whose copied columns are
        // already filled.
        for (int i = 0; i < addedColumns.length; i++)
            out.add(new ExpressionColumn(addedColumns[i].createRuntime(outFmt, ctx)));

        return out.toArray(new ConvertEntry[out.size()]);
    }

    /**
     * Linear scan returning the first column whose name equals name, or -1; name must not be null
     * because equals is called on it.
     */
    private static int findIndex(ColumnInfo[] cols, String name) {
        for (int i = 0; i < cols.length; i++)
            if (name.equals(cols[i].getName()))
                return i;
        return -1;
    }

    @Expanded
    @PropertyTab(value = "propertyCategory.alterFormat.addedColumns", priority = 105)
    public AddedColumn[] getAddedColumns() {
        return addedColumns;
    }

    /**
     * Null is stored as the empty array so the field is never null.
     */
    public void setAddedColumns(AddedColumn[] addedColumns) {
        this.addedColumns = addedColumns == null ? NOADDED : addedColumns;
    }

    @Expanded
    @PropertyTab(value = "propertyCategory.alterFormat.removedColumns", priority = 106)
    public ColumnRef[] getRemovedColumns() {
        return removedColumns;
    }

    /**
     * Same null-to-empty rule as for added columns, using ColumnRef.EMPTY.
     */
    public void setRemovedColumns(ColumnRef[] removedColumns) {
        this.removedColumns = removedColumns == null ? ColumnRef.EMPTY : removedColumns;
    }

    /**
     * One step of turning an input record into an output record; an entry writes only into out.
     */
    private static abstract class ConvertEntry {
        abstract void convert(IRecord in, IRecord out);
    }

    private static class CopyColumn extends ConvertEntry {
        private final int srcIndex;
        private final int dstIndex;

        private CopyColumn(int srcIndex, int dstIndex) {
            this.srcIndex = srcIndex;
            this.dstIndex = dstIndex;
        }

        @Override
        void convert(IRecord in, IRecord out) {
            // Copies the stored internal value as is, with no type conversion, from the input
            // index to the output index.
            out.internalSet(dstIndex, in.internalGet(srcIndex));
        }
    }

    private static class ExpressionColumn extends ConvertEntry {
        private final ColumnAssignRuntime runtime;

        private ExpressionColumn(ColumnAssignRuntime runtime) {
            this.runtime = runtime;
        }

        @Override
        void convert(IRecord in, IRecord out) {
            // The input record is passed as the only source record for the expression.
            runtime.execute(out, new IRecord[]{in});
        }
    }

    public static class TheInstance extends ComplexStepBase {
        private final IQueueInputEndpoint qOut;
        private final IQueueOutputEndpoint qIn;
        private final IRecordFormat outFmt;
        private final ConvertEntry[] converts;

        public TheInstance(IQueueOutputEndpoint in, IQueueInputEndpoint out, IRecordFormat outFmt, ConvertEntry[] converts) {
            this.qIn = in;
            this.qOut = out;
            this.outFmt = outFmt;
            this.converts = converts;
        }

        @Override
        public void run() throws Exception {
            IRecord[] batch;

            // Loops until getBatch returns null, converting each record in place in the same array
            // before passing the batch on.
            while ((batch = qIn.getBatch()) != null) {
                for (int i = 0; i < batch.length; i++)
                    batch[i] = convertRecord(batch[i]);
                qOut.putBatch(batch);
            }
        }

        private IRecord convertRecord(IRecord record) {
            // The new record is created from the source record, and its record id is copied
            // explicitly before the converts fill in the values.
            IRecord newRec = outFmt.createNewRecord(record);
            newRec.setRecordId(record.getRecordId());
            for (int i = 0; i < converts.length; i++)
                converts[i].convert(record, newRec);
            return newRec;
        }
    }

    private static class AlterFormatSparkRuntime implements ISparkRuntime {
        private final IRecordFormat outFmt;
        private final ConvertEntry[] converts;

        private AlterFormatSparkRuntime(IRecordFormat outFmt, ConvertEntry[] converts) {
            this.outFmt = outFmt;
            this.converts = converts;
        }

        private SparkRecord apply(SparkRecord rec) {
            // The output has one value slot per output column and keeps the source's record id and
            // outer record.
            SparkRecord output = new SparkRecord(rec.getRecordId(), new Object[outFmt.getColumns().length], rec.getOuterRecord());
            for (ConvertEntry ce : converts)
                ce.convert(rec, output);
            return output;
        }
    }

    private static class AlterFormatSparkDriver extends SimpleSparkDriver {
        @Override
        protected IRdd<SparkRecord> apply(ISparkStepRuntimeContext ctx, IRdd<SparkRecord> rdd) {
            return applyRecords(ctx, rdd);
        }

        /**
         * Maps each record through the AlterFormatSparkRuntime that the wrapper supplies for the
         * step context.
         */
        private static IRdd<SparkRecord> applyRecords(ISparkStepRuntimeContext ctx, IRdd<SparkRecord> rdd) {
            return rdd.map(new FunctionCtxWrap<SparkRecord, SparkRecord, AlterFormatSparkRuntime>(ctx) {
                @Override
                protected SparkRecord call(SparkRecord arg, AlterFormatSparkRuntime rtm) throws Exception {
                    return rtm.apply(arg);
                }
            });
        }
    }
}
