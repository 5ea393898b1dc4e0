/*
 * Holds the description of one column as a bean that setters fill field by field: its name, data
 * type, data format parameters, width and skip values. DqcInputFormat sums the widths of all
 * columns to get a fixed row length.
 */
package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

public class ColumnSchema {

    private String name;

    private DataType type;

    private DataFormatParameters dfp;

    private int width;

    private int skip;

    public ColumnSchema() {
    }

    /**
     * Copies field by field, so the copy shares the same DataFormatParameters object with o.
     */
    public ColumnSchema(ColumnSchema o) {
        name = o.name;
        type = o.type;
        dfp = o.dfp;
        width = o.width;
        skip = o.skip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataType getType() {
        return type;
    }

    public void setType(DataType dataType) {
        this.type = dataType;
    }

    public DataFormatParameters getDfp() {
        return dfp;
    }

    public void setDfp(DataFormatParameters dfp) {
        this.dfp = dfp;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

}
