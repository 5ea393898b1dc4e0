package com.garnolor.dqc.executor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstraction above web request/session and method result; realized by web server
 * 
 *
 */
public interface IAbstractRequest {
	/**
	 * HTTP method name of the request, such as GET, POST or PUT.
	 */
	String getMethod();
	String getPathInfo();
	/**
	 * Return request parameter.<br>
	 * Request parameters are extra information sent with the request (query string).
	 * @param name
	 * @return parameter value or maybe null
	 */
	String getParameter(String name);
	
	/**
	 * Sets the HTTP status code together with its message text.
	 */
	void setStatus(int sc, String str);
	void setHeader(String name, String value);
	/**
	 * Input stream, in case of POST or PUT.
	 */
	InputStream getInputStream() throws IOException;
	
	/**
	 * Make output to web client.
	 */
	OutputStream getOutputStream() throws IOException;
	/**
	 * User login name.
	 */
	String getUser();
}
