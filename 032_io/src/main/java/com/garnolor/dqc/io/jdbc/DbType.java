package com.garnolor.dqc.io.jdbc;

/**
 * Enum of supported RDBMS types; DEFAULT is the generic type.
 */
public enum DbType {
  /**
   * DEFAULT is the generic type; the others name one database product each.
   */
  DEFAULT,
  ORACLE,
  MSSQL,
  MYSQL,
  SYBASE_ASA,
  SYBASE_ASE,
  SYBASE_IQ,
  POSTGRESQL,
  HSQL,
  DERBY,
  POLYHEDRA,
  DB2,
  H2,
  MSACCESS,
  TERADATA,
  DTDB,
  REDSHIFT
}
