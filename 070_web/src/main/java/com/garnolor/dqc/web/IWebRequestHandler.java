package com.garnolor.dqc.web;

/**
 * Returning false lets the dispatcher try the next handler or answer as unhandled.
 */
public interface IWebRequestHandler {
    /**
     * @param request
     * @return true if request was handled
     * @throws Exception
     */
	boolean handleRequest(IWebRequest request) throws Exception;
}
