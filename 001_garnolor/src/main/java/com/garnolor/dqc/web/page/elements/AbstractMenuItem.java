package com.garnolor.dqc.web.page.elements;

/**
 * Base for menu items.
 * 
 */
public abstract class AbstractMenuItem extends AbstractPageElement {

    /** Item key for menu activation. */
    protected String menuKey;
    /** Item URL. */
    protected String linkTo;

    /**
     * Creates item for given URL.
     * 
     * @param menuKey
     *            menu item key
     * @param linkTo
     *            menu URL
     */
    public AbstractMenuItem(String menuKey, String linkTo) {
        // The key is taken as given; a null link leaves linkTo at its default of null, so both
        // branches end the same.
        this.menuKey = menuKey;
        if (linkTo != null) {
            this.linkTo = linkTo;
        }
    }

    /**
     * Sets new link for the menu item.
     * 
     * @param linkTo
     *            new menu item link
     */
    public void setLinkTo(String linkTo) {
        this.linkTo = linkTo;
    }

    public String getKey() {
        return menuKey;
    }

    /**
     * Returns whatever setLinkTo last stored, which may be null.
     */
    public String getDefaultUrl() {
        return linkTo;
    }

}
