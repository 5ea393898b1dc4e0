/*
 * Carries out HBase table operations through an HBaseRest client that exchanges JSON over HTTP.
 * open builds the client from the authentication config and the driver's configuration, and the
 * other public methods all use that client, so open must run first; close drops it. Table
 * descriptors are built by getTable, which both listTables and isTableAvailable reuse.
 */
package com.garnolor.dqc.ahd.restapi.hbase;

import com.garnolor.dqc.ahd.core.configuration.IConfiguration;
import com.garnolor.dqc.ahd.core.services.HadoopServiceConnectionBase;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hbase.IHBaseService;
import com.garnolor.dqc.ahd.core.services.hbase.IHBaseServiceConnection;
import com.garnolor.dqc.ahd.core.services.hbase.table.IHBaseColumnFamilyDesc;
import com.garnolor.dqc.ahd.core.services.hbase.table.IHBaseTableDesc;
import com.garnolor.dqc.ahd.restapi.RestApiUtil;
import com.garnolor.dqc.ahd.restapi.client.ConnectionProviderFactory;
import com.garnolor.dqc.ahd.restapi.client.HBaseRest;
import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.http.NotFoundException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HBaseServiceConnection extends HadoopServiceConnectionBase implements IHBaseServiceConnection {

    private final IHadoopAuthenticationConfig config;
    private HBaseRest client;

    public HBaseServiceConnection(IHBaseService service, IHadoopAuthenticationConfig config) {
        super(service);
        this.config = config;
    }

    public void open() throws IOException {
        this.client = createClient();
    }

    /** {@inheritDoc} */
    public IHBaseTableDesc[] listTables() throws IOException {
        // Listing returns only names, so each table costs one more request to fetch its column
        // families; a table removed between the two requests raises NotFoundException and is left
        // out instead of failing the whole list.
        JsonObject json = client.listTables();
        JsonArray tablesJson = json.get("table").getAsJsonArray();
        List<IHBaseTableDesc> tables = new ArrayList<>(tablesJson.size());
        for (JsonElement table : tablesJson) {
            String tableName = table.getAsJsonObject().get("name").getAsString();
            try {
                tables.add(getTable(tableName));
            } catch (NotFoundException e) {
                // Ignore
            }
        }
        return tables.toArray(new IHBaseTableDesc[tables.size()]);
    }

    public void createTableAsync(String tableName, String[] columnFamilies) throws IOException {
        // Forwards the request and returns; nothing here waits for the table to become available.
        client.createTable(tableName, columnFamilies);
    }

    public boolean isTableAvailable(String tableName) throws IOException {
        try {
            // Availability is judged by whether the schema request succeeds: NotFoundException
            // maps to false, while other IOExceptions still propagate.
            return getTable(tableName) != null;
        } catch (NotFoundException e) {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        // With the client cleared, the table methods need open to run again before use.
        client = null;
    }


    public void dropTable(String tableName) throws IOException {
        client.deleteTable(tableName);
    }

    private IHBaseTableDesc getTable(String tableName) throws IOException, NotFoundException {
        JsonObject json = client.getTable(tableName);
        // Each ColumnSchema entry contributes only its name, becoming one column family descriptor
        // in response order.
        JsonArray columnsJson = json.get("ColumnSchema").getAsJsonArray();
        List<IHBaseColumnFamilyDesc> columns = new ArrayList<>(columnsJson.size());
        for (JsonElement column : columnsJson) {
            String columnName = column.getAsJsonObject().get("name").getAsString();
            columns.add(new HBaseTableDesc.HBaseColumnDesc(columnName));
        }
        return new HBaseTableDesc(tableName, columns.toArray(new IHBaseColumnFamilyDesc[columns.size()]));
    }

    private HBaseRest createClient() throws IOException {
        // The URL comes from the restapi.hbase.url setting of the configuration created for
        // IHBaseService.
        IHttpConnectionProvider connectionProvider = ConnectionProviderFactory.getConnectionProvider(this.config, getDriverContext());
        IConfiguration configuration = RestApiUtil.createConfiguration(getDriverContext(), IHBaseService.class);
        URL url = RestApiUtil.getUrlForRestClient(configuration, "restapi.hbase.url");
        return new HBaseRest(url, connectionProvider);
    }
}
