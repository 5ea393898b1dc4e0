/*
 * Describes one column entry of a table index, with uniqueness, index name, column, sort direction
 * and position.
 */
package com.garnolor.dqc.commons.sql;

public interface IDmdIndex extends IDmdOrdered {

    public String getCatalog();

    public String getSchema();

    public String getTableName();

    public boolean isUnique();

    public String getIndexName();

    public String getColumnName();

    public boolean isDescending();

}
