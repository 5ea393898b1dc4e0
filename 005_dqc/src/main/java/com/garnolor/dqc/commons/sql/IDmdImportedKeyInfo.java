/*
 * Groups the column components of one named imported key belonging to a table.
 */
package com.garnolor.dqc.commons.sql;

public interface IDmdImportedKeyInfo {

    public IDmdTableInfo getTableInfo();

    public String getName();

    public IDmdImportedKey[] getComponents();

}
