/*
 * Identifies a schema together with its catalog.
 */
package com.garnolor.dqc.commons.sql;

public interface IDmdSchema {

    public String getCatalog();

    public String getSchema();

}
