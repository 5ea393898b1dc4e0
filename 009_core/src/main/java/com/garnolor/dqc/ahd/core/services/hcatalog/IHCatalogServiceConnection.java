package com.garnolor.dqc.ahd.core.services.hcatalog;

import com.garnolor.dqc.ahd.core.services.IHadoopServiceConnection;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogDatabaseDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;

import java.io.IOException;

/**
 * Interface providing functionality for working with Hive databases and tables.
 */
public interface IHCatalogServiceConnection extends IHadoopServiceConnection {
    /**
     * Gets an information about a database in Hive metastore.
     *
     * @param dbName name of the database
     * @return {@link IHCatalogDatabaseDesc}
     * @throws IOException in case of an IO error
     */
    IHCatalogDatabaseDesc getDatabase(String dbName) throws IOException;

    /**
     * Gets a Hive table stored in a given database.
     *
     * @param dbName    name of the database
     * @param tableName name of the table
     * @return {@link IHCatalogTableDesc}
     * @throws IOException in case of an IO error
     */
    IHCatalogTableDesc getTable(String dbName, String tableName) throws IOException;

    /**
     * List all tables in the given database.
     *
     * @param dbName name of the database
     * @return an array of table descriptions
     * @throws IOException in case of an IO error
     */
    IHCatalogTableDesc[] listTables(String dbName) throws IOException;

    /**
     * List all databases in the Hive metastore.
     *
     * @return an array of database descriptions
     * @throws IOException in case of an IO error
     */
    IHCatalogDatabaseDesc[] listDatabases() throws IOException;

    /**
     * Drops the given table in the given schema.
     *
     * @param dbName    name of the database
     * @param tableName name of the table
     * @throws IOException in case of an IO error
     */
    void dropTable(String dbName, String tableName) throws IOException;

    /**
     * Executes raw DDL command in given schema.
     *
     * @param dbName Name of the database
     * @param ddl    DDL command
     * @throws IOException in case of an IO error
     */
    void executeDDL(String dbName, String ddl) throws IOException;
}
