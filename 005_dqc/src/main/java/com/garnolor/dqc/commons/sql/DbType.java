/*
 * Lists the database type names as plain String constants, with no methods. Each constant's value
 * equals its own field name; for example, SYBASE_ASE holds "SYBASE_ASE". Because these are strings
 * rather than an enum, the compiler does not check type values, so a misspelled type string goes
 * unnoticed.
 */
package com.garnolor.dqc.commons.sql;

/**
 * Supported types for database that we can connect or works with them.
 * Equals() method from java String class is needed to compare, String.equalsIgnoreCase() cannot be used.
 * 
 * 
 */
public class DbType {

    /**
     * DEFAULT is a type value of its own beside the product names.
     */
    public static final String DEFAULT = "DEFAULT";
    public static final String ORACLE = "ORACLE";
    public static final String MSSQL = "MSSQL";
    public static final String MYSQL = "MYSQL";
    public static final String SYBASE_ASE = "SYBASE_ASE";
    public static final String SYBASE_IQ = "SYBASE_IQ";
    public static final String POSTGRESQL = "POSTGRESQL";
    public static final String TERADATA = "TERADATA";
    public static final String HSQL = "HSQL";
    public static final String DERBY = "DERBY";
    public static final String H2 = "H2";
    public static final String DB2 = "DB2";
    public static final String MSACCESS = "MSACCESS";
    public static final String INTERSYSTEMSCACHEDB = "INTERSYSTEMSCACHEDB";
    public static final String POLYHEDRA = "POLYHEDRA";
    public static final String DTDB = "DTDB";
    public static final String NETEZZA = "NETEZZA";
    public static final String REDSHIFT = "REDSHIFT";
    public static final String HIVE = "HIVE";
    public static final String SALES_FORCE = "SALES_FORCE";
    public static final String AS400 = "AS400";
    /**
     * HIVE and HIVE3 are separate values, so comparing a type against HIVE does not match HIVE3.
     */
    public static final String HIVE3 = "HIVE3";
    public static final String SNOWFLAKE = "SNOWFLAKE";
}
