/*
 * Lets a filter pass the request and response on to the next processing step.
 */
package com.garnolor.dqc.jms.filters;

import com.garnolor.dqc.jms.IJmsRequest;
import com.garnolor.dqc.jms.IJmsResponse;

public interface IJmsFilterChain {
    void doFilter(IJmsRequest request,
                  IJmsResponse response)
            throws Exception;
}
