package com.garnolor.dqc.jms.filters;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.jms.IJmsRequest;
import com.garnolor.dqc.jms.IJmsResponse;
import com.garnolor.dqc.server.config.IServerConfig;

/**
 * Interface for JMS filter.
 */
@AvailableImplementations({
        // Only these two classes are listed as available implementations of the filter contract.
        JmsLoggingFilter.class,
        JmsResponseTimeLogger.class
})
public interface IJmsFilter {
    /**
     * Initializes the filter.
     * @param serverConfig server config
     * @param logger parent logger
     */
    void init(IServerConfig serverConfig, ILogger logger);

    /**
     * Performs filtering.
     * @param request JMS request
     * @param response JMS response
     * @param chain filter chain
     * @throws Exception exception
     */
    void doFilter(IJmsRequest request,
                  IJmsResponse response,
                  IJmsFilterChain chain)
            throws Exception;

    /**
     * Destroys filter.
     */
    void destroy();
}
