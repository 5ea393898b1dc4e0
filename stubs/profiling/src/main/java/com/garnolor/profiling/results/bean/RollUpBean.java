// Stand-in for the maker's profiling library (com.garnolor.profiling): one level of a roll-up.
package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.ProfileColumnType;

/**
 * One level of a roll-up: the rolled-up expression and one item per value of it.
 */
public class RollUpBean extends AbstractColumnBean {

    private String column;
    private ProfileColumnType valueType;
    private RollUpItemBean[] items;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public ProfileColumnType getValueType() {
        return valueType;
    }

    public void setValueType(ProfileColumnType valueType) {
        this.valueType = valueType;
    }

    public RollUpItemBean[] getItems() {
        return items;
    }

    public void setItems(RollUpItemBean[] items) {
        this.items = items;
    }
}
