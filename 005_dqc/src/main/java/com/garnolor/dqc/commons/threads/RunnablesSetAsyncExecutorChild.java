package com.garnolor.dqc.commons.threads;

public class RunnablesSetAsyncExecutorChild {

    /**
     * Additional tasks and executors of the registered tasks are obtained through the root's pool,
     * so they share its lifetime.
     */
    private final RunnablesSetAsyncExecutor root;

    private int taskCount = 0;
    private int taskIndex = 0;
    private RunnableSetsProviderByThreadPool.AsyncExecutorWrapper[] executors;

    private RunnableSetsProviderByThreadPool.AsyncExecutorWrapper[] additionalExecutors = null;
    /**
     * Set by join(); after that runAdditionalTasks returns null.
     */
    private boolean noAdditionaExecutors = false;


    RunnablesSetAsyncExecutorChild(RunnablesSetAsyncExecutor root) {
        this.root = root;
    }

    /**
     * Runs additional tasks (task or sub-tasks from a filter which is being executed) within the tasks
     * executed by the child executor.
     * The executor can only be created and start when other tasks assigned to the child are still running,
     * i.e. before the method {@link #join()} is called.
     * Creating and starting executors upon this executor finished its tasks will be ignored. In that case a NULL is returned.
     *
     * @param task sub-task for execution
     * @param name name of the sub-task
     * @return an executor object for the subtask or NULL if no additional executors can be created
     * @throws Throwable in case of failure
     */
    public RunnableSetsProviderByThreadPool.AsyncExecutorWrapper runAdditionalTasks(Runnable task, String name) throws Throwable {
        // Holding this lock while calling into the root keeps the grown slot and its executor
        // paired, and prevents join() from closing in between.
        synchronized (this) {
            if (this.noAdditionaExecutors) {
                return null;
            }

            addAdditionalExecutors();
            RunnableSetsProviderByThreadPool.AsyncExecutorWrapper executor = root.runAdditionalTask(task, name);
            // The root may return null, when it is closed or the executor failed to start; that
            // null stays in the slot and join() skips it.
            this.additionalExecutors[this.additionalExecutors.length - 1] = executor;
            return executor;
        }
    }

    /**
     * Only grows the array by one empty slot; the caller fills the last slot.
     */
    private void addAdditionalExecutors() {
        if (this.additionalExecutors == null) {
            this.additionalExecutors = new RunnableSetsProviderByThreadPool.AsyncExecutorWrapper[1];
            return;
        }

        RunnableSetsProviderByThreadPool.AsyncExecutorWrapper[] newAdditionalExecutors = new RunnableSetsProviderByThreadPool.AsyncExecutorWrapper[this.additionalExecutors.length + 1];
        System.arraycopy(this.additionalExecutors, 0, newAdditionalExecutors, 0, this.additionalExecutors.length);

        this.additionalExecutors = newAdditionalExecutors;
    }

    /**
     * Adds a task which will be executed with other tasks registered to this child
     * when the root executor is run.
     *
     * @param task task
     * @param taskName task name.
     */
    public void registerTask(Runnable task, String taskName) {
        this.root.registerTask(task, taskName, this);
        // taskCount must be final before the root's run() calls start(), because the array is
        // sized from it then.
        this.taskCount ++;
    }

    /**
     * Adds an executor to the array of executors. This method is used to collect executors
     * of the child tasks. This method should not be called explicitly by clients of this class.
     *
     * @param executor an executor.
     */
    void registerExecutor(RunnableSetsProviderByThreadPool.AsyncExecutorWrapper executor) {
        // Called once per registered task, in registration order, between start() and the end of
        // the root's run loop; more calls than taskCount overflow the array.
        this.executors[this.taskIndex ++] = executor;
    }

    void start() {
        this.executors = new RunnableSetsProviderByThreadPool.AsyncExecutorWrapper[this.taskCount];
    }

    /**
     * Waits for completion of all tasks assigned to this child executor
     */
    public void join() {
        // Requires the root's run() to have been called; before that the array is null.
        for (int i = 0; i < this.executors.length; i++) {
            if (this.executors[i] != null) {
                this.executors[i].join();
            }
        }

        synchronized (this) {
            this.noAdditionaExecutors = true;
        }

        if (this.additionalExecutors != null) {
            for (RunnableSetsProviderByThreadPool.AsyncExecutorWrapper executor : this.additionalExecutors) {
                if (executor != null) {
                    executor.join();
                }
            }
        }

    }
}
