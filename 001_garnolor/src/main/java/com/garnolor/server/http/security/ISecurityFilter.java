package com.garnolor.server.http.security;

import com.garnolor.dqc.server.config.IServerConfig;

import javax.servlet.Filter;

import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Interface for security filters.
 */
public interface ISecurityFilter {
    /**
     * Creates security filter instance.
     *
     * @param servletContext Servlet context handler.
     * @param serverConfig   Server application configuration.
     * @return Security filter instance.
     */
    Filter createFilter(ServletContextHandler servletContext, IServerConfig serverConfig);
}
