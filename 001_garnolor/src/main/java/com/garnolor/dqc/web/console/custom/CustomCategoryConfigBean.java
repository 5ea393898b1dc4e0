/*
 * Holds the page configurations bound from a category's XML; pages start as an empty array.
 */
package com.garnolor.dqc.web.console.custom;

/**
 * @a5.serialized
 */
public class CustomCategoryConfigBean {
  private ICustomPageConfig[] pages = new ICustomPageConfig[0];

  public ICustomPageConfig[] getPages() {
    return pages;
  }

  public void setPages(ICustomPageConfig[] pages) {
    this.pages = pages;
  }
}
