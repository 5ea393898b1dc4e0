package com.garnolor.dqc.web.console.custom;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

/**
 * Component responsible for adding page handlers to Web Console.
 * Each custom category adds menu items in the Web Console menu for its pages. Pages are registered using
 * {@link com.garnolor.dqc.web.console.IWebConsole#registerPageHandler(String, com.garnolor.dqc.web.page.IPageHandler)}.
 * 
 * Also provides a default implementation of custom pages:
 * <ul>
 * <li><b>DatabaseQueryPage</b> - creates page which runs set of queries against database and displays result in HTML table</li>
 * </ul>
 * 
 * You can write also your custom page implementation. To do that you have to implement
 * <ul>
 * <li>a custom page config class which extends {@link CustomPageConfigBase} and implements {@link ICustomPageConfig}</li>
 * <li>{@link com.garnolor.dqc.web.page.IPageHandler} implementation to handle web requests</li>
 * </ul>
 * <p>Please note that it is not safe to modify any object which is created in {@link ICustomPageConfig#createPage(com.garnolor.dqc.web.console.IWebConsole, IServerConfig)} method,
 * because that object will be used for all incoming web requests at the same time (thus in multiple threads).
 * </p>
 *
 * @a5.serialized
 */
@ServerComponent(category = @ServerComponentCategory("server.component.category.monitoring"), order = 150)
public class CustomWebConsolePagesComponent extends BaseServerComponent {
  /**
   * Empty by default so an unconfigured component registers nothing instead of failing on null.
   */
  private CustomWebConsoleCategory[] customCategories = new CustomWebConsoleCategory[0];

  /**
   * Needs the WebConsole capability so the console service exists in the registry before init
   * looks it up.
   */
  @Override
  public String[] requiredCapabilities() {
    return new String[] { "WebConsole" };
  }

  @Override
  public String[] providedCapabilities() {
    // Offers no capability of its own, so no other component can depend on this one.
    return new String[0];
  }

  /**
   * @a5.property.mandatory
   */
  public CustomWebConsoleCategory[] getCustomCategories() {
    return customCategories;
  }

  public void setCustomCategories(CustomWebConsoleCategory[] customCategories) {
    this.customCategories = customCategories;
  }

  @Override
  public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
    return new CustomWebConsolePagesComponentInstance(serverConfig, logger, this);
  }
}
