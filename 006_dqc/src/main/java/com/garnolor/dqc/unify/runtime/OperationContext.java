/*
 * Bundles what an operation runtime needs. Its own name, executor, verbosity, logger and counter
 * group are held here. The record format, serializer, performance settings, process context and id
 * provider are read from the owning ExtendedUnifyInstance on every call rather than copied at
 * construction, so all operations of one instance share the same objects. Expander creation is
 * also delegated to the parent.
 */
package com.garnolor.dqc.unify.runtime;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.repository.impl.IRepoAccessor;
import com.garnolor.dqc.unify.common.IIdProvider;
import com.garnolor.dqc.unify.common.IOperationRuntime;

import java.util.concurrent.ExecutorService;

public class OperationContext {
    private final ExtendedUnifyInstance parent;

    private final String name;
    private final ExecutorService executor;
    private final int verbose;
    private final ILocLogger logger;
    private final CounterGroup counterGroup;

    public OperationContext(ExtendedUnifyInstance parent, String name, ExecutorService executor, int verbose, ILocLogger logger, CounterGroup counterGroup) {
        this.parent = parent;
        this.name = name;
        this.executor = executor;
        this.verbose = verbose;
        this.logger = logger;
        this.counterGroup = counterGroup;
    }

    public String getName() {
        return name;
    }

    public IRecordFormat getRecordFormat() {
        return parent.fmt;
    }

    /**
     * Unchecked cast: the parent's single serializer is returned under whatever record type the
     * caller asks for. Callers must request a type that serializer handles; the grouping runtimes
     * request OperationRecord.
     */
    public <T extends IRecord> ISerializer<T> getSerializer() {
        @SuppressWarnings("unchecked") ISerializer<T> s = (ISerializer<T>) parent.oprp;
        return s;
    }

    public IPerformanceSettings getPerformanceSettings() {
        return parent.ps;
    }

    public IProcessContext getProcessContext() {
        return parent.pc;
    }

    /**
     * Resolved on each call through the process context's file system.
     */
    public ITemporaryFileProvider getTemporaryFileProvider() {
        return parent.pc.getFileSystem().getTemporaryFileProvider();
    }

    /**
     * The parent instance itself serves as the id provider.
     */
    public IIdProvider getIdProvider() {
        return parent;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public int getVerbose() {
        return verbose;
    }

    public ILocLogger getLogger() {
        return logger;
    }

    public CounterGroup getCounterGroup() {
        return counterGroup;
    }

    /**
     * Forwards the operation number, the secExpand flag and the requesting runtime to the parent,
     * which builds the expander.
     */
    public IRepoAccessor.IExpander getExpander(int op, boolean secExpand, IOperationRuntime operation) throws Exception {
        return parent.getExpander(op, secExpand, operation);
    }
}
