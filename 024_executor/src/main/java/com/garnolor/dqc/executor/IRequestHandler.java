package com.garnolor.dqc.executor;

/**
 * Way to handle web request 
 *
 */
public interface IRequestHandler {
	/**
	 * Returns false when the path is not handled here, so routing can fall through to another
	 * handler.
	 */
	boolean handle(String pathInfo, IAbstractRequest request) throws Exception;
	
}
