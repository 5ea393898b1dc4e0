/*
 * Stand-in for an HBase 1.x cluster, which cannot be run here: the registry the real hbase-client uses when
 * hbase.client.registry.impl names this class, instead of reading the cluster's ZooKeeper. It lives in the client's
 * package because the registry interface is package-private there.
 */
package org.apache.hadoop.hbase.client;

import com.garnolor.dqc.hbase.standin.HBaseStandIn;

import java.io.IOException;

import org.apache.hadoop.hbase.RegionLocations;
import org.apache.hadoop.hbase.ServerName;
import org.apache.hadoop.hbase.TableName;

/**
 * Gives the connection the stand-in's cluster id and table states. The stand-in has neither a master nor region
 * servers: its tables are reached only through {@link StandInConnection}.
 */
public class StandInConnectionRegistry implements ConnectionRegistry {

    @Override
    public void init(Connection connection) {
        // the tables are in this JVM: there is nothing to connect to
    }

    @Override
    public ServerName getActiveMaster() throws IOException {
        throw new IOException("The HBase stand-in has no master");
    }

    @Override
    public RegionLocations getMetaRegionLocations() throws IOException {
        throw new IOException("The HBase stand-in has no region servers");
    }

    @Override
    public String getClusterId() {
        return HBaseStandIn.get().getClusterId();
    }

    /**
     * The stand-in's tables are enabled from their creation until they are deleted.
     */
    @Override
    public boolean isTableOnlineState(TableName tableName, boolean enabled) {
        return enabled && HBaseStandIn.get().hasTable(tableName);
    }

    @Override
    public int getCurrentNrHRS() {
        // no region servers
        return 0;
    }

    @Override
    public void close() {
        // holds nothing to release
    }
}
