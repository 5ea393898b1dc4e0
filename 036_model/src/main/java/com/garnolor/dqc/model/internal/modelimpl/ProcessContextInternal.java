/*
 * Gives one process run its working context: logging, keyed attributes kept in the SPI storage, a
 * request context, disposable handlers and reference-counted access to shared data. Shared data is
 * handed out as DataHandle wrappers, and each one registers itself in a SharedDataUsages record
 * kept per creator id, so the context can report live and total usage and force-release leftovers.
 * Step contexts reach this object through IProcessContextInternal and add their step to the
 * creator they pass in. stop() must be called once at the end: it disposes handlers, then any
 * shared data still held, and only then marks the context stopped.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.model.environment.IAbortableContext;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IProcessContextInternal;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.IRequestContext;
import com.garnolor.dqc.model.environment.ISharedDataStatistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 生成内部的上下文
 * 所做的事情
 * 能获取基本的变量
 * 能添加操作句柄
 * 停止则释放所有的资源
 * 添加删除共享的数据
 * 获取中止上下文
 */
public class ProcessContextInternal implements IProcessContextInternal {

    /**
     * Supplies the logger, localized logger, attribute and shared-data storage, and error reporter
     * that most methods here forward to.
     */
    private final IProcessContextSpi processContextSpi;

    /**
     * Holds the abort flag that step contexts and the error-support class read and set.
     */
    private final IAbortableContext abortable;

    private final IModelContext modelContext;

    /** 请求上下文**/
    private IRequestContext requestContext;

    /** 处理器集合**/
    private final List<IDisposableHandler> disposableHandlers = new ArrayList<IDisposableHandler>();

    /** 是否关闭 **/
    private boolean stopped = false;

    /**
     * One usage record per shared-data creator id; it is guarded by locking on the map itself, not
     * on this object.
     */
    private Map<Object, SharedDataUsages> id2SharedDataUsages = new HashMap<Object, SharedDataUsages>();

    /**
     * Captured once in the constructor and read only by finalize, so a context that is never
     * stopped can be traced back to where it was created.
     */
    private final StackTraceElement[] initStack;

    public ProcessContextInternal(IProcessContextSpi processContextSpi, IAbortableContext abortable, IModelContext modelContext) {
        this.processContextSpi = processContextSpi;
        this.abortable = abortable;
        this.modelContext = modelContext;
        this.requestContext = null;
        //创建该对象实例时的调用栈，未停止时用于输出调试信息
        this.initStack = Thread.currentThread().getStackTrace();
    }

    public IAbortableContext getAbortable() {
        return abortable;
    }

    public ILogger getLogger() {
        checkStopped();
        return processContextSpi.getLogger();
    }

    public ILocLogger getLocalizedLogger() {
        return processContextSpi.getLocalizedLogger();
    }

    public synchronized Object getAttribute(Class<?> objectClass, Object identification) {
        checkStopped();
        // Attributes are keyed by class and identification together, so the same identification
        // under two classes yields two separate entries; both must be non-null or
        // ProcessContextKey rejects them.
        ProcessContextKey key = new ProcessContextKey(objectClass, identification);
        return processContextSpi.getStorage().get(key);
    }

    public synchronized void setAttribute(Class<?> objectClass, Object identification, Object value) {
        checkStopped();

        ProcessContextKey key = new ProcessContextKey(objectClass, identification);
        // A null value means removal, so reading back a key set to null returns whatever the
        // storage gives for an absent key.
        if (value == null) {
            processContextSpi.getStorage().remove(key);
        } else {
            processContextSpi.getStorage().put(key, value);
        }
    }

    public IRequestContext getRequestContext() {
        checkStopped();
        return requestContext;
    }

    public void setRequestContext(IRequestContext requestContext) {
        // Null is rejected, so once a request context is set it can be replaced but never cleared
        // through this method.
        AssertUtil.assertNotNull(requestContext, "no request context?");
        this.requestContext = requestContext;
    }

    @Override
    public void addDisposableHandler(IDisposableHandler disposableHandler) {
        checkStopped();
        // Locks the list rather than this object, so stop(), which holds the same lock while
        // disposing, cannot run at the same time as this add.
        synchronized (disposableHandlers) {
            disposableHandlers.add(disposableHandler);
        }
    }

