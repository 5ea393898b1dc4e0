/*
 * A table entry that points at another table, which getTarget returns.
 */
package com.garnolor.dqc.commons.sql;

public interface IDmdTableAlias extends IDmdTable {

    public IDmdTable getTarget();

}
