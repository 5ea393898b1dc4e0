/*
 * Groups the column components of one named table index, along with whether the index is unique.
 */
package com.garnolor.dqc.commons.sql;

public interface IDmdIndexInfo {

    public IDmdTableInfo getTableInfo();

    public String getName();

    public boolean isUnique();

    public IDmdIndex[] getComponents();

}
