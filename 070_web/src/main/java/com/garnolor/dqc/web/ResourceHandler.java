package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.io.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Web request handler serving one classpath resource with a fixed content type.
 */
public class ResourceHandler implements IWebRequestHandler
{
	/**
	 * Content type of the resource.
	 */
	private final String mimeType;

	/**
	 * Classpath location of the resource.
	 */
	private final String resourcePath;

	/**
	 * Constructor.
	 *
	 * @param mimeType
	 *            content type sent with the resource
	 * @param resourcePath
	 *            classpath location of the resource
	 */
	public ResourceHandler(String mimeType, String resourcePath)
	{
		this.mimeType = mimeType;
		this.resourcePath = resourcePath;
	}

	@Override
	public boolean handleRequest(IWebRequest request) throws Exception
	{
		// The class loader resolves the path from the classpath root, so it takes no leading
		// slash.
		InputStream is = ResourceHandler.class.getClassLoader().getResourceAsStream(resourcePath);
		// A missing resource still returns true: the 404 is the answer, and the request counts as
		// handled.
		if (is == null) {
			request.sendError(IWebRequest.HTTP_STATUS_NOT_FOUND, "Not Found");
			return true;
		}
		try {
			request.setResponseHeader("Content-Type", mimeType);
			request.setCaching(IWebRequest.Caching.ENABLED);
			OutputStream os = request.getOutputStream();
			StreamUtils.copy(is, os);
			os.close();
		} finally {
			// The input stream is closed even when copying fails, but the output stream only on
			// success.
			is.close();
		}
		return true;
	}
}
