/*
 * Immutable pairing of a servlet with the URL mapping it is served under.
 */
package com.garnolor.dqc.web.jetty;

import javax.servlet.Servlet;

/**
 * Represents a servlet hosted under some URL mapping
 */
@Deprecated
public class ServletApplication {
    private final Servlet servlet;
    private final String servletMapping;
    
    public ServletApplication(Servlet servlet) {
        this(servlet,"/*");
    }
    
    public ServletApplication(Servlet servlet,String servletMapping) {
        this.servlet = servlet;
        this.servletMapping = servletMapping;
    }

    public Servlet getServlet() {
        return servlet;
    }
    
    public String getServletMapping() {
        return servletMapping;
    }
}
