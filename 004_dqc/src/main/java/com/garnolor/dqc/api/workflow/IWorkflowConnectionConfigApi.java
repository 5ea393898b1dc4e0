package com.garnolor.dqc.api.workflow;

import com.garnolor.dqc.api.enums.IEwfLinkTypeEnum;
import com.garnolor.dqc.api.model.IExpressionCompilerApi;

/**
 * <APIVIZ>
 * <dependency>@apiviz.stereotype api</dependency>
 * <dependency>@apiviz.uses com.garnolor.dqc.api.workflow.IWorkflowTaskConfigApi</dependency>
 * </APIVIZ>
 *
 */
public interface IWorkflowConnectionConfigApi {
    /**
     * Identifier of this contract in the 200xx workflow range; source and target are set from task
     * configs numbered 20002.
     */
    long apiId = 20003L;
    /**
     * Gets core representation of connection
     *
     * @return core representation of connection
     */
    public Object getCoreConnection();

    /**
     * Gets condition for connection
     *
     * @return condition for connection
     */
    public String getCondition();

    /**
     * Sets condition for connection
     *
     * @param newCondition
     *            condition for connection
     */
    public void setCondition(String newCondition);

    /**
     * Sets source of link
     *
     * @param source
     *            model connection source configuration
     */
    public void setSource(IWorkflowTaskConfigApi source);

    /**
     * Sets target of link
     *
     * @param target
     *            model connection target configuration
     */
    public void setTarget(IWorkflowTaskConfigApi target);

    /**
     * Changes workflow model link type
     *
     * @param type
     *            DQC bean link type
     * @see IEwfLinkTypeEnum
     */
    public void setType(IEwfLinkTypeEnum type);

    /**
     * Gives you expression compiler for given context variable.
     *
     * @param contextVariable
     *            symbolic name of compiler
     * @return engine dependent expression compiler
     */
    public IExpressionCompilerApi getExpressionCompilerFor(String contextVariable);

    /**
     *
     * @return true if given component is disabled
     */
    public boolean isDisabled();

    /**
     * Sets given component disabled
     *
     * @param disabled
     *            true if component should be disabled
     */
    public void setDisabled(boolean disabled);
}
