package com.garnolor.dqc.web.console;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

/**
 * Server component to bind web console into server. Web console can be reached using HttpServer
 * upon listeners and includes registration of own pages to console.
 *
 * The component is configuration bean with following variables:
 * listener - listeners of http server which must be configured to listen and host console. default is all
 */
@ServerComponent(defaultEnabled = true, category=@ServerComponentCategory("server.component.category.monitoring"), order=80)
public class WebConsoleComponent extends BaseServerComponent {

	/** Listeners to add console listener */
	private String listeners = "all";
	/** Custom categories added to console menu */
	private MenuCategory[] customMenuCategories = new MenuCategory[0];
	/** Custom items added to console menu */
	private MenuItem[] customMenuItems = new MenuItem[0];
	/** True when template cache is used, false otherwise*/
	private boolean cacheTemplate = true;
	/**
	 * May be null or empty; it is passed unchanged to the component instance.
	 */
	private String requiredRole;

	@Override
	public String[] requiredCapabilities() {
		// The console registers its handler on the HTTP dispatcher, so the HTTP server component
		// must be started first.
		return new String[] {
			"HttpServer",
		};
	}

	/**
	 * Other components that depend on this capability can obtain IWebConsole from the service
	 * registry.
	 */
	@Override
	public String[] providedCapabilities() {
		return new String[] {
			IWebConsole.CAPABILITY_NAME,
		};
	}

	/**
	 * Set listeners which must host console page
	 * @param listeners list of listeners.
	 */
	public void setListeners(String listeners) {
		this.listeners = listeners;
	}

	/**
	 * Get listeners to add console listener
	 * @return listeners
	 */
	public String getListeners() {
		return listeners;
	}

	/**
	 * Get custom categories added to console menu
	 * @return custom categories
	 */
	public MenuCategory[] getCustomMenuCategories() {
		return customMenuCategories;
	}

	/**
	 * Set custom categories added to console menu
	 * @param customMenuCategories new categories
	 */
	public void setCustomMenuCategories(MenuCategory[] customMenuCategories) {
		this.customMenuCategories = customMenuCategories;
	}

	/**
	 * Get custom items added to console menu
	 * @return custom items
	 */
	public MenuItem[] getCustomMenuItems() {
		return customMenuItems;
	}

	/**
	 * Set custom items added to console menu
	 * @param customMenuItems new items
	 */
	public void setCustomMenuItems(MenuItem[] customMenuItems) {
		this.customMenuItems = customMenuItems;
	}

	/**
	 * Returns true, when template cache is used
	 * True leads to caching of all used templates thru entire lifetime of application
	 * @return <code>true</code> if template cache is used, <code>false</code> otherwise
	 */
	public boolean isCacheTemplate() {
		return cacheTemplate;
	}

	/**
	 * Sets template cache usage
	 * @param cacheTemplate <code>true</code> if template cache is used, <code>false</code> otherwise
	 */
	public void setCacheTemplate(boolean cacheTemplate) {
		this.cacheTemplate = cacheTemplate;
	}

	/**
	 * Returns the role required to access the web console
	 * @return the role name, may be null or empty
	 */
	public String getRequiredRole() {
		return requiredRole;
	}

	/**
	 * Sets the role required to access the web console
	 * @param requiredRole the role name, may be null or empty
	 */
	public void setRequiredRole(String requiredRole) {
		this.requiredRole = requiredRole;
	}

	@Override
	public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
		// Bean values are read once here; later setter calls do not affect a running instance.
		return new WebConsoleComponentInstance(serverConfig, logger, this);
	}
}
