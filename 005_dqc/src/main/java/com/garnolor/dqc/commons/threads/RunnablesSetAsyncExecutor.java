package com.garnolor.dqc.commons.threads;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility class which enables to run set of Runnable tasks in the thread pool provided by
 * {@link RunnableSetsProviderByThreadPool}.
 * This is done by {@link #registerTask(Runnable, String)} method.
 * Also the {@link #registerTask(Runnable, String, RunnablesSetAsyncExecutorChild)} is used internally by
 * {@link RunnablesSetAsyncExecutorChild}.
 * <p/>
 * After all tasks are registered, the {@link #run()} method can be called, which asks the pool
 * for executors and starts them.
 * <p/>
 * Each instance of this class can be run only once.
 */
public class RunnablesSetAsyncExecutor {

    /**
     * Pairs a task with its name and, for tasks registered through a child executor, that child,
     * so the executor obtained at run time can be handed back to the child.
     */
    private static class NamedRunnable {
        private final Runnable task;
        private final String name;
        private RunnablesSetAsyncExecutorChild executorChild = null;

        public NamedRunnable(String name, Runnable task) {
            this.name = name;
            this.task = task;
        }

        public NamedRunnable(String name, Runnable task, RunnablesSetAsyncExecutorChild executorChild) {
            this.name = name;
            this.task = task;
            this.executorChild = executorChild;
        }

        /**
         * Only tasks registered through a child forward their executor; tasks registered directly
         * on the root keep no back reference.
         */
        public void registerExecutor(RunnableSetsProviderByThreadPool.AsyncExecutorWrapper executor) {
            if (this.executorChild != null) {
                this.executorChild.registerExecutor(executor);
            }
        }

    }

    private final Collection<NamedRunnable> tasks = new ArrayList<NamedRunnable>();
    private final RunnableSetsProviderByThreadPool pool;
    /**
     * One slot per task registered before run(), in registration order; slots stay null for tasks
     * whose executor was not obtained or after cancellation.
     */
    private RunnableSetsProviderByThreadPool.AsyncExecutorWrapper[] executors;
    /**
     * Holds the results of registered tasks first, then one entry per additional task appended
     * later, which is the order joinAndReturnToPool returns.
     */
    private AsyncExecutorResult[] asyncResults;
    private boolean started = false;
    /**
     * Set once the root's registered tasks have been joined; after that, additional tasks are
     * refused and return null.
     */
    private boolean noAdditionalTasks = false;
    private final Collection<RunnablesSetAsyncExecutorChild> children = new ArrayList<RunnablesSetAsyncExecutorChild>();
    private RunnableSetsProviderByThreadPool.AsyncExecutorWrapper[] additionalExecutors = null;

    /**
     * Constructor.
     */
    RunnablesSetAsyncExecutor(RunnableSetsProviderByThreadPool pool) {
        this.pool = pool;
    }

    /**
     * Registers new task.
     *
     * @param task task
     * @param name name of the task
     */
    public void registerTask(Runnable task, String name) {
        tasks.add(new NamedRunnable(name, task));
    }

    void registerTask(Runnable task, String name, RunnablesSetAsyncExecutorChild runnablesSetAsyncExecutorChild) {
        tasks.add(new NamedRunnable(name, task, runnablesSetAsyncExecutorChild));
    }

    /**
     * Creates a new child executor. Tasks registered to such children are started together with the tasks
     * of the root executor, but can be joined separately. Additional tasks
     * can be registered and started in the child executor.
     *
     * @return the child executor.
     */
    public RunnablesSetAsyncExecutorChild createChildExecutor() {
        RunnablesSetAsyncExecutorChild ch = new RunnablesSetAsyncExecutorChild(this);
        this.children.add(ch);
        return ch;
    }

    /**
     * The executor is obtained outside the lock so waiting on the pool does not block other
     * callers; if the root is already closed, it is dropped without being run.
     */
    RunnableSetsProviderByThreadPool.AsyncExecutorWrapper runAdditionalTask(Runnable task, String name) throws Throwable {
        AsyncExecutorResult result = new AsyncExecutorResult(name);
        RunnableSetsProviderByThreadPool.AsyncExecutorWrapper executor = pool.getExecutor(task, name, result);
        synchronized (this) {
            if (this.noAdditionalTasks) {
                return null;
            }

            // Recorded before run() so joinAndReturnToPool sees it even if the task finishes
            // immediately, and its result is appended in the same order.
            addAdditionalExecutors(executor);
            addToAsyncResults(result);

            if (!executor.run()) {
                return null;
            }

            return executor;
        }
    }

    /**
     * Grows the array by one on every call, so n additional tasks cost O(n squared) copying;
     * replacing the reference keeps a previously returned array unchanged.
     */
    private void addToAsyncResults(AsyncExecutorResult result) {
        if (this.asyncResults == null) {
            this.asyncResults = new AsyncExecutorResult[]{result};
            return;
        }

        AsyncExecutorResult[] newAsyncResults = new AsyncExecutorResult[this.asyncResults.length + 1];
        System.arraycopy(this.asyncResults, 0, newAsyncResults, 0, this.asyncResults.length);
        newAsyncResults[newAsyncResults.length - 1] = result;
        this.asyncResults = newAsyncResults;
    }

    private void addAdditionalExecutors(RunnableSetsProviderByThreadPool.AsyncExecutorWrapper executor) {
        if (this.additionalExecutors == null) {
            this.additionalExecutors = new RunnableSetsProviderByThreadPool.AsyncExecutorWrapper[]{executor};
            return;
        }

        RunnableSetsProviderByThreadPool.AsyncExecutorWrapper[] newAdditionalExecutors = new RunnableSetsProviderByThreadPool.AsyncExecutorWrapper[this.additionalExecutors.length + 1];
        System.arraycopy(this.additionalExecutors, 0, newAdditionalExecutors, 0, this.additionalExecutors.length);

        newAdditionalExecutors[newAdditionalExecutors.length - 1] = executor;
        this.additionalExecutors = newAdditionalExecutors;
    }

    /**
     * Runs all registered tasks.
     *
     * @throws Throwable if obtaining an executor for one of the tasks fails.
     */
    public void run() throws Throwable {
        if (this.started) {
            throw new IllegalStateException("Already started.");
        }

        this.started = true;
        executors = new RunnableSetsProviderByThreadPool.AsyncExecutorWrapper[tasks.size()];
        asyncResults = new AsyncExecutorResult[executors.length];
        // Children size their executor arrays from their task counts before any executor is
        // obtained, because registerExecutor writes into that array during the loop below.
        for (RunnablesSetAsyncExecutorChild ch : this.children) {
            ch.start();
        }

        int i = 0;
        for (NamedRunnable namedTask : tasks) {
            RunnableSetsProviderByThreadPool.AsyncExecutorWrapper executor = null;
            try {
                asyncResults[i] = new AsyncExecutorResult(namedTask.name);
                executor = pool.getExecutor(namedTask.task, namedTask.name, asyncResults[i]);
                // Registering with the child before storing here keeps the child's executor order
                // the same as its task registration order.
                namedTask.registerExecutor(executor);
                executors[i] = executor;
                i++;
            } catch (Throwable e) {
                // On failure, executors already obtained are cancelled and the failure is
                // rethrown; nothing has been run yet at this point.
                returnRunnersToPool();
                throw e;
            }
        }

        // Executors are obtained for all tasks before any is started, so a failure while obtaining
        // one leaves no task running.
        for (int j = 0; j < executors.length; j++) {
            // Stops at the first executor that fails to start; it and later executors are
            // cancelled without being started.
            if (!executors[j].run()) {
                for (int k = j; k < executors.length; k++) {
                    executors[k].cancel();
                    executors[k] = null;
                }
                return;
            }
        }
    }

    private void returnRunnersToPool() {
        for (int i = 0; i < executors.length; i++) {
            if (executors[i] != null) {
                executors[i].cancel();
                executors[i] = null;
            }
        }
    }

    /**
     * Joins all runners and after they are all finished, it returns async executor's results for all runners.
     * This method must only be called after {@link #run()}.
     *
     * @return AsyncExecutorResult array (indexes follow the order in which the tasks were registered,
     * followed by the additional tasks).
     */
    public AsyncExecutorResult[] joinAndReturnToPool() {
        // Null entries, left by cancellation, are skipped.
        for (int i = 0; i < executors.length; i++) {
            RunnableSetsProviderByThreadPool.AsyncExecutorWrapper runner = executors[i];
            if (runner != null) {
                runner.join();
            }
        }
        // Closing under the same lock as runAdditionalTask guarantees that every additional
        // executor added before this point is in additionalExecutors and is joined below.
        synchronized (this) {
            this.noAdditionalTasks = true;
        }

        if (this.additionalExecutors != null) {
            for (int i = 0; i < this.additionalExecutors.length; i++) {
                if (this.additionalExecutors[i] != null) {
                    this.additionalExecutors[i].join();
                }
            }
        }

        return this.asyncResults;
    }
}
