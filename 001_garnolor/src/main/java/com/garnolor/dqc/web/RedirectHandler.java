package com.garnolor.dqc.web;

/**
 * Web request handler used to perform permanent redirects.
 */
public class RedirectHandler implements IWebRequestHandler
{
	/**
	 * Url to redirect to.
	 */
	private final String redirectUrl;

	/**
	 * Constructor.
	 * 
	 * @param redirectUrl
	 *            target url
	 */
	public RedirectHandler(String redirectUrl)
	{
		this.redirectUrl = redirectUrl;
	}

	@Override
	public boolean handleRequest(IWebRequest request) throws Exception
	{
		// Every request is redirected to the same fixed url, whatever its path; returning true
		// marks it handled.
		request.sendPermanentRedirect(redirectUrl);
		return true;
	}
}
