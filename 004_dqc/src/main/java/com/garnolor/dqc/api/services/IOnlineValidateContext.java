package com.garnolor.dqc.api.services;

import com.garnolor.dqc.api.messages.IModelMessagesApi;

/**
 * <APIVIZ>
 * <dependency>@stereotype
 * uses:com.garnolor.dqc.api.messages.IModelMessagesApi:Validation messages</dependency>
 * </APIVIZ>
 */
public interface IOnlineValidateContext {
    /**
     * Identifier of this contract, numbered in the same 13xx range as the service config support
     * that creates it.
     */
    long apiId = 1305L;

    /**
     * Validates previously given value from context creation
     *
     * @return validation messages for validated object
     */
    IModelMessagesApi validate();

    /**
     * Notifies components that file system has been changed
     */
    void fileSystemChanged();
}
