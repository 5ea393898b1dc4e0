package com.garnolor.dqc.web.console;

import com.garnolor.dqc.web.page.IPageHandler;

/**
 * Service is provided by web console and can be reached by WebConsole capability.
 * This API provides methods to extend the web console within server.
 */
public interface IWebConsole {

	/**
	 * Capability name to reach the webconsole service.
	 */
	public static final String CAPABILITY_NAME = "WebConsole";

	/**
	 * Register new page handler to the web console.
	 * Url with key of page is dispatched to this handler.
	 *
	 * @param key of the page
	 * @param handler page handler
	 */
	public void registerPageHandler(String key, IPageHandler handler);

	/**
	 * Register menu item with label to category.
	 * Category may be registered as standard Web Console resource or as a custom category.
	 * @param category key of category
	 * @param label key in resource bundle
	 * @param url to page
	 */
	public void registerMenuItem(String category, String label, String url);

	/**
	 * Convert a relative console url into an absolute url. The conversion will use the web server context.
	 * The page is not checked.
	 * It adds a leading / to the page when there is no leading /.
	 * @param page a page url (for example /about.page or about.page)
	 * @return the absolute url can be used in an img element or an iframe element
	 */
	public String getAbsolutePagePath(String page);
}
