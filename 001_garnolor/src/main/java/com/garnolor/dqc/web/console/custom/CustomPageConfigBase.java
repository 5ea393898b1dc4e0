/*
 * Base for page configurations: holds the url, menu label and menu flag shared by page types, and
 * gives subclasses a validation step plus helpers that raise ConfigException with the page label
 * as a prefix.
 */
package com.garnolor.dqc.web.console.custom;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.server.config.ConfigException;

import java.text.MessageFormat;

public abstract class CustomPageConfigBase implements ICustomPageConfig {
  /**
   * Caption for error boxes, used by DatabaseQuery rendering and by DisplayHelper.renderFile.
   */
  public static final String ERROR_CAPTION = "Processing error";

  protected String url;
  protected String label;
  /**
   * Pages appear in the menu unless configuration turns this off.
   */
  protected boolean showInMenu = true;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public boolean isShowInMenu() {
    return showInMenu;
  }

  public void setShowInMenu(boolean showInMenu) {
    this.showInMenu = showInMenu;
  }

  /**
   * Label is checked first so the later messages can name the page; url is not trimmed before the
   * pattern check, so a value like " stats" fails with the alphanumeric message.
   */
  protected void validate() throws ConfigException {
    if (StringUtil.trimToNull(label) == null) {
      throw new ConfigException("Label of page must be set");
    }

    if (StringUtil.trimToNull(url) == null) {
      throw new ConfigException(MessageFormat.format("Url must be set for page {0}", label));
    }

    if (!url.matches("[a-zA-Z0-9_]+")) {
      throw new ConfigException(MessageFormat.format("Url must be alphanumeric (a-zA-Z0-9) or underscore for page {0}", label));
    }
  }

  /**
   * Appends message without formatting, so braces or quotes in it stay literal; e.g. label Reports
   * and message "x" give "CustomPage Reports: x".
   */
  protected void throwConfigException(String message) throws ConfigException {
    throw new ConfigException(MessageFormat.format("CustomPage {0}: ", label) + message);
  }

  protected void throwConfigException(String message, Object... args) throws ConfigException {
    throw new ConfigException(MessageFormat.format("CustomPage {0}: ", label) + MessageFormat.format(message, args));
  }

  protected void throwConfigException(Throwable t, String message, Object... args) throws ConfigException {
    throw new ConfigException(MessageFormat.format("CustomPage {0}: ", label) + MessageFormat.format(message, args), t);
  }
}
