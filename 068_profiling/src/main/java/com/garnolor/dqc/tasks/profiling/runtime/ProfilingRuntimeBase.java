/*
 * Shared base for profiling runtimes. It keeps the runtime name, the drill-down flag and the
 * global context, and gives no-op lifecycle methods for subclasses to override. DrillDownSorter
 * stores (record index, value) pairs as DrillDownEntry objects, in a store sorted by index when
 * drill-down is on, so values written out of order are read back in record order. SubtaskMonitor
 * scales a sub-step's own progress onto a fixed share of a parent monitor.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.monitoring.NullProgressMonitor;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.IStore;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IProfilingRuntime;
import com.garnolor.dqc.tasks.profiling.common.ProfilingUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class for an {@link IProfilingRuntime} with convenience members and utility classes.
 *
 */
public abstract class ProfilingRuntimeBase<R> implements IProfilingRuntime<R> {
    
    protected final String name;
    protected final boolean drillDown;
    protected final GlobalRuntimeContext grc;

    protected ProfilingRuntimeBase(String name, String altName, boolean drillDown, GlobalRuntimeContext grc) {
        // A null name falls back to altName, such as the generated name a subclass passes.
        this.name = name == null ? altName : name;
        this.drillDown = drillDown;
        this.grc = grc;
        if (drillDown) {
            // Each drill-down runtime registers with the global context as an array subscriber
            // once, at construction.
            grc.addArraySubscriber();
        }
    }
    
    @Override
    public void start() throws Exception {
        // noop
    }

    @Override
    public void stop() throws Exception {
        // noop
    }

    @Override
    public void reset() throws Exception {
        // noop
    }

    @Override
    public void startBatch() throws IOException {
        // noop
    }

    @Override
    public void finishBatch() throws IOException {
        // noop
    }

    protected DrillDownSorter getDrillDownSorter() {
        // With drill-down, entries go to a store sorted by DrillDownEntry.compareTo; otherwise the
        // same calls go to ProfilingUtil.getTrash(), so callers need no drill-down checks of their
        // own.
        if (drillDown) {
            IObjectStore<DrillDownEntry> sorter = grc.createSorter(ComparableComparator.INSTANCE, DrillDownEntry.SERIALIZER, true);
            return new DrillDownSorter(sorter);
        } else {
            return new DrillDownSorter(ProfilingUtil.<DrillDownEntry>getTrash());
        }
    }
    
    protected static class DrillDownSorter implements IStore {
        
        private final IObjectStore<DrillDownEntry> delegate;
        
        private DrillDownSorter(IObjectStore<DrillDownEntry> delegate) {
            this.delegate = delegate;
        }
        
        protected DrillDownEntry read() throws IOException {
            return delegate.read();
        }
        
        protected void write(long index, long value) throws IOException {
            delegate.write(new DrillDownEntry(index, value));
        }
        
        public void close() throws IOException {
            delegate.close();
        }
        
        public void reset() throws IOException {
            delegate.reset();
        }
        
        public void rewind() throws IOException {
            delegate.rewind();
        }
        
        public long size() {
            return delegate.size();
        }
        
    }
    
    protected static class DrillDownEntry implements Comparable<DrillDownEntry> {

        /**
         * Writes the index and then the value as two longs; deserialize reads them back in the
         * same order.
         */
        private static final ISerializer<DrillDownEntry> SERIALIZER = new ISerializer<ProfilingRuntimeBase.DrillDownEntry>() {
            
            @Override
            public void serialize(DrillDownEntry pe, OutputStream output) throws IOException {
                Serialize.serializeLong(pe.index, output);
                Serialize.serializeLong(pe.value, output);
            }

            @Override
            public DrillDownEntry deserialize(InputStream input) throws IOException {
                long index = Serialize.deserializeLong(input);
                long value = Serialize.deserializeLong(input);
                return new DrillDownEntry(index, value);
            }
        };

        protected final long index;
        protected final long value;

        protected DrillDownEntry(long index, long value) {
            this.index = index;
            this.value = value;
        }

        @Override
        public int compareTo(DrillDownEntry o) {
            // Only the index is compared, so entries with equal index but different values compare
            // equal. Example: index 5 against 3 gives c = 2 and returns 1.
            long c = index - o.index;
            return c == 0 ? 0 : (c > 0 ? 1 : -1);
        }
    }

    protected static class SubtaskMonitor implements IProgressMonitor {

        /**
         * Starts as NullProgressMonitor so progress calls made before setParent have somewhere to
         * go.
         */
        private IProgressMonitor parent = NullProgressMonitor.INSTANCE;
        /**
         * parentTotal is the share of the parent given to the current subtask, and parentCount is
         * how much of that share has been reported.
         */
        private long parentTotal = 0;
        private long parentCount = 0;

        private long clientTotal = 0;
        private long clientCount = 0;

        @Override
        public void addTotal(long total) {
            AssertUtil.assertTrue(total >= 0, "total must be non-negative");
            clientTotal += total;
        }

        @Override
        public void addCount(long count) {
            AssertUtil.assertTrue(count >= 0, "increment must be non-negative");
            clientCount += count;
            // Once the client reaches its total, the rest of the share is reported so the parent
            // gets exactly parentTotal. With clientTotal 0 this branch is always taken, which
            // avoids dividing by zero.
            if (clientCount >= clientTotal) {
                parent.addCount(parentTotal - parentCount);
                parentCount = parentTotal;
            } else {
                // Example: parentTotal 100, clientTotal 40 and clientCount 10 give pc = 25, and
                // only the difference from the previous report goes to the parent.
                long pc = (clientCount * parentTotal) / clientTotal;
                parent.addCount(pc - parentCount);
                parentCount = pc;
            }
        }

        protected void setParent(IProgressMonitor parent, long bigTotal) {
            this.parent = parent;
            // The whole expected total is registered with the parent once, up front.
            parent.addTotal(bigTotal);
        }

        protected void inc(long count) {
            // Bypasses subtask scaling and reports straight to the parent.
            parent.addCount(count);
        }

        protected void startSubtask(long total) {
            // Resets the client counts so each subtask maps its own total onto the new share.
            this.parentTotal = total;
            this.parentCount = 0;
            this.clientTotal = 0;
            this.clientCount = 0;
        }

        protected void endSubtask() {
            // Reports whatever part of the share is not yet reported, e.g. when the client ended
            // short of its total.
            parent.addCount(parentTotal - parentCount);
            parentCount = parentTotal;
        }

    }
    
}
