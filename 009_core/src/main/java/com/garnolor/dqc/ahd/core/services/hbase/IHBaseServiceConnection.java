package com.garnolor.dqc.ahd.core.services.hbase;

import com.garnolor.dqc.ahd.core.services.IHadoopServiceConnection;
import com.garnolor.dqc.ahd.core.services.hbase.table.IHBaseTableDesc;

import java.io.IOException;

/**
 * Interface providing functionality for working with HBase tables.
 */
public interface IHBaseServiceConnection extends IHadoopServiceConnection {

    /**
     * List all HBase tables.
     *
     * @return an array of table descriptions
     * @throws IOException in case of an IO error
     */
    IHBaseTableDesc[] listTables() throws IOException;

    /**
     * Creates a HBase table asynchronously.
     *
     * @param tableName Name of the table to be created
     * @param columnFamilies Column families
     * @throws IOException in case of an IO error
     */
    void createTableAsync(String tableName, String[] columnFamilies) throws IOException;

    /**
     * Checks if the HBase table is available
     *
     * @param tableName Name of the table
     * @return True if the table is available, false otherwise
     * @throws IOException in case of an IO error
     */
    boolean isTableAvailable(String tableName) throws IOException;

    /**
     * Drops the HBase table.
     *
     * @param tableName Name of the table
     * @throws IOException in case of an IO error
     */
    void dropTable(String tableName) throws IOException;
}
