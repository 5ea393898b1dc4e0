package com.garnolor.dqc.web.filters;

import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.HttpDispatcher;
import com.garnolor.server.http.ServletFilter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Filter that assigns each incoming request a correlation id, stored as a Long in the request
 * attribute {@link HttpDispatcher#CORRELATION_ID}. Ids are unique in the server process; a request
 * that already carries one (forward, include, error dispatch) keeps it.
 */
public class AssignCorrelationIdFilter implements ServletFilter {

    /** Last id assigned, shared by all contexts of the server. */
    private static final AtomicLong lastId = new AtomicLong();

    private String name = "AssignCorrelationIdFilter";

    /**
     * Every instance created here draws from the one static counter, so ids stay unique across all
     * contexts.
     */
    public Filter createInstance(IServerConfig serverConfig) {
        return new FilterInstance();
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private static class FilterInstance implements Filter {

        public void init(FilterConfig filterConfig) throws ServletException {

        }

        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
            // Set only when absent, so a forwarded, included or error dispatch keeps the id its
            // first pass received.
            if (request.getAttribute(HttpDispatcher.CORRELATION_ID) == null) {
                // The counter starts at 0, so the first request gets id 1.
                request.setAttribute(HttpDispatcher.CORRELATION_ID, Long.valueOf(lastId.incrementAndGet()));
            }
            chain.doFilter(request, response);
        }

        public void destroy() {

        }
    }

}
