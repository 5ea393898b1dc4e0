/*
 * Echoes selected request headers back as response headers, both in the IFilter chain and as a
 * plain servlet Filter. Both paths read the shared headers array at request time. They look up
 * each configured name on the request and add it to the response only when it is present. They
 * then continue the chain, so the headers are set before later filters or the handler produce the
 * response.
 */
package com.garnolor.dqc.web.filters;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.IFilter;
import com.garnolor.dqc.web.IFilterChain;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.server.http.ServletFilter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Simple filter that replies with the original header in the response.
 */
@Implementation({IFilter.class, ServletFilter.class})
public class ReplyWithHeadersFilter implements IFilter, ServletFilter {

    private String name = "ReplyHeadersFilter";

    // Empty by default, in which case both paths just pass the request on; setHeaders stores the
    // given array reference as is.
    private String[] headers = {};

    public String[] getHeaders() {
        return headers;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    public void init(IServerConfig serverConfig) {
    }

    public void doFilter(IWebRequest request, IFilterChain chain) throws Exception {
        for (String header : headers) {
            String headerValue = request.getRequestHeader(header);
            if (headerValue != null) {
                request.addResponseHeader(header, headerValue);
            }
        }
        chain.doFilter(request);
    }

    public Filter createInstance(IServerConfig serverConfig) {
        // Each call returns a new inner instance bound to this object, so later setHeaders calls
        // change what existing servlet filters copy.
        return new FilterInstance();
    }

    @Override
    public Filter createServletFilter(IServerConfig serverConfig) {
        return createInstance(serverConfig);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private class FilterInstance implements Filter {

        public void init(FilterConfig filterConfig) throws ServletException {

        }

        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
            for (String header : headers) {
                // Casting assumes HTTP request and response objects; for a header sent more than
                // once, only the value getHeader returns is echoed.
                String headerValue = ((HttpServletRequest) request).getHeader(header);
                if (headerValue != null) {
                    ((HttpServletResponse) response).addHeader(header, headerValue);
                }
            }

            chain.doFilter(request, response);
        }

        public void destroy() {

        }
    }

}
