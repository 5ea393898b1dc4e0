package com.garnolor.dqc.web.jetty;

import com.garnolor.dqc.server.config.IServerConfig;

import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Interface allows server context to be configured during server initialization.
 * It allows to use and configure IServerConfig or obtain instance required by server.
 *
 * It´s how to create a custom configurer:
 * \@Component("contextConfigurer")
 * public MyServletContextConfigurer implements IServletContextConfigurer{
 *
 *     &#64;Override
 *     public void configure(ServletContextHandler context, IServerConfig config) {
 *     ...
 *     }
 * }
 *
 */
public interface IServletContextConfigurer {
    /**
     * Runs while the server is initialising and before it serves requests; it may add to the
     * context or read values from config.
     */
    void configure(ServletContextHandler context, IServerConfig config);
}
