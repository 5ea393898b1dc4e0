/*
 * Contract that each configured service method fulfils: it exposes its input and output formats
 * and acts as the factory for the online service, the request parser and the response writer. In
 * the HTTP and JMS implementations shown, createResponseWriter returns null when no output format
 * is set.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.service.ServiceGroup;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

public interface IServiceMethod {

    IInputFormat getInputFormat();

    IOutputFormat getOutputFormat();

    IOnlineService createOnlineService(ServiceGroup serviceGroup, ServiceBean serviceBean,
                                       IVfsHandle fsh, OnlineServiceContext context)
        throws ServiceCreationException;

    IRequestParser createRequestParser(ServiceBean serviceBean) throws ServiceCreationException;

    IResponseWriter createResponseWriter(ServiceBean serviceBean) throws ServiceCreationException;
}
