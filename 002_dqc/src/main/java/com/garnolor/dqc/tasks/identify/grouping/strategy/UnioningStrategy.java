/*
 * Abstract grouping strategy that spills each unify record into an object store and hands back a
 * running record index, so later grouping can refer to records by number instead of holding them.
 * Subclasses call putToStore while reading records, and can build a grouping engine that groups
 * those Long indexes under String keys ordered by Integer keys. The store, the count and the read
 * counter are reset together and must stay in step, because each index is the record's position in
 * the store.
 */
package com.garnolor.dqc.tasks.identify.grouping.strategy;

import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.grouping.GroupingEngine;
import com.garnolor.dqc.io.data.grouping.IGroupingEngine;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.IGroupingMethod;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public abstract class UnioningStrategy extends GroupingStrategy {

    private static final int STORE_IN_MEMORY = 10000;

    protected final IObjectStore<IUnifyRecord> recStore;
    protected final ProgressCounter readMapcounter = new ProgressCounter();
    /**
     * Number of records written since construction or the last reset, which is also the index the
     * next record will get.
     */
    private long count = 0;

    public UnioningStrategy(IGroupingMethod config, ISerializer<IUnifyRecord> serializer, OrderByRuntime msr, IClientGrouper clientStrategy, ExecutorService es, IPerformanceSettings ps, IProcessContext ctx) {
        super(config, serializer, msr, clientStrategy, es, ps, ctx);

        // The store uses the same serializer the strategy was built with.
        this.recStore = new ObjectStore<IUnifyRecord>(STORE_IN_MEMORY, true, serializer, tfp);
    }

    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        super.initProgressMonitoring(monitor, estimatedTotal);
        // Both counters share the same monitor and estimate, so reading and grouping report
        // against one total.
        readMapcounter.initProgressMonitoring(monitor, estimatedTotal);
    }

    @Override
    public void dispose() throws Exception {
        // The store is closed before the parent is disposed.
        this.recStore.close();
        super.dispose();
    }

    @Override
    public void reset() throws Exception {
        super.reset();

        recStore.reset();
        // The count restarts at 0 together with the store, so indexes handed out after a reset
        // again match store positions.
        count = 0;
        readMapcounter.reset();
    }

    protected final long getCount() {
        return count;
    }

    protected final long putToStore(IUnifyRecord ur) throws IOException {
        recStore.write(ur);
        // Returns the count before it is incremented, so the first record gets 0, the second 1,
        // and so on; if write throws, the count is not advanced.
        return count++;
    }

    protected IGroupingEngine<String, Integer, Long> createKeyIndexStore() {
        // Each call builds a new engine, and both keys are compared by their natural ordering.
        return new GroupingEngine<String, Integer, Long>(ComparableComparator.INSTANCE, ComparableComparator.INSTANCE,
                SerializerFactory.getSerializer(String.class), SerializerFactory.getSerializer(Integer.class), SerializerFactory.getSerializer(Long.class), null, this.ps, this.tfp);
    }

    /**
     * Base class for a client of the group engine that groups the key-index pairs.
     */
    protected static abstract class AbstractGrouperClient implements IGroupingEngine.IClient<String, Integer, Long> {
        /**
         * The empty bodies let subclasses override only the callbacks they need.
         */
        @Override
        public void submitSingleItem(String groupKey, Integer orderKey, Long data) throws Exception {
        }

        public void finishGroup() throws Exception {
        }

        public void finish() throws Exception {
        }
    }

}
