/*
 * Answers metadata queries about HCatalog databases and tables through an HCatalogRest client that
 * returns JSON. open creates the client and close clears it, and most methods are synchronized on
 * the connection so they do not overlap on the shared client field. Tables are handed out as lazy
 * descriptors that keep a reference to this connection, while getTableExtended parses the full
 * response into an HCatTableDesc with columns, formats, serde, location, owner and comment. A
 * NotFoundException from a lookup becomes a null result.
 */
package com.garnolor.dqc.ahd.restapi.hcatalog;

import com.garnolor.dqc.ahd.core.configuration.IConfiguration;
import com.garnolor.dqc.ahd.core.services.HadoopServiceConnectionBase;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogService;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogServiceConnection;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogColumnDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogDatabaseDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;
import com.garnolor.dqc.ahd.restapi.RestApiUtil;
import com.garnolor.dqc.ahd.restapi.client.ConnectionProviderFactory;
import com.garnolor.dqc.ahd.restapi.client.HCatalogRest;
import com.garnolor.dqc.ahd.restapi.hcatalog.elements.HCatColumnDesc;
import com.garnolor.dqc.ahd.restapi.hcatalog.elements.HCatDatabaseDesc;
import com.garnolor.dqc.ahd.restapi.hcatalog.elements.HCatTableDesc;
import com.garnolor.dqc.ahd.restapi.hcatalog.elements.LazyHCatTableDesc;
import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.http.NotFoundException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HCatalogServiceConnection
        extends HadoopServiceConnectionBase
        implements IHCatalogServiceConnection {

    private static final IHCatalogColumnDesc[] NO_COLUMNS = new IHCatalogColumnDesc[0];
    private final IHadoopAuthenticationConfig authConfig;
    private HCatalogRest client;

    public HCatalogServiceConnection(IHCatalogService service, IHadoopAuthenticationConfig authConfig) {
        super(service);
        this.authConfig = authConfig;
    }

    @Override
    public synchronized void open() throws IOException {
        this.client = createClient();
    }

    /** {@inheritDoc} */
    @Override
    public synchronized IHCatalogDatabaseDesc getDatabase(String dbName) throws IOException {
        JsonObject json;
        try {
            // A missing database returns null; other IO failures still propagate.
            json = client.getDatabase(dbName);
        } catch (NotFoundException e) {
            return null;
        }
        // The descriptor takes the name from the response's database field, not from the argument
        // passed in.
        dbName = json.get("database").getAsString();
        return new HCatDatabaseDesc(dbName);
    }

    @Override
    public synchronized void dropTable(String dbName, String tableName) throws IOException {
        client.deleteTable(dbName, tableName);
    }


    /** {@inheritDoc} */
    @Override
    public synchronized IHCatalogTableDesc getTable(String dbName, String tableName) throws IOException {
        try {
            // Only checks that the table exists: the non-extended response is discarded, and the
            // returned descriptor gets the two names plus this connection.
            client.getTable(dbName, tableName, false);
        } catch (NotFoundException e) {
            return null;
        }
        return new LazyHCatTableDesc(tableName, dbName, this);
    }

    /** {@inheritDoc} */
    public synchronized IHCatalogTableDesc getTableExtended(String dbName, String tableName) throws IOException {
        JsonObject json;
        try {
            json = client.getTable(dbName, tableName, true);
        } catch (NotFoundException e) {
            return null;
        }
        // Absent fields come back as null through jsonToString instead of throwing, so sparse
        // responses still produce a descriptor.
        String inputFormat = jsonToString(json.get("inputFormat"));
        String outputFormat = jsonToString(json.get("outputFormat"));
        List<IHCatalogColumnDesc> columns = new ArrayList<>();
        // Regular columns are added before partition columns, which carry the partition flag; for
        // example, columns a and b with partition column dt give the order a, b, dt.
        jsonToColumns(json.get("columns"), columns, false);
        jsonToColumns(json.get("partitionColumns"), columns, true);
        String tableType = jsonToString(json.get("tableType"));
        JsonElement serdeJson = json.get("serdeInfo");
        String serdeLib = null;
        if (serdeJson != null) {
            serdeLib = jsonToString(serdeJson.getAsJsonObject().get("serializationLib"));
        }
        // No storage handler is read from the response, so this value stays null.
        String storageHandler = null;
        String location = jsonToString(json.get("location"));
        String owner = jsonToString(json.get("owner"));
        String comment = null;
        JsonElement parameters = json.get("parameters");
        // The table comment comes from the comment entry of the parameters object, when parameters
        // is present.
        if (parameters != null) {
            comment = jsonToString(parameters.getAsJsonObject().get("comment"));
        }
        return new HCatTableDesc(
                tableName,
                inputFormat,
                outputFormat,
                columns.toArray(new IHCatalogColumnDesc[columns.size()]),
                tableType,
                serdeLib,
                storageHandler,
                location,
                owner,
                comment);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized IHCatalogTableDesc[] listTables(String database) throws IOException {
        JsonObject json = client.listTables(database);
        // Unlike getTable, listing makes no per-table request: each name becomes a lazy descriptor
        // tied to this connection and database.
        JsonArray tablesJson = json.get("tables").getAsJsonArray();
        List<IHCatalogTableDesc> tables = new ArrayList<>(tablesJson.size());
        for (JsonElement tableJson : tablesJson) {
            String tableName = tableJson.getAsString();
            IHCatalogTableDesc table = new LazyHCatTableDesc(tableName, database, this);
            tables.add(table);
        }
        return tables.toArray(new IHCatalogTableDesc[tables.size()]);
    }

    public synchronized IHCatalogDatabaseDesc[] listDatabases() throws IOException {
        JsonObject json = client.listDatabases();
        // The databases entry is cast to JsonArray, and each element is read as a plain name
        // string.
        JsonArray databasesJson = (JsonArray) json.get("databases");
        List<IHCatalogDatabaseDesc> databases = new ArrayList<>(databasesJson.size());
        for (JsonElement database : databasesJson) {
            String dbName = database.getAsString();
            databases.add(new HCatDatabaseDesc(dbName));
        }
        return databases.toArray(new IHCatalogDatabaseDesc[databases.size()]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void close() throws IOException {
        // Once the client is cleared, the other methods need open to run again first.
        client = null;
    }

    @Override
    public void executeDDL(String ddl, String webHCatUrl) throws IOException {
        // Runs the DDL text through the REST client set up in open.
        client.executeDDL(ddl);
    }

    private HCatalogRest createClient() throws IOException {
        IHttpConnectionProvider connectionProvider = ConnectionProviderFactory.getConnectionProvider(this.authConfig, getDriverContext());
        IConfiguration configuration = RestApiUtil.createConfiguration(getDriverContext(), IHCatalogService.class);
        // The URL comes from the restapi.hive.url setting of the configuration created for
        // IHCatalogService.
        URL url = RestApiUtil.getUrlForRestClient(configuration, "restapi.hive.url");
        return new HCatalogRest(url, connectionProvider);
    }

    /**
     * Appends one HCatColumnDesc per array element to the caller's list, with name and type read
     * directly and comment optional. The column type is mapped from the type name by
     * HCatColumnDesc.mapType. When the key is missing and the element is null, nothing is added.
     */
    private void jsonToColumns(JsonElement columnsJson, List<IHCatalogColumnDesc> columns, boolean partition) {
        if (columnsJson == null) {
            return;
        }
        JsonArray arr = columnsJson.getAsJsonArray();
        for (JsonElement element : arr) {
            JsonObject columnJson = element.getAsJsonObject();
            String name = columnJson.get("name").getAsString();
            String typeName = columnJson.get("type").getAsString();
            String comment = jsonToString(columnJson.get("comment"));
            HCatColumnDesc column = new HCatColumnDesc(name, typeName, HCatColumnDesc.mapType(typeName), comment, partition);
            columns.add(column);
        }
    }

    /**
     * Null-safe read of a JSON value as a string, used for the optional fields.
     */
    private String jsonToString(JsonElement json) {
        if (json == null) {
            return null;
        }
        return json.getAsString();
    }
}
