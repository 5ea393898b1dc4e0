/*
 * Runs the filters in array order and passes itself to each one so it can continue. Once every
 * filter has run, it calls the service. The index is never reset, so one instance serves one
 * request.
 */
package com.garnolor.dqc.jms.filters;

import com.garnolor.dqc.jms.IJmsRequest;
import com.garnolor.dqc.jms.IJmsResponse;
import com.garnolor.dqc.jms.IJmsService;

public class JmsFilterChainImpl implements IJmsFilterChain {
    private final IJmsService service;
    private final IJmsFilter[] filters;
    private int index;

    public JmsFilterChainImpl(IJmsFilter[] filters,
                              IJmsService service) {
        super();

        this.filters = filters;
        this.service = service;

        index = 0;
    }

    @Override
    public void doFilter(IJmsRequest request,
                         IJmsResponse response)
            throws Exception {
        if (index < filters.length) {
            // A filter that does not call back ends the walk before the service is reached.
            filters[index++].doFilter(request, response, this);
        } else {
            service.handleRequest(request, response);
        }
    }
}
