/*
 * Describes one column of a table's primary key, with its location, key name and position.
 */
package com.garnolor.dqc.commons.sql;

public interface IDmdPrimaryKey extends IDmdOrdered {

    public String getCatalog();

    public String getSchema();

    public String getTableName();

    public String getPkName();

    public String getColumnName();

}
