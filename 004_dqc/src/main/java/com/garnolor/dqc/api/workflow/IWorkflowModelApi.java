package com.garnolor.dqc.api.workflow;

import com.garnolor.dqc.api.messages.IModelMessagesApi;
import com.garnolor.dqc.api.model.IExpressionCompilerApi;

/**
 * <APIVIZ>
 * <dependency>@apiviz.stereotype api</dependency>
 * <dependency>@apiviz.uses com.garnolor.dqc.api.workflow.IWorkflowTaskConfigApi</dependency> <dependency>@apiviz.uses
 * com.garnolor.dqc.api.workflow.IWorkflowConnectionConfigApi</dependency> </APIVIZ>
 *
 */
public interface IWorkflowModelApi {
    /**
     * Identifier of this contract; the model holds tasks and connections added through addTask and
     * addConnection, which are created by the support numbered 20000.
     */
    long apiId = 20001L;
    /**
     * Removes connection from the model
     *
     * @param connection
     *            bean representation
     */
    public void removeConnection(IWorkflowConnectionConfigApi connection);

    /**
     * Adds connection into model
     *
     * @param connection
     *            bean representation
     */
    public void addConnection(IWorkflowConnectionConfigApi connection);

    /**
     * Adds task into model
     *
     * @param task
     *            bean representation
     */
    public void addTask(IWorkflowTaskConfigApi task);

    /**
     * Removes task from model
     *
     * @param task
     *            bean representation
     */
    public void removeTask(IWorkflowTaskConfigApi task);

    /**
     * Gives you raw access to core model properties
     *
     * @return core representation of model properties
     */
    public Object getCoreModelProperties();

    /**
     * Informs model that model attribute has been changed
     */
    public void onModelPropertiesChanged();

    /**
     * Validates model if is ready for execution
     *
     * @return validation messages
     */
    public IModelMessagesApi validate();

    /**
     * Gives you expression compiler for given context variable.
     *
     * @param contextVariable
     *            symbolic name of compiler
     * @return engine dependent expression compiler
     */
    public IExpressionCompilerApi getExpressionCompilerFor(String contextVariable);
}
