package com.garnolor.dqc.web;

/**
 * Each call forwards to the next filter or, at the end, to the handler.
 */
public interface IFilterChain {

    /**
     * Passes processing down the filter chain.
     *
     * @param request an HttpRequest
     * @throws Exception in case that procession fail
     */
    public void doFilter(IWebRequest request) throws Exception;
}
