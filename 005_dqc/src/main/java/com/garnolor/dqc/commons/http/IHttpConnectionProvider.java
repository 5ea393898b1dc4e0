/*
 * Strategy through which AuthHttpClient opens every connection, letting implementations add
 * authentication.
 */
package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface IHttpConnectionProvider
{
	HttpURLConnection openConnection(URL url) throws IOException;
}
