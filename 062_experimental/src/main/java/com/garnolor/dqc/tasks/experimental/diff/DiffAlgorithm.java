package com.garnolor.dqc.tasks.experimental.diff;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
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
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.components.Key;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.merge.ColumnDefinition;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Diff algorithm.
 * Reads records from both sources and looks for matching keys.
 */
@Algorithm(largeIcon = "icons/Diff.large.png", smallIcon = "icons/Diff.small.png", category = @AlgorithmCategory("category.flow_control"))
public class DiffAlgorithm extends ComplexStepConfigBase implements IValidatedConfigElement {

    private static final int DEFBUFSIZE = 20;
    /**
     * The output has one input endpoint, fed by both inputs; each input is read by its own reader
     * thread.
     */
    private final EndPoint out = new EndPoint(this, "out", false, false, 1);
    private final EndPoint lIn = new EndPoint(this, "in_left", true, false, 1);
    private final EndPoint rIn = new EndPoint(this, "in_right", true, false, 1);

    private final IExpressionCompiler lComp;
    private final IExpressionCompiler rComp;
    private final IExpressionCompiler compiler;

    private final Key leftKey = new Key();
    private final Key rightKey = new Key();
    private ExpressionWrapper leftOrderColumn;
    private ExpressionWrapper rightOrderColumn;
    private ColumnDefinition[] columnDefinitions = new ColumnDefinition[0];
    private int bufferSize = DEFBUFSIZE;


