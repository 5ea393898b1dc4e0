package com.garnolor.dqc.expressions.model.util;

import java.util.Set;

/**
 * Provider interface for parameter handlers.
 */
public interface IParameterHandlerProvider {

    /**
     * Returns the names accepted by getParameterHandler; the set may be empty.
     */
    Set<String> getParameterHandlers();

    IParameterHandler getParameterHandler(String name);

}
