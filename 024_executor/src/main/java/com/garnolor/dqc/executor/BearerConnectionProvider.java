/*
 * Adapts a fixed bearer token taken from the configuration key token to the common HTTP
 * connection-provider interface, using the same three-argument constructor as the other
 * authentication types.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.util.collections.IConfigStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Provider of connections using externally generated token */
public class BearerConnectionProvider implements IHttpConnectionProvider {

	private final IHttpConnectionProvider delegate;

	public BearerConnectionProvider(IConfigStore conf, String user, String password) throws Exception {
		String token = conf.getValue("token");
		
		// The token is read once; the nested lambda always supplies that same value, and user and
		// password are not used.
		delegate = new com.garnolor.dqc.commons.http.BearerConnectionProvider(() -> () -> token);
	}

	@Override
	public HttpURLConnection openConnection(URL url) throws IOException {
		return delegate.openConnection(url);
	}
}
