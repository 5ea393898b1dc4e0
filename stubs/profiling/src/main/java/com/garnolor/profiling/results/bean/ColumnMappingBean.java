// Stand-in for the maker's profiling library (com.garnolor.profiling): mapping of a drill-down table column.
package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.ProfileColumnType;

/**
 * Mapping of one column of a drill-down table to the profiled data: the table column, the name, the type and the
 * role of the column.
 */
public class ColumnMappingBean {

    private String column;
    private String name;
    private ProfileColumnType type;
    private int role;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProfileColumnType getType() {
        return type;
    }

    public void setType(ProfileColumnType type) {
        this.type = type;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
