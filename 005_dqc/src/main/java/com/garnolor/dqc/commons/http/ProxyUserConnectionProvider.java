/*
 * Wraps another provider and adds a doAs query parameter naming the proxy user before delegating.
 * The wrapped provider still opens and authenticates the connection.
 */
package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class ProxyUserConnectionProvider implements IHttpConnectionProvider
{

    private static final String DO_AS = "doAs";

    private final String proxyUser;
    private final IHttpConnectionProvider connectionProvider;

	public ProxyUserConnectionProvider(String proxyUser, IHttpConnectionProvider connectionProvider)
	{
		this.proxyUser = proxyUser;
		this.connectionProvider = connectionProvider;
	}


	@Override
	public HttpURLConnection openConnection(URL url) throws IOException
	{
		url = appendProxyUser(url);
		return connectionProvider.openConnection(url);
	}


    private URL appendProxyUser(URL url) throws UnsupportedEncodingException,
            MalformedURLException {

        String strUrl = url.toString();
        strUrl += (strUrl.indexOf('?') > 0 ? "&" : "?") + DO_AS
                + "=" + URLEncoder.encode(proxyUser, "UTF-8");

        return new URL(strUrl);
    }

}