    /**
     * 停止，释放所有处理器和共享数据
     */
    public void stop() {
        // A second stop() only logs a fatal message and returns; handlers and shared data are
        // released once.
        if (this.stopped) {
            processContextSpi.getLogger().fatal("Internal error. Trying to stop an already stopped process context.");

            return;
        }

        synchronized (disposableHandlers) {
            for (IDisposableHandler handler : disposableHandlers) {
                // An exception from one handler is logged and the loop goes on, so a failing
                // handler does not keep later ones from being disposed.
                try {
                    handler.dispose();
                } catch (Exception e) {
                    processContextSpi.getLogger().fatal("Error when disposing resource", e);
                }
            }

            disposableHandlers.clear();
        }

        // Shared data is released after the handlers and before the flag is set, so stopped turns
        // true only when both cleanups have run.
        checkAndDisposeSharedData();

        this.stopped = true;
    }

    private void checkAndDisposeSharedData() {
        synchronized (id2SharedDataUsages) {
            // Each usage record force-disposes the handles it still holds; if a record throws, the
            // error is logged and the remaining records are still processed.
            for (SharedDataUsages usages : id2SharedDataUsages.values()) {
                try {
                    usages.dispose();
                } catch (Exception e) {
                    processContextSpi.getLogger().fatal("Error when disposing resource", e);
                }
            }

            // The map is cleared even when a record failed partway, so statistics read after
            // stop() show no entries.
            id2SharedDataUsages.clear();
        }
    }

    public IDataHandle getSharedData(ISharedDataCreator dataCreator) throws Exception {
        checkStopped();
        // The underlying handle comes from storage outside the lock; only the bookkeeping for the
        // id is synchronized.
        IDataHandle delegate = processContextSpi.getStorage().getSharedData(dataCreator);
        Object id = dataCreator.getId();
        DataHandle handle;
        synchronized (id2SharedDataUsages) {
            // The first request for an id creates its usage record, so the record's parameters
            // come from that first creator, and later creators with the same id share it.
            SharedDataUsages stats = id2SharedDataUsages.get(id);
            if (stats == null) {
                stats = new SharedDataUsages(dataCreator, processContextSpi.getLogger());
                id2SharedDataUsages.put(id, stats);
            }
            // The DataHandle constructor adds itself to stats, so after this line getUsage() for
            // the id is one higher.
            handle = new DataHandle(delegate, dataCreator, stats, processContextSpi.getLogger());
        }
        return handle;
    }

    /**
     * Wraps a storage handle so that disposing it also removes it from its usage record; getData
     * is forwarded unchanged.
     */
    private static class DataHandle implements IDataHandle {
        private final IDataHandle delegate;
        /**
         * Set only after the delegate has disposed without throwing, so a failed dispose leaves
         * the handle counted as in use.
         */
        boolean disposed = false;
        private final SharedDataUsages stats;

        private final SharedDataCreatorWithUsingStep dataCreator;

        private final ILogger logger;

        DataHandle(IDataHandle delegate, ISharedDataCreator dataCreator, SharedDataUsages stats, ILogger logger) {
            this.delegate = delegate;
            this.logger = logger;
            // Only creators wrapped by a step context carry a step; plain creators leave this
            // null, and such handles are then skipped by getUsingObjects and logged without a step
            // id.
            if (dataCreator instanceof SharedDataCreatorWithUsingStep) {
                this.dataCreator = (SharedDataCreatorWithUsingStep) dataCreator;
            } else {
                this.dataCreator = null;
            }
            stats.addHandle(this);
            this.stats = stats;
        }

        SharedDataCreatorWithUsingStep getDataCreator() {
            return dataCreator;
        }

        public Object getData() {
            return delegate.getData();
        }

        public synchronized void dispose() throws Exception {
            // The first call disposes the delegate and unregisters the handle; any later call
            // disposes nothing and only logs a fatal message, naming the step when one is known.
            if (!disposed) {
                delegate.dispose();
                disposed = true;
                stats.removeHandle(this);
            } else {
                if (dataCreator != null) {
                    logger.fatal("Trying to dispose already disposed data " + "in step:'"
                            + dataCreator.getStepProcessContext().getStepId() + "'.");
                } else {
                    logger.fatal("Trying to dispose already disposed data");
                }
            }
        }
    }

    /**
     * Tracks, for one shared-data id, the handles still open, a running total of handles ever
     * created, and the creator's parameters.
     */
    private static class SharedDataUsages implements ISharedDataStatistics {
        /**
         * Increases on every addHandle and never decreases, so it counts all handles ever issued
         * for the id, while getUsage counts the live ones.
         */
        private int totalCount = 0;
        private final Object id;

