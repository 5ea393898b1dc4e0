/*
 * Extends a table description with its columns, primary key name and components, imported keys and
 * indexes, and adds lookups of a column or an index by name.
 */
package com.garnolor.dqc.commons.sql;

public interface IDmdTableInfo extends IDmdTable {

    public IDmdColumn[] getColumns();

    public IDmdColumn getColumnByName(String columnName);

    public String getPrimaryKeyName();

    public IDmdPrimaryKey[] getPrimaryKey();

    public IDmdImportedKeyInfo[] getImportedKeys();

    public IDmdIndexInfo[] getIndices();

    public IDmdIndexInfo getIndexByName(String indexName);

}
