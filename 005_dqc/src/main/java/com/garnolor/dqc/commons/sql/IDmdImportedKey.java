/*
 * Describes one column pair of a foreign key, with catalog, schema, table, key name and column on
 * both the primary key side and the foreign key side.
 */
package com.garnolor.dqc.commons.sql;

public interface IDmdImportedKey extends IDmdOrdered {

    public String getPkCatalog();

    public String getPkSchema();

    public String getPkTableName();

    public String getPkName();

    public String getPkColumnName();

    public String getFkCatalog();

    public String getFkSchema();

    public String getFkTableName();

    public String getFkName();

    public String getFkColumnName();

}
