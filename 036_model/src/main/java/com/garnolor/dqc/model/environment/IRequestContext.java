/*
 * Per-request context seen by steps: request time, transaction, user identity, named attributes
 * and correlation id, plus parameter handler lookup inherited from IParameterHandlerProvider. It
 * also hands out shared data and accepts disposable handlers at request level.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.expressions.model.util.IParameterHandlerProvider;
import com.garnolor.dqc.model.internal.transaction.ILocalTransaction;

import java.util.Date;

public interface IRequestContext extends IParameterHandlerProvider {
    Date getRequestTime();
    ILocalTransaction getTransaction();
    IIdentity getUserIdentity();
    Object getAttributeValue(String attributeName);
    Long getCorrelationId();

    IDataHandle getSharedData(ISharedDataCreator sharedDataCreator) throws Exception;

    void addDisposableHandler(IDisposableHandler handler);
}
