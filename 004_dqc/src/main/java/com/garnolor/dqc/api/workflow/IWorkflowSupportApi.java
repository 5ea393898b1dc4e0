package com.garnolor.dqc.api.workflow;

import com.garnolor.dqc.api.beanwriter.IBeanSupportApi;
import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.api.model.environment.IDatabaseSupportApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;

/**
 * <APIVIZ>
 * <dependency>@stereotype api</dependency> <dependency>@stereotype uses:com.garnolor.dqc.api.workflow.IWorkflowModelApi</dependency>
 * <dependency>@stereotype uses:com.garnolor.dqc.api.workflow.IWorkflowTaskConfigApi</dependency> </APIVIZ>
 *
 */
public interface IWorkflowSupportApi {
    /**
     * Type of object that should be requested for model
     */
    public static final int TYPE_TASK = 0;

    /**
     * Type of object that should be requested for model
     */
    public static final int TYPE_MODEL = TYPE_TASK + 1;

    /**
     * Type of object that should be requested for model
     */
    public static final int TYPE_CONNECTION = TYPE_MODEL + 1;
    /**
     * Identifier of the workflow support; the TYPE_* values above are 0 for task, 1 for model and
     * 2 for connection, each one more than the previous, so inserting a constant shifts the later
     * values passed to getBadClassesForProperty and getBeanSupport.
     */
    long apiId = 20000L;
    /**
     * Checks if given class is executable configuration class
     *
     * @param type
     *            task configuration class
     * @return true if given configuration is also executable class
     */
    public boolean isTaskExecutableConfig(Class<?> type);

    /**
     * Enables to create new model instance
     *
     * @return new model instance with default property
     */
    public IWorkflowModelApi createModel(IPathVariableSupportApi context,
            IDatabaseSupportApi databaseSupport,
            IContributedSupportRegistryApi registry);

    /**
     * Creates new task configuration
     *
     * @param typeId
     *            type of the task configuration
     * @return new task configuration object
     */
    public IWorkflowTaskConfigApi createTaskConfig(String typeId);

    /**
     * Creates new connection
     *
     * @return new connection object
     */
    public IWorkflowConnectionConfigApi createConnection();

    /**
     * Get classes that should not be used as property in config objects
     *
     * @param type
     *            Type of bad class that core expect so it can react for incompatible types. Value depends on TYPE_* of
     *            this class
     *
     * @return array of classes that won't be used within configuration
     */
    public Class<?>[] getBadClassesForProperty(int type);

    /**
     * Get bean support to be able to serialize parts necessary for workflow model
     *
     * @param type
     *            Type of object. Value depends on TYPE_* of this class
     *
     * @return bean support for given type
     */
    public IBeanSupportApi getBeanSupport(int type);
}
