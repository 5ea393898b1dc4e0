package com.garnolor.dqc.online.io;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;

import java.io.IOException;

/**
 * Formats the service result into a response. The logger should be set before writing.
 */
public interface IResponseWriter {

    void setLogger(ILogger logger);

    /**
     * Writes data from the context into response 
     * @param response
     * @param context
     * @throws IOException
     * @throws ServiceExecutionException
     */
    void write(IResponse response, ServiceExecutionContext context) throws IOException, ServiceExecutionException;
    
    /**
     * Writes the given error into response.
     * 
     * @param response
     *            the response.
     * @param error
     *            the error to be written.
     * @throws IOException
     *             if the error cannot be written.
     */
    void writeError(IResponse response, ServiceExecutionException error) throws IOException;

}
