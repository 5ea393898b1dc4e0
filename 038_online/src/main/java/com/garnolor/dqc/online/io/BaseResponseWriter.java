/*
 * Gives response writers a stored logger and a default error output that prints the failure's
 * cause stack trace, as UTF-8 text, into the response stream.
 */
package com.garnolor.dqc.online.io;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.online.core.ServiceExecutionException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class BaseResponseWriter implements IResponseWriter {
    
    protected ILogger logger;
    
    protected ILogger getLogger() {
        return logger;
    }
    
    @Override
    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public void writeError(IResponse response, ServiceExecutionException e) throws IOException {
        // The stream is closed in the finally block, so the response body ends after the trace
        // even when printing throws.
        OutputStream os = response.getOutputStream();
        try {
            e.getCause().printStackTrace(new PrintStream(os, true, "UTF-8"));
        }
        finally {
            os.close();
        }
    }
}
