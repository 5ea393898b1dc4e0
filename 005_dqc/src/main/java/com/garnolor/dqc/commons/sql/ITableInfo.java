/*
 * Names a table by catalog, schema, name and type.
 */
package com.garnolor.dqc.commons.sql;

public interface ITableInfo {

    public String getCatalog();

    public String getSchema();

    public String getName();

    public String getType();

}
