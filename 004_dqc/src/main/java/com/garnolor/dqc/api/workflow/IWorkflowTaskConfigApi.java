package com.garnolor.dqc.api.workflow;

import com.garnolor.dqc.api.enums.IStepModeEnum;
import com.garnolor.dqc.api.model.IExpressionCompilerApi;

/**
 * <APIVIZ>
 * <dependency>@apiviz.stereotype api</dependency>
 * <dependency>@apiviz.uses com.garnolor.dqc.api.workflow.IWorkflowModelApi</dependency> <dependency>@apiviz.uses
 * com.garnolor.dqc.api.workflow.IWorkflowConnectionConfigApi</dependency> </APIVIZ>
 *
 */
public interface IWorkflowTaskConfigApi {
    /**
     * Identifier of this contract; onPropertiesChanged is the notice to send after changing task
     * properties, as onModelPropertiesChanged is for the model.
     */
    long apiId = 20002L;
    /**
     * Gets id
     *
     * @return id
     */
    public String getId();

    /**
     * Sets id
     */
    public void setId(String id);

    /**
     * Is disabled flag sets
     *
     * @return true if this task is disabled
     */
    public boolean isDisabled();

    /**
     * Sets disable flag
     *
     * @param disabled
     *            set disable flag
     */
    public void setDisabled(boolean disabled);

    /**
     * Gets task mode
     *
     * @return task mode
     */
    public IStepModeEnum getMode();

    /**
     * Sets new mode
     *
     * @param newMode
     *            new mode to be set
     */
    public void setMode(IStepModeEnum newMode);

    /**
     * Gets core representation of task configuration
     *
     * @return core representation of task configuration
     */
    public Object getCoreTask();

    /**
     * Gives you raw access to core executable task.
     *
     * @return core representation of executable task
     */
    public Object getCoreExecutable();

    /**
     * Informs that task properties have been changed
     */
    public void onPropertiesChanged();

    /**
     * Gives you expression compiler for given context variable.
     *
     * @param contextVariable
     *            symbolic name of compiler
     * @return engine dependent expression compiler
     */
    public IExpressionCompilerApi getExpressionCompilerFor(String contextVariable);
}
