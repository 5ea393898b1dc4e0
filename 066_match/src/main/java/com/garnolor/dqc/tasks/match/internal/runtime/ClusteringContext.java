/*
 * Holds the state that CanopyClusteringInstance builds once and passes to its cluster output
 * processor. That state is the process context, the temporary storage provider, the master record
 * store, the component runtimes, the output batcher, and the bindings for cluster id, role,
 * average index and record descriptor. Every field is final and set only in the constructor, and
 * the getters return the same objects the caller passed in. The processor therefore shares the
 * record store, runtimes and batcher with the clustering step instead of getting copies, and work
 * done through one is seen by the other.
 */
package com.garnolor.dqc.tasks.match.internal.runtime;

import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.LongBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.stores.IMasterRecordStore;

public class ClusteringContext {
    private final IProcessContext ctx;
    private final IRWStorageProvider storageProvider;
    private final IMasterRecordStore records;
    private final QueueBatcher outBatcher;
    private final IComponentRuntime[] runtimes;
    private final LongBinding bindClusterIdOut;
    private final StringBinding bindClusterRoleOut;
    private final DoubleBinding bindAverageIndex;
    private final StringBinding bindRecordDescriptorOut;

    /**
     * The parameter order differs from the field order, with the average binding before the
     * descriptor binding. Because the role and descriptor bindings are both StringBindings,
     * swapping them would still compile, so callers must keep this order.
     */
    public ClusteringContext(IProcessContext ctx, IRWStorageProvider storageProvider, IMasterRecordStore records,
            IComponentRuntime[] runtimes,
            QueueBatcher outBatcher,
            LongBinding bindClusterIdOut,
            StringBinding bindClusterRoleOut,
            DoubleBinding bindAverageIndex,
            StringBinding bindRecordDescriptorOut) {
        this.ctx = ctx;
        this.storageProvider = storageProvider;
        this.records = records;
        this.runtimes = runtimes;
        this.outBatcher = outBatcher;
        this.bindClusterIdOut = bindClusterIdOut;
        this.bindClusterRoleOut = bindClusterRoleOut;
        this.bindAverageIndex = bindAverageIndex;
        this.bindRecordDescriptorOut = bindRecordDescriptorOut;
    }

    public IProcessContext getCtx() {
        return ctx;
    }

    public IRWStorageProvider getStorageProvider() {
        return storageProvider;
    }

    public IMasterRecordStore getRecords() {
        return records;
    }

    public QueueBatcher getOutBatcher() {
        return outBatcher;
    }

    /**
     * Returns the array itself; its index order matches the configured components, as set up by
     * CanopyClusteringInstance.
     */
    public IComponentRuntime[] getRuntimes() {
        return runtimes;
    }

    public LongBinding getBindClusterIdOut() {
        return bindClusterIdOut;
    }

    public StringBinding getBindClusterRoleOut() {
        return bindClusterRoleOut;
    }

    public DoubleBinding getBindAverageIndex() {
        return bindAverageIndex;
    }

    public StringBinding getBindRecordDescriptorOut() {
        return bindRecordDescriptorOut;
    }
}
