package com.garnolor.dqc.api.model;

/**
 * This interface class for describing unify engine.
 * 
 * 
 */
public interface IUnifyEngineApi {
  
  /**
   * Identifies this interface among the API interfaces. The three flags of
   * createDatabaseRepositoryDDL independently choose the normalized repository layout, primary
   * keys and foreign keys. Building the DDL may throw.
   */
  long apiId = 61;
  
  /**
   * Specifies whether Repository instance uses database.
   * @return true if storage is database
   */
  public boolean usesDatabaseRepository();
  
  /**
   * Specifies that implementation provides extended repository.
   * @return true if used
   */
  public boolean isExtendedRepository();
  
  
  /**
   * Return DDLs for Unify tables.
   * @param isForNormalizedRepository whether the DDL is for normalized repository
   * @param createPrimaryKeys whether primary keys are created
   * @param createForeignKeys whether foreign keys are created
   * @return DDLs
   * @throws Exception if the DDL cannot be created
   */
  public abstract String createDatabaseRepositoryDDL(boolean isForNormalizedRepository, boolean createPrimaryKeys, boolean createForeignKeys) throws Exception;
  
}
