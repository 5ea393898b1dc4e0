package com.garnolor.dqc.api.servers;

import com.garnolor.dqc.api.messages.IModelMessagesApi;

/**
 * @apiviz.stereotype api
 * @apiviz.uses com.garnolor.dqc.api.messages.IModelMessagesApi
 */
public interface IServerConfigValidateContext {
    /**
     * Identifier of this contract, placed next to 21000 used by the server config support that
     * creates these contexts.
     */
    long apiId = 21001L;

    /**
     * Validates previously given value from context creation
     *
     * @return validation messages for validated object
     */
    IModelMessagesApi validate();
}
