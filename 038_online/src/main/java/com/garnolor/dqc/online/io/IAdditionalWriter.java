package com.garnolor.dqc.online.io;

import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;

import java.io.IOException;

/**
 * interface for sending service reponse into external systems 
 *
 */
public interface IAdditionalWriter {

	/**
	 * Send response from context to external system (based on concrete class implementation)
	 * @param context
	 * @throws IOException
	 * @throws ServiceExecutionException
	 */
	public void sendResponse(ServiceExecutionContext context) throws IOException, ServiceExecutionException;

	/**
	 * Disposes this writer and frees all allocated resources.
	 */
	public void dispose();
}
