package com.garnolor.dqc.web.console;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.sql.monitoring.IDatabaseMonitoring;
import com.garnolor.dqc.model.internal.modelimpl.config.IDatabasePoolInfo;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.web.IHttpDispatcher;
import com.garnolor.dqc.web.database.DatabaseConnectionsPage;
import com.garnolor.dqc.web.statistics.WebServerStatisticsPage;

import java.util.HashMap;
import java.util.Map;

/**
 * Component which bind web console to server and register services for display web console and register own page handlers
 */
public class WebConsoleComponentInstance extends BaseServerComponentInstance {

	/** Request handler of the console */
	private WebConsoleRequestHandler requestHandler;
    /** ID of the HTML form ({@link com.garnolor.dqc.web.page.elements.Form}). */
    public static final String WEB_CONSOLE_FORM_ID = "webConsoleForm";
    /** ID of the welcome page */
    public static final String WELCOME_PAGE = "welcome";

    /** default folder containing the web console resources */
	public static final String DEFAULT_RESOURCE_PATH = "console/resources";

	/** Flag whether the template will be cached or not */
	private boolean cacheTemplate;

	/**
     * Relative path to the folder containing the web console resources.
     */
	private String resourceFolder = DEFAULT_RESOURCE_PATH;

	/** Message resources used in web console */
	private IMessageResources msgRes;

    /** Web listeners housing console page */
    private final String listeners;

    /** Location of console */
    private String consoleLocation = "/console";

    /** Required role to access the web console */
	private final String requiredRole;

	/** Enable thread interrupt */
	private boolean threadInterruptEnabled;

	/** Custom menu categories */
	private final MenuCategory[] customMenuCategories;
	/** Custom menu items */
	private final MenuItem[] customMenuItems;

    public WebConsoleComponentInstance(IServerConfig serverConfig, ILogger logger, WebConsoleComponent configBean) throws ConfigException {
		super(configBean, logger);
		listeners = configBean.getListeners();
		// The arrays are taken from the bean without copying, so the instance and the bean share
		// them.
		customMenuCategories = configBean.getCustomMenuCategories();
		customMenuItems = configBean.getCustomMenuItems();
		cacheTemplate = configBean.isCacheTemplate();
		requiredRole = configBean.getRequiredRole();
		msgRes = PluginConfiguration.getInstance().getMessageResources();

        // The handler is created before it is registered, so other components that find
        // IWebConsole in the registry get the same instance that serves the HTTP requests.
        requestHandler = new WebConsoleRequestHandler(this, serverConfig.getFileSystem());
        serverConfig.getServiceRegistry().registerService(IWebConsole.class, requestHandler);

        IHttpDispatcher httpDispatcher = serverConfig.getServiceRegistry().findService(IHttpDispatcher.class);
        // Without a dispatcher the console cannot be reached, so construction fails instead of
        // producing a component that serves nothing.
        if (httpDispatcher == null) {
        	throw new RuntimeException("Cannot find the HttpDispatcher");
        }
        if (consoleLocation.endsWith("/*")) {
        	consoleLocation = consoleLocation.substring(0, consoleLocation.length() - 2);
        }
        httpDispatcher.addHandler(consoleLocation + "/*", true, requestHandler, listeners);
        // The root path of the selected listeners redirects to the console, for example "/" to
        // "/console/".
        httpDispatcher.addRedirect("/", consoleLocation + "/", listeners);

        // These services may be absent; the lookups are not checked for null and are handed as is
        // to the database connections page.
        IDatabaseMonitoring dbMon = serverConfig.getServiceRegistry().findService(IDatabaseMonitoring.class);
        IDatabasePoolInfo dbPoolInfo = serverConfig.getServiceRegistry().findService(IDatabasePoolInfo.class);
        // Built-in menu URLs are relative and must match the key registered for each page handler,
        // e.g. "databaseConnections/" goes with "databaseConnections".
        requestHandler.registerMenuItem("wc.menu.group.resources", "wc.menu.database_conns", "databaseConnections/");
        requestHandler.registerPageHandler("databaseConnections", new DatabaseConnectionsPage(dbMon, dbPoolInfo));

        requestHandler.registerMenuItem("wc.menu.group.resources", "wc.menu.web_statistics", "webStats/");
        requestHandler.registerPageHandler("webStats", new WebServerStatisticsPage(httpDispatcher, requestHandler));

        // Runs last, so custom items are registered after the built-in resource entries.
        addCustomMenus();
	}

	/**
	 * @return Relative path to the web console resources
	 */
	public String getResourceFolder() {
		return resourceFolder;
	}

	/**
	 * @param resourceFolder Relative path
	 * @see #resourceFolder
	 */
	public void setResourceFolder(String resourceFolder) {
		this.resourceFolder = resourceFolder;
	}

	/**
	 * Get flag whether the templates will be cached or not
	 * @return the cacheTemplate flag
	 */
	public boolean isCacheTemplate() {
		return cacheTemplate;
	}

	/**
	 * @return Message resources used in web console
	 */
	public IMessageResources getMessageResources() {
		return msgRes;
	}

	/**
	 * Location of console
	 * @return console location
	 */
	public String getConsoleLocation() {
		return consoleLocation;
	}

	/**
	 * Set console location
	 * @param consoleLocation console location
	 */
	public void setConsoleLocation(String consoleLocation) {
		this.consoleLocation = consoleLocation;
	}

	/**
	 * Returns the role required to access the web console
	 * @return the role name, may be null or empty
	 */
	public String getRequiredRole() {
		return requiredRole;
	}

	/**
	 * @return true when thread interrupt is enabled, false otherwise
	 */
	public boolean isThreadInterruptEnabled() {
		return threadInterruptEnabled;
	}

	/**
	 * Set thread interrupt enabled
	 * @param threadInterruptEnabled true to enable, false to disable
	 */
	public void setThreadInterruptEnabled(boolean threadInterruptEnabled) {
		this.threadInterruptEnabled = threadInterruptEnabled;
	}

    /**
     * All registration happens in the constructor, so starting and stopping have nothing to do.
     */
    @Override
    public void start() throws Exception {
		// no-op
    }

    @Override
    public void stop() throws Exception {
		// no-op
    }

    /**
     * Add custom menu categories and items
     */
    private void addCustomMenus() {

    	Map<String, String> ccMap = new HashMap<String, String>();
    	for (MenuCategory mc : customMenuCategories) {
    		ccMap.put(mc.getKey(), mc.getLabel());
    	}
    	for (MenuItem mi : customMenuItems) {
    		// A literal label takes precedence over the resource key; the "literal:" prefix marks
    		// text that is shown without resource lookup.
    		String item = mi.getLabel() != null ? "literal:" + mi.getLabel() : mi.getLabelKey();
    		String category = ccMap.get(mi.getCategoryKey());
    		// A category key that matches a custom category is replaced by that category's literal
    		// label; any other key is passed on as a standard resource key.
    		category = category != null ? "literal:" + category : mi.getCategoryKey();
    		requestHandler.registerMenuItem(category, item, mi.getUrl());
    	}
    }
}
