package com.garnolor.dqc.web;

/**
 * A default implementation of {@link IFilterChain}.
 */
public class FilterChainImpl implements IFilterChain {
    /** a final handling */
    private final IWebRequestHandler handler;
    /** input filters */
    private final IFilter[] filters;
    /** current index to be processed */
    private int index;

    /**
     * Creates a new filter chain.
     * @param filters input filters
     * @param handler a final handling
     */
    public FilterChainImpl(IFilter[] filters, IWebRequestHandler handler) {
        this.filters = filters;
        this.handler = handler;
        this.index = 0;
    }

    @Override
    public void doFilter(IWebRequest request) throws Exception {
        // Each call advances the shared index, so a chain is single-use and each filter must call
        // doFilter once to continue.
        if (index < filters.length) {
            filters[index++].doFilter(request, this);
        } else {
            // After the last filter the handler runs; its boolean result is discarded.
            handler.handleRequest(request);
        }
    }
}
