/*
 * Identifies a stored procedure by catalog, schema and name.
 */
package com.garnolor.dqc.commons.sql;

public interface IDmdProcedure {

    public String getCatalog();

    public String getSchema();

    public String getName();

}
