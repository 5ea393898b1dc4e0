/*
 * Stand-in for an HBase 1.x cluster, which cannot be run here: the connection the real hbase-client creates when
 * hbase.client.connection.impl names this class. Its tables are the in-memory tables of
 * com.garnolor.dqc.hbase.standin.HBaseStandIn in this JVM; it lives in the client's package because the connection
 * class it extends is package-private there.
 */
package org.apache.hadoop.hbase.client;

import com.garnolor.dqc.hbase.standin.HBaseStandIn;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.security.User;

/**
 * The client's own connection, with the tables and their descriptors served by the stand-in instead of the region
 * servers and the master. {@code ConnectionFactory} creates it by name with this constructor; the cluster id comes
 * from the registry named by {@code hbase.client.registry.impl} ({@link StandInConnectionRegistry}).
 */
public class StandInConnection extends ConnectionManager.HConnectionImplementation {

    StandInConnection(Configuration conf, boolean managed, ExecutorService pool, User user) throws IOException {
        super(conf, managed, pool, user);
    }

    /**
     * Every other {@code getTable} form of the connection ends here.
     */
    @Override
    public HTableInterface getTable(TableName tableName, ExecutorService pool) throws IOException {
        // The pool is ignored, whereas the client's own connection hands it to the HTable it
        // opens.
        return HBaseStandIn.get().openTable(tableName, getConfiguration());
    }

    @Override
    public HTableDescriptor getHTableDescriptor(TableName tableName) throws IOException {
        return HBaseStandIn.get().getTableDescriptor(tableName);
    }
}