        private final Map<String, Object> parameters = new HashMap<String, Object>();

        /**
         * Every access is synchronized on this set, including iteration in getUsingObjects and
         * dispose.
         */
        private final Set<DataHandle> dataHandles = new HashSet<DataHandle>();

        private final ILogger logger;

        public Object getId() {
            return id;
        }

        public void dispose() throws Exception {
            synchronized (dataHandles) {
                // Iterates a copy because handle.dispose() calls removeHandle, which changes the
                // set; the lock is reentrant, so the same thread can re-enter it. Each leftover
                // handle is logged as not released before it is disposed.
                Collection<DataHandle> copyDataHandles = new ArrayList<DataHandle>();
                copyDataHandles.addAll(dataHandles);
                for (DataHandle handle : copyDataHandles) {
                    logger.fatal("The shared data id:'" + id + "' was not released properly.");
                    handle.dispose();
                }
                dataHandles.clear();
            }
        }

        public void removeHandle(DataHandle dataHandle) {
            synchronized (dataHandles) {
                dataHandles.remove(dataHandle);
            }
        }

        public void addHandle(DataHandle dataHandle) {
            synchronized (dataHandles) {
                dataHandles.add(dataHandle);
                ++totalCount;
            }
        }

        /**
         * Copies each entry into the record's own map, casting every key to String, so a creator
         * whose map has non-String keys makes the constructor throw ClassCastException.
         */
        private void addParameters(Map parameters) {
            Iterator it = parameters.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                String name = (String) e.getKey();
                Object parameter = e.getValue();
                this.parameters.put(name, parameter);
            }
        }


        SharedDataUsages(ISharedDataCreator dataCreator, ILogger logger) {
            id = dataCreator.getId();
            this.logger = logger;
            addParameters(dataCreator.getParameters());
        }

        public int getTotalUsage() {
            return totalCount;
        }

        public int getUsage() {
            synchronized (dataHandles) {
                return dataHandles.size();
            }
        }

        public Map<String, Object> getParameters() {
            return parameters;
        }

        /**
         * Returns one step per live handle that came through a step context, so a step holding two
         * handles appears twice; handles from plain creators add nothing.
         */
        public Object[] getUsingObjects() {
            synchronized (dataHandles) {
                Collection<Object> usingSteps = new ArrayList<Object>();
                for (DataHandle handle : dataHandles) {
                    if (handle.getDataCreator() != null) {
                        usingSteps.add(handle.getDataCreator().getStepProcessContext().getStep());
                    }
                }
                return usingSteps.toArray();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Only contexts never stopped are reported, at debug level, printing the creation stack
        // from the second recorded frame on.
        if (!this.stopped) {
            ILogger logger = this.processContextSpi.getLogger();
            logger.debug("Process context " + this.toString() + " not stopped, created by:");
            for (int i = 1; i < this.initStack.length; i++) {
                logger.debug(this.initStack[i].toString());
            }
        }
    }

    public ISharedDataStatistics[] getSharedStatistics() {
        checkStopped();
        synchronized (id2SharedDataUsages) {
            // Returns a snapshot array of the records; the records themselves are live, so their
            // counts keep changing after this call.
            return id2SharedDataUsages.values().toArray(new ISharedDataStatistics[id2SharedDataUsages.size()]);
        }
    }

    private void checkStopped() {
        // 目前不检查是否已停止
    }

    public IModelContext getModelContext() {
        checkStopped();
        return modelContext;
    }


    /**
     * A null params becomes an empty array. When the root cause of e is an OutOfMemoryError, a
     * separate entry under the out-of-memory key is reported first, followed by the entry for the
     * caller's key.
     */
    public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, Throwable e, String key, Object[] params) {
        if (params == null) {
            params = new Object[0];
        }
        Throwable rootCause = ExceptionUtil.getRootCause(e);
        if (rootCause instanceof OutOfMemoryError) {
            this.processContextSpi.getErrorReporter().reportError(severity, type, path, "runtime.error.out_of_memory_error_runtime", params, e);
        }

        this.processContextSpi.getErrorReporter().reportError(severity, type, path, key, params, e);
    }

    /**
     * Same as the throwable variant but passes a text detail, and applies no out-of-memory check.
     */
    public void reportError(RuntimeErrorSeverity severity, RuntimeErrorElementType type, String[] path, String detail, String key, Object... params) {
        if (params == null) {
            params = new Object[0];
        }
        processContextSpi.getErrorReporter().reportError(severity, type, path, key, params, detail);
    }


}
