package com.garnolor.dqc.online.io;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;

/**
 * Abstract parser for service request.
 */
public interface IRequestParser {

    /**
     * Sets the logger for this parser.
     * 
     * @param logger
     *            the logger to be used.
     */
    void setLogger(ILogger logger);

    /**
     * Parses request's input stream and extract data which must be processed by the graph. The parsed data
     * can be referenced from the service context.
     * 
     * @param request
     *            the @{@link IRequest} to be processed.
     * @param context
     *            the context for storing data to be processed.
     * @throws ServiceExecutionException
     *             if the request cannot be parsed.
     */
    void parse(IRequest request, ServiceExecutionContext context) throws ServiceExecutionException;
}
