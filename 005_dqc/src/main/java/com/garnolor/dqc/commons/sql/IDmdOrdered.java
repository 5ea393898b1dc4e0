/*
 * Gives the position value shared by column, key and index entries.
 */
package com.garnolor.dqc.commons.sql;

public interface IDmdOrdered {

    public int getOrd();

}
