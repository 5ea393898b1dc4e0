/*
 * Stand-in for an HBase 1.x cluster, which cannot be run here: its tables, kept in memory in this JVM and reached by
 * the real hbase-client through hbase.client.connection.impl = org.apache.hadoop.hbase.client.StandInConnection and
 * hbase.client.registry.impl = org.apache.hadoop.hbase.client.StandInConnectionRegistry.
 */
package com.garnolor.dqc.hbase.standin;

import java.lang.reflect.Proxy;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.TableExistsException;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.TableNotFoundException;
import org.apache.hadoop.hbase.client.HTableInterface;

/**
 * The stand-in cluster: one per JVM, with its tables by name. Tables are made and dropped here, as an administrator
 * would on a cluster; the client reaches them through its connection.
 */
public final class HBaseStandIn {

    private static final HBaseStandIn INSTANCE = new HBaseStandIn();

    private final String clusterId = UUID.randomUUID().toString();
    private final ConcurrentMap<TableName, StoredTable> tables = new ConcurrentHashMap<>();

    private HBaseStandIn() {
    }

    /**
     * @return the cluster of this JVM
     */
    public static HBaseStandIn get() {
        return INSTANCE;
    }

    public String getClusterId() {
        return clusterId;
    }

    /**
     * Creates an empty table with the given column families.
     *
     * @param name table name, e.g. {@code "people"} or {@code "ns:people"}
     * @param families column family names
     * @throws TableExistsException a table of that name exists
     */
    public void createTable(String name, String... families) throws TableExistsException {
        TableName tableName = TableName.valueOf(name);
        // A namespace prefix is taken as it stands; HBase refuses a table in a namespace that does
        // not exist.
        if (tables.putIfAbsent(tableName, new StoredTable(tableName, families)) != null) {
            throw new TableExistsException(tableName);
        }
    }

    /**
     * Drops the table with all its rows.
     *
     * @param name table name
     * @throws TableNotFoundException there is no such table
     */
    public void deleteTable(String name) throws TableNotFoundException {
        TableName tableName = TableName.valueOf(name);
        // The table need not be disabled first, unlike HBase, which refuses to delete an enabled
        // table.
        if (tables.remove(tableName) == null) {
            throw new TableNotFoundException(tableName);
        }
    }

    public boolean hasTable(TableName tableName) {
        return tables.containsKey(tableName);
    }

    public HTableDescriptor getTableDescriptor(TableName tableName) throws TableNotFoundException {
        return table(tableName).getDescriptor();
    }

    /**
     * Opens a client table on the named table. As with the real client, opening does not look the table up: a missing
     * table fails the first operation that reaches it.
     *
     * @param tableName table name
     * @param conf the connection's configuration
     * @return the table
     */
    public HTableInterface openTable(TableName tableName, Configuration conf) {
        return (HTableInterface) Proxy.newProxyInstance(HTableInterface.class.getClassLoader(),
                new Class<?>[] {HTableInterface.class}, new TableHandle(this, tableName, conf));
    }

    StoredTable table(TableName tableName) throws TableNotFoundException {
        StoredTable table = tables.get(tableName);
        if (table == null) {
            throw new TableNotFoundException(tableName);
        }
        return table;
    }
}
