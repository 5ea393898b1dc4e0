package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Hook applied to each connection after it is opened and before it is used.
 */
public interface ConnectionConfigurator
{

	/**
	 * Invoked when the HttpUrlConnection is opened/established, enabling
	 * customization before using the connection.
	 *
	 * @param conn the established HttpUrlConnection
	 *
	 * @return the configured HttpUrlConnection instance.
	 *
	 * @throws IOException if an IO error occurred.
	 */
	public HttpURLConnection configure(HttpURLConnection conn) throws IOException;

}
