/*
 * A bean describing how a component step property is shown to a user: its tab, category and column
 * label keys with their priorities, whether it is required, and free-form annotations.
 */
package com.garnolor.dqc.tasks.common.usersteps.interfaces;

import com.garnolor.dqc.commons.annotations.Invisible;

/**
 * The display information of a property for a user
 */
public class ComponentStepPropertyDisplay {
    private String tabKey;
    /**
     * Starts at -1 until it is set, like displayPriority, while categoryPriority starts at 0.
     */
    private int tabPriority = -1;
    private boolean required;
    /**
     * Kept as one unparsed string; nothing here reads its content.
     */
    private String freeFormPropertyAnnotations;
    private int categoryPriority;
    private String categoryKey;
    private String columnLabelKey;
    private int displayPriority = -1;

    public int getDisplayPriority() {
        return displayPriority;
    }

    public void setDisplayPriority(int displayPriority) {
        this.displayPriority = displayPriority;
    }

    @Invisible
    public String getColumnLabelKey() {
        return columnLabelKey;
    }

    public void setColumnLabelKey(String columnLabelKey) {
        this.columnLabelKey = columnLabelKey;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public int getCategoryPriority() {
        return categoryPriority;
    }

    public void setCategoryPriority(int categoryPriority) {
        this.categoryPriority = categoryPriority;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public int getTabPriority() {
        return tabPriority;
    }

    public void setTabPriority(int tabPriority) {
        this.tabPriority = tabPriority;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getFreeFormPropertyAnnotations() {
        return freeFormPropertyAnnotations;
    }

    public void setFreeFormPropertyAnnotations(String freeFormPropertyAnnotations) {
        this.freeFormPropertyAnnotations = freeFormPropertyAnnotations;
    }

}
