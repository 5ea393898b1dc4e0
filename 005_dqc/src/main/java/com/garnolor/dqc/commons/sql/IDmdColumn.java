/*
 * Describes one table column from database metadata: its catalog, schema and table, numeric type
 * and type name, size, decimals, nullability and comment, plus its position.
 */
package com.garnolor.dqc.commons.sql;

public interface IDmdColumn extends IDmdOrdered {

    public String getCatalog();

    public String getSchema();

    public String getTableName();

    public String getColumnName();

    public int getType();

    public String getTypeName();

    public int getSize();

    public int getDecimals();

    public boolean isNullable();

    public String getComment();

}
