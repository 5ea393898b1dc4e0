package com.garnolor.dqc.tasks.common.listValuesProviders;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;

import java.util.Collection;

/**
 * Supplies candidate values for a step configuration parameter.
 */
public interface IListValuesProvider {


    /**
     * @param parameter the parameter of the step configuration to get values for
     * @param step      the step to get values for
     * @param paramPath path of the parameter
     * @return collection of values
     */
    public Collection getValues(String parameter, IProcessStepConfig step, String paramPath);

}
