package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;

import javax.servlet.Filter;

/**
 * Legacy filter contract; createServletFilter turns it into a standard servlet Filter.
 */
@Deprecated
public interface IFilter extends IDisposableHandler {

    /**
     * Initiates filter with a server configuration.
     *
     * @param config server config
     * @throws ConfigException when initialisation fail
     */
    @Deprecated
    void init(IServerConfig config) throws ConfigException;

    /**
     * Intercepts request but can also pass proccessing down the chain. Also
     * this method can change the request and returned response but MUST accept
     * its arguments.
     *
     * @param request incoming request
     * @param chain a filter chain
     * @throws Exception if the processing fail
     */
    @Deprecated
    void doFilter(IWebRequest request, IFilterChain chain) throws Exception;

    /**
     * Default no-op, so filters with nothing to release need not override dispose.
     */
    @Deprecated
    default public void dispose() {
    }


    @Deprecated
    Filter createServletFilter(IServerConfig serverConfig) throws ConfigException;
}
