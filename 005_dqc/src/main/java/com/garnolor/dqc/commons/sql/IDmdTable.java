/*
 * Describes a table-like object by type, catalog, schema, name and comment.
 */
package com.garnolor.dqc.commons.sql;

public interface IDmdTable {

    public String getType();

    public String getCatalog();

    public String getSchema();

    public String getTableName();

    public String getComment();

}
