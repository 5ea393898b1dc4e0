package com.garnolor.dqc.api.workflow;

import java.util.List;

/**
 * Declares no apiId, unlike the other workflow contracts numbered in the 200xx range.
 */
public interface IEwfVariablesSupportApi {
    /**
     * Returns list of variables
     *
     * @return list of variables
     */
    public List<String> getVariables();
}
