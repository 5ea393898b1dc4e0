package com.garnolor.dqc.executor;

import java.io.IOException;

/**
 * Extensions of gateway API
 *
 */
public interface IGatewayExt extends IGateway {
	/**
	 * Gives the console URL for the given job id.
	 */
	String getConsoleUrl(String jobId) throws IOException;
}
