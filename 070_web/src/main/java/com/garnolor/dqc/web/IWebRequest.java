package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Represents HTTP request handled by HTTP server
 *
 */
public interface IWebRequest extends IRequest, IResponse {
    String METHOD_GET = "GET";
    String METHOD_POST = "POST";
    String METHOD_HEAD = "HEAD";
    String METHOD_OPTIONS = "OPTIONS";
    String METHOD_DELETE = "DELETE";

    /**
     * Response codes used by callers of sendError, sendRedirect and setResponseStatus.
     */
    public static final int HTTP_STATUS_PERMANENT_REDIRECT = 301;
    public static final int HTTP_STATUS_REDIRECT = 302;
    public static final int HTTP_STATUS_BAD_REQUEST = 400;
    public static final int HTTP_STATUS_INTERNAL_SERVER_ERROR = 500;
    public static final int HTTP_STATUS_NOT_FOUND = 404;
    public static final int HTTP_STATUS_SERVICE_UNAVAILABLE = 503;

    /**
     * Overrides the IRequest declaration; this interface is both request and response.
     */
    @Override
	String getRequestHeader(String name);

    String getMethod();
    /**
	 * @return path of requested resources starting from the webapp root if deployed
	 */
	String getPath();
	/**
	 * @return path starting from the current servlet mapping(would return the character '/' );
	 */
	String getPathInfo();
	/**
	 * The prefix from the current servlet mapping
	 * @param ending true to include '/'
	 */
	String getPathPrefix(boolean ending);
    @Deprecated
    void setLocation(String location);

    String getProtocol();

    String getQueryString();
    String getParameter(String paramName);
    MultiHashMap<String, String> getParameters();
    String [] getParameterValues(String paramName);

    /**
     * Unlike getParameterValues, this is a search by name; what counts as a match is up to the
     * implementation.
     */
    String [] searchParams(String paramName);

    int getResponseStatus();

    /**
     * Sets the code with a custom reason text instead of the standard one.
     */
    void setResponseStatus(int code, String status);

    InetAddress getRemoteAddress();

    int getRemotePort();

    boolean isSsl();

    int getPort();

	/**
	 * Returns the host name and port (useful for a cookie)
	 */
	String getHostAndPort();

    void setCaching(Caching state);

    public void sendError(int status, String status2) throws IOException;

    void sendRedirect(String string) throws IOException;

    /**
     * Sends a 301, whereas sendRedirect sends a 302.
     */
    public void sendPermanentRedirect(String string) throws IOException;

		/**
		 * Once true, status and headers have already been sent and can no longer be changed.
		 */
		public boolean isCommited();

		void close() throws IOException;

		/**
		 * DISABLED turns response caching off, ENABLED allows it, and FORCED asks for it to be
		 * enforced.
		 */
		public enum Caching {
            DISABLED, ENABLED, FORCED
        }
}