    /**
     * Create new instance
     */
    public DiffAlgorithm() {
        super(null);
        final DotSourceProvider dsp = new DotSourceProvider();
        dsp.addSource(new EndPointDotSource(lIn, lIn.getName()));
        dsp.addSource(new EndPointDotSource(rIn, rIn.getName()));
        this.compiler = new ExpressionCompiler(dsp);
        this.lComp = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{new EndPointDotSource(lIn)}));
        this.rComp = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{new EndPointDotSource(rIn)}));

        // The output format is rebuilt whenever either input format changes, because column
        // definition types may be inferred from expressions over the inputs.
        final IRecordFormatListener rfl = new IRecordFormatListener() {
            @Override
            public void recordFormatChanged(final IRecordFormat oldFormat, final IRecordFormat newFormat) {
                setOutputFormat();
            }
        };
        lIn.addRecordFormatListener(rfl);
        rIn.addRecordFormatListener(rfl);
    }


    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[]{lIn, rIn, out};
    }

    @Override
    public IComplexStep createComplexStep(final EndPointMapping[] epm, final IAlgorithmContext context) throws Exception {
        // The order of queues matters: left input, right input, then output.
        return new TheInstance(findOutQueue(lIn, epm), findOutQueue(rIn, epm), findInQueue(out, epm, true), out.getRecordFormat(), context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(final IValidationContext ctx, final PathContext path) {
        // Exactly one order column set is an error; the message points at whichever one is
        // missing.
        if ((leftOrderColumn == null)!=(rightOrderColumn == null)) {
            ctx.addMessage(Severity.ERROR, "literal:Order columns must be both defined", new Object[0], path.addProperty(leftOrderColumn == null ? "leftOrderColumn" : "rightOrderColumn"));
        } else if (leftOrderColumn!=null) {
            IExpression e = ExpressionWrapper.safeCompile(leftOrderColumn, null);
            // The type check is skipped when the left expression does not compile or has the null
            // type.
            if (e!=null && !e.getType().isNull()) {
                RuntimeDataType ct = e.getType();
                e = ExpressionWrapper.safeCompile(rightOrderColumn, null);
                if (e!=null && !ct.equals(e.getType())) {
                    ctx.addMessage(Severity.ERROR, "literal:Order columns must be both of same type", new Object[0], path.addProperty("rightOrderColumn"));
                }
            }
        }

        validateDefinitions(ctx, path);
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        setOutputFormat();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IExpressionCompiler getCompilerFor(final String propertyPath) {
        // Left key and order expressions see only the left input, right ones only the right input;
        // all other properties, such as column definitions, see both inputs by endpoint name.
        if (propertyPathMatches("/leftKey/**", propertyPath) || propertyPathMatches("/leftOrderColumn", propertyPath)) {
            return this.lComp;
        }
        if (propertyPathMatches("/rightKey/**", propertyPath) || propertyPathMatches("/rightOrderColumn", propertyPath)) {
            return this.rComp;
        }
        return this.compiler;
    }


    /**
     * Builds the output record format from the column definitions.
     */
    private void setOutputFormat() {
        final Set<String> names = new HashSet<>();
        final StandardRecordFormat srf = new StandardRecordFormat();
        for (final ColumnDefinition def : columnDefinitions) {
            final String name = StringUtil.trimToNull(def.getName());
            // Blank names and repeated names are skipped, so only the first definition of a name
            // adds an output column; validateDefinitions reports the duplicates.
            if ((name != null) && names.add(name)) {
                RuntimeDataType type = RuntimeDataType.from(def.getType());
                // Without a declared type, the type comes from compiling the expression; a column
                // whose type still cannot be determined is left out of the output format.
                if (type.isNull()) {
                    final IExpression expr = ExpressionWrapper.safeCompile(def.getExpression(), null);
                    if (expr!=null) {
                        type = expr.getType();
                    }
                }
                if (!type.isNull()) {
                    srf.addColumn(new ColumnInfo(type, name, AccessMode.RW));
                }
            }
        }
        // The format is locked before publishing so its columns cannot change afterwards.
        srf.lock();
        out.setRecordFormat(srf);
    }

    private void validateDefinitions(final IValidationContext ctx, PathContext path) {
        final Set<String> names = new HashSet<>();
        path = path.addProperty("columnDefinitions");
        for (int i = 0; i < columnDefinitions.length; i++) {
            final ColumnDefinition def = columnDefinitions[i];
            if (!names.add(def.getName())) {
                ctx.addMessage(Severity.ERROR, "tasks.vmerger.err_cd_name_duplicated", new Object[]{def.getName()}, path.addIndex(i).addProperty("name"));
            }
        }
    }

    /**
     * @return the leftKey
     */
    public Key getLeftKey() {
        return leftKey;
    }

    /**
     * @return the rightKey
     */
    public Key getRightKey() {
        return rightKey;
    }

    /**
     * @return the leftOrderColumn
     */
    @Expression(simple = true)
    public ExpressionWrapper getLeftOrderColumn() {
        return leftOrderColumn;
    }

    /**
     * @param leftOrderColumn the leftOrderColumn to set
     */
    public void setLeftOrderColumn(final ExpressionWrapper leftOrderColumn) {
        this.leftOrderColumn = leftOrderColumn;
    }

    /**
     * @return the rightOrderColumn
     */
    @Expression(simple = true)
    public ExpressionWrapper getRightOrderColumn() {
        return rightOrderColumn;
    }

    /**
     * @param rightOrderColumn the rightOrderColumn to set
     */
    public void setRightOrderColumn(final ExpressionWrapper rightOrderColumn) {
        this.rightOrderColumn = rightOrderColumn;
    }

    /**
     * @return the columnDefinitions
     */
    public ColumnDefinition[] getColumnDefinitions() {
        return columnDefinitions;
    }

    /**
     * @param columnDefinitions the columnDefinitions to set
     */
    public void setColumnDefinitions(final ColumnDefinition[] columnDefinitions) {
        // A null array is stored as empty so iteration never needs a null check.
        this.columnDefinitions = columnDefinitions == null ? new ColumnDefinition[0] : columnDefinitions;
    }

    /**
     * @return the bufferSize
     */
    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * @param bufferSize the bufferSize to set
     */
    public void setBufferSize(final int bufferSize) {
        // Zero or negative sizes fall back to the default of 20.
        this.bufferSize = bufferSize <= 0 ? DEFBUFSIZE : bufferSize;
    }

    private class TheInstance extends ComplexStepBase {

        private final TheReader[] readers = new TheReader[2];
        private final QueueBatcher out;
        private final IRecordFormat outFmt;
        private final IProcessContext pc;
        private final ColumnAssignRuntime[] columnRuntimes;
        /**
         * Buffers are sized from the configured bufferSize at instance creation; index 0 is the
         * left input, 1 the right.
         */
        private final Buffer[] bufs = new Buffer[]{new Buffer(bufferSize), new Buffer(bufferSize)};

        private boolean useOrder = true;
        private Exception exception = null;

        public TheInstance(final IQueueOutputEndpoint qLIn, final IQueueOutputEndpoint qRIn, final IQueueInputEndpoint qOut, final IRecordFormat outFmt, final IAlgorithmContext ac) {
            this.pc = ac.getProcessContext();
            this.readers[0] = createReader(0, leftKey, leftOrderColumn, pc, qLIn);
            this.readers[1] = createReader(1, rightKey, rightOrderColumn, pc, qRIn);
            // Output records are sent in batches of 100.
            this.out = new QueueBatcher(qOut, 100);
            this.outFmt = outFmt;
            this.columnRuntimes = new ColumnAssignRuntime[columnDefinitions.length];
            for (int i = 0; i < columnRuntimes.length; i++) {
                columnRuntimes[i] = columnDefinitions[i].createRuntime(outFmt, pc);
            }
        }

        /**
         * Creates a new reader.
         *
         * @param lr 0=left, 1=right
         * @param key key to use
         * @param ord expression for ordering records
         * @param pc {@link IProcessContext}
         * @param qIn queue to read from
         * @return the reader
         */
        private TheReader createReader(final int lr, final Key key, final ExpressionWrapper ord, final IProcessContext pc, final IQueueOutputEndpoint qIn) {
            final IExpression oe = ExpressionWrapper.safeCompile(ord, null);
            if (oe == null) {
                useOrder = false;
                // An empty key prefix is passed to the key runtime for both sides, so left and
                // right keys are compared as plain strings.
                return new TheReader(lr, new KeyRuntime(key, "", pc), null, bufs[lr], qIn);
            } else {
                return new TheReader(lr, new KeyRuntime(key, "", pc), oe.createInstance(pc), bufs[lr], qIn);
            }
        }


        /** {@inheritDoc} */
        @Override
        public void run() throws Exception {
            readers[0].start();
            readers[1].start();
            // useOrder is cleared in createReader when either order expression fails to compile or
            // is unset, so ordering is used only if both sides have one.
            try {
                if (useOrder) {
                    readBuffersUseOrder();
                } else {
                    readBuffers();
                }
            } catch (final Exception e) {
                readers[0].interrupt();
                readers[1].interrupt();
                throw e;
            } finally {
                // The output is closed before joining the readers; readers may still emit keyless
                // records through output concurrently only until their input ends, and both have ended
                // once the merge loop returns.
                out.close();
                readers[0].join();
                readers[1].join();
            }
            for (final TheReader r : readers) {
                if (r.exception != null) {
                    throw r.exception;
                }
            }
        }

        /**
         * Reads both (left and right) buffers as soon as they contain any entries.<br>
         * Keys from the current buffer are searched in the other one. If found, both records
         * are passed to output together and the roles of the buffers are swapped. If not, the
         * record is passed to output alone. When the current input is finished, the remaining
         * records of the other one are passed to the output.
         *
         * @throws InterruptedException if interrupted while waiting for a buffer
         */
        private void readBuffers() throws InterruptedException {
            final IRecord[] recs = new IRecord[2];
            int lr = 0;
            int rl = 1;
            Entry e;
            // The current side is drained while the other is searched by key; after a match the
            // roles swap, so the side that just produced the matched partner drives next.
            while ((e = bufs[lr].popFirst())!=null) {
                recs[lr] = e.rec;
                final Entry re = bufs[rl].pop(e.key);
                if (re == null) {
                    recs[rl] = null;
                } else {
                    recs[rl] = re.rec;
                    lr = rl;
                    rl = 1-lr;
                }
                output(recs);
            }
            // The current side is exhausted, so only records left in the other buffer remain, each
            // output alone.
            recs[lr] = null;
            while ((e = bufs[rl].popFirst())!=null) {
                recs[rl] = e.rec;
                output(recs);
            }
        }

        /**
         * Reads both buffers ordered by order key.
         *
         * @throws InterruptedException if interrupted while waiting for a buffer
         */
        private void readBuffersUseOrder() throws InterruptedException {
            final IRecord[] recs = new IRecord[2];
            while (true) {
                final Entry el = bufs[0].getFirst();
                final Entry er = bufs[1].getFirst();
                // Both heads are peeked without removal so the smaller order value is taken first;
                // 0 is returned only when both inputs are exhausted and empty, which ends the
                // loop.
                final int c = compare(el, er);
                if (c == 0) {
                    break;
                }
                // The side with the smaller order value drives; its partner is searched by key in
                // the other buffer, and unmatched records go out with the other slot null.
                final int lr = c < 0 ? 0 : 1;
                final int rl = 1-lr;
                final Entry e = bufs[lr].popFirst();
                recs[lr] = e.rec;
                final Entry re = bufs[rl].pop(e.key);
                if (re == null) {
                    recs[rl] = null;
                } else {
                    recs[rl] = re.rec;
                }
                output(recs);
            }
        }

        /**
         * Compares two entries.
         * A <b>null</b> entry goes after any non-null one, an entry with <b>null</b> order
         * goes after an entry with non-null order; ties put the left entry first.
         *
         * @param el left entry
         * @param er right entry
         * @return 0 if both entries are null, -1 if el goes first, 1 if er goes first
         */
        private int compare(final Entry el, final Entry er) {
            if (el == null) {
                return er == null ? 0 : 1;
            }
            if (er == null) {
                return -1;
            }
            if (el.ord == null) {
                // Records without an order value sort after those with one; two null orders pick
                // the left side.
                return er.ord == null ? -1 : 1;
            }
            if (er.ord == null) {
                return -1;
            }
            // Order values are compared as raw Comparable, so both order expressions must yield
            // the same runtime type, which validate checks; an equal value resolves to the left
            // side because ties return -1.
            return ((Comparable)el.ord).compareTo(er.ord)<=0 ? -1 : 1;
        }

        /**
         * Passes a new record with data from recs to the output.
         *
         * @param recs input records
         * @throws InterruptedException in case of exception/interruption in output connection
         */
        private void output(final IRecord[] recs) throws InterruptedException {
            final IRecord outRec = outFmt.createNewRecord();
            // Each column assignment receives both records; on a side with no match the
            // corresponding record is null.
            for (final ColumnAssignRuntime car : columnRuntimes) {
                car.execute(outRec, recs);
            }
            out.addRecord(outRec);
        }

        /**
         * Reader. Dedicated thread is started for each input buffer.
         * It reads the input continuously and puts read records into their buffers.
         * When it's done, it declares eof on this buffer.
         */
        private class TheReader extends Thread {
            private final int lr;
            private final KeyRuntime kr;
            private final IExpression.IExpressionInstance ordExp;
            private final Buffer buf;
            private final IQueueOutputEndpoint qIn;
            private final IRecord[] recA = new IRecord[1];
            private Exception exception = null;

            private TheReader(final int lr, final KeyRuntime kr, final IExpression.IExpressionInstance ordExp, final Buffer buf, final IQueueOutputEndpoint qIn) {
                this.lr = lr;
                this.kr = kr;
                this.ordExp = ordExp;
                this.buf = buf;
                this.qIn = qIn;
            }

            @Override
            public void run() {
                // This array is owned by the reader thread, separate from the merge thread's
                // array, because output is called from both threads.
                final IRecord[] recs = new IRecord[2];
                try {
                    IRecord[] batch;
                    while ((batch = qIn.getBatch())!=null) {
                        for (final IRecord rec : batch) {
                            // Records whose key cannot be built are never buffered; they go
                            // straight to output from this reader thread with the other side left
                            // null.
                            final String key = kr.constructKey(rec, null);
                            if (key == null) {
                                recs[lr] = rec;
                                output(recs);
                            } else {
                                buf.push(new Entry(key, rec, getOrder(rec)));
                            }
                        }
                    }
                } catch (final Exception e) {
                    // The failure is stored on the reader and rethrown by the merge thread after join.
                    exception = e;
                } finally {
                    // eof is declared even on failure so the merge thread waiting on this buffer
                    // is released instead of blocking forever.
                    buf.eof();
                }
                qIn.close();
            }

            /**
             * Returns order for the record.
             *
             * @param rec record
             * @return order for record or null if expression was not created (not set)
             */
            private Object getOrder(final IRecord rec) {
                if (ordExp != null) {
                    // recA is reused for every evaluation, so getOrder is only safe from this
                    // reader's own thread.
                    recA[0] = rec;
                    return ordExp.evaluate(recA);
                }
                return null;
            }
        }
    }

    /**
     * Buffer with blocking interface. Pushing to a full buffer or reading from an empty one
     * blocks the thread until the buffer become ready.
     */
    private static class Buffer {
        private final int maxSize;
        private final LinkedList<Entry> data = new LinkedList<>();
        private boolean eof = false;

        public Buffer(final int maxSize) {
            super();
            this.maxSize = maxSize;
        }

        /**
         * Pushes an entry - if the buffer is full it is blocked until the data can be added.
         *
         * @param ent entry to add
         * @throws InterruptedException
         */
        public synchronized void push(final Entry ent) throws InterruptedException {
            waitIfFull();
            data.add(ent);
            // Wakes a consumer blocked in popFirst, getFirst or waitIfNotFull; only one waiter is
            // ever woken, which holds because each buffer has exactly one producer and one
            // consumer thread.
            notify();
        }

        /**
         * Declare eof.
         */
        public synchronized void eof() {
            eof = true;
            notify();
        }

        /**
         * Pops an entry or null if no such entry in the buffer exists. Blocks until the buffer is full or eof is declared.
         *
         * @param key key
         * @return if such key is in the map, returns it. Null if not.
         * @throws InterruptedException
         */
        public synchronized Entry pop(final String key) throws InterruptedException {
            // With bufferSize 20, a right record is only looked up after 20 right entries are
            // buffered (or the right input ended), so keys further apart than the window are
            // output unmatched on both sides.
            waitIfNotFull();
            for (final Iterator<Entry> it = data.iterator();it.hasNext();) {
                final Entry e = it.next();
                if (key.equals(e.key)) {
                    it.remove();
                    // Removing an entry frees space, so the reader blocked in waitIfFull is woken.
                    notify();
                    return e;
                }
            }
            return null;
        }

        /**
         * Pops first entry. If buffer is empty and eof is not declared, waits for content.
         *
         * @return first entry or null if buffer is empty and eof was declared
         */
        public synchronized Entry popFirst() throws InterruptedException {
            while (data.isEmpty()) {
                if (eof) {
                    return null;
                }
                // Returns null only when the buffer is empty and eof was declared; entries left
                // after eof are still handed out first.
                wait();
            }
            final Entry e = data.removeFirst();
            notify();
            return e;
        }

        /**
         * Returns first entry. If buffer is empty and eof is not declared, waits for content.
         *
         * @return first entry or null if buffer is empty and eof was declared
         */
        public synchronized Entry getFirst() throws InterruptedException {
            while (data.isEmpty()) {
                if (eof) {
                    return null;
                }
                wait();
            }
            return data.getFirst();
        }

        /**
         * Waits if buffer is full.
         *
         * @throws InterruptedException
         */
        private void waitIfFull() throws InterruptedException {
            while (data.size() >= maxSize) {
                wait();
            }
        }

        /**
         * Waits while buffer is neither full nor at eof.
         *
         * @throws InterruptedException
         */
        private void waitIfNotFull() throws InterruptedException {
            // A pop by key only proceeds once the buffer holds maxSize entries or its reader
            // declared eof, so a match arriving later in the stream still has a window of maxSize
            // records to be found in.
            while (!eof && data.size() < maxSize) {
                wait();
            }
        }
    }

    /**
     * Entry in buffer.
     */
    private static class Entry {
        /** Record key */
        public final String key;
        /** Record */
        public final IRecord rec;
        /** Record order key (may be null) */
        public final Object ord;

        public Entry(final String key, final IRecord rec, final Object ord) {
            this.key = key;
            this.rec = rec;
            this.ord = ord;
        }


        @Override
        public String toString() {
            return key+":"+rec.toString();
        }
    }
}
