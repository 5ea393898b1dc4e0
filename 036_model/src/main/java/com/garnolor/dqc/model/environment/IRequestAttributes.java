/*
 * Read-only request data: request time, transaction, user identity, named attribute values,
 * correlation id, and parameter handlers listed and looked up by prefix.
 */
package com.garnolor.dqc.model.environment;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.expressions.model.util.IParameterHandler;
import com.garnolor.dqc.model.internal.transaction.ILocalTransaction;

import java.util.Date;
import java.util.Set;

public interface IRequestAttributes {
    Date getRequestTime();
    ILocalTransaction getTransaction();
    Set<String> getParameterHandlers();
    IParameterHandler getParameterHandler(String prefix);
    IIdentity getUserIdentity();
    Object getAttributeValue(String attributeName);
    Long getCorrelationId();
}
