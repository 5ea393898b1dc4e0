/*
 * Builds one custom menu category: it loads the category's XML into a CustomCategoryConfigBean,
 * then for each configured page adds a menu entry when asked and lets the page register its own
 * handler with the web console. Only the category label is checked here; page checks happen in
 * each page's createPage.
 */
package com.garnolor.dqc.web.console.custom;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.console.IWebConsole;

import java.io.File;
import java.text.MessageFormat;

import org.w3c.dom.Element;

/**
 * @a5.serialized
 */
public class CustomWebConsoleCategory {
  private String label;
  private String configFile;

  @Required
  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @FileName
  @DisableProtocol(resource = true)
  @Required
  public String getConfigFile() {
    return configFile;
  }

  public void setConfigFile(String configFile) {
    this.configFile = configFile;
  }

  public void init(IWebConsole requestHandler, IServerConfig serverConfig) throws ConfigException {
    if (StringUtil.trimToNull(label) == null) {
      throw new ConfigException("Label of custom web console category must be set");
    }

    CustomCategoryConfigBean cb = new CustomCategoryConfigBean();
    try {
      // The path is resolved through the server file system; any failure in locating, parsing or
      // binding is rethrown as one ConfigException naming the category.
      File f = serverConfig.getFileSystem().getFile(configFile);
      Element el = XmlDomUtil.createRootElement(f);
      BeanUtil.setUpBean(cb, el);
    } catch (Throwable t) {
      throw new ConfigException(MessageFormat.format("Cannot read configuration of custom web console pages for {0}", label), t);
    }

    for (ICustomPageConfig page : cb.getPages()) {
      if (page.isShowInMenu()) {
        // Both category and item text carry the literal: prefix; the link is the page url plus a
        // slash, e.g. stats becomes stats/. This runs before createPage, so a page that fails
        // afterwards already has its menu entry.
        requestHandler.registerMenuItem("literal:" + label, "literal:" + page.getLabel(), page.getUrl() + "/");
      }
      page.createPage(requestHandler, serverConfig);
    }
  }
}
