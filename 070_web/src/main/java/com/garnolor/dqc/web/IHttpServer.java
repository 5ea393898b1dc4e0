/*
 * Contract for an HTTP server that reports its protocol, host, port and URL, lets filters,
 * redirects and path handlers be registered or removed, is started and stopped, and exposes
 * request statistics.
 */
package com.garnolor.dqc.web;

import com.garnolor.dqc.server.config.ConfigException;

public interface IHttpServer {
    static final String CAPABILITY_NAME = "HttpServer";

    public String getProtocol();
    public String hostname();

    int getPort();

    String getServerUrl(IWebRequest req);

		void addFilter(UrlMapping mapping, IFilter filter);

		void addRedirect(String location, String url);
    void addHandler(String path, boolean exactPath, IWebRequestHandler requestHandler);
	void removeHandler(String path);

    IWebRequestHandler findHandlerForLocation(String path);

    void start() throws ConfigException;

	public void stop();

    IHttpStatistics getStatistics();
}
