/*
 * Wraps an HCatClient for reading and dropping metastore databases and tables, and separately
 * posts DDL to a WebHCat endpoint over HTTP. open builds a configuration from driver settings,
 * logs in through ConnectionConfigUtil and, inside doAs, obtains a delegation token when needed
 * before creating the client. The metastore methods are synchronized on this connection and need
 * open to have run first. executeDDL does not use the client at all.
 */
package com.garnolor.dqc.ahd.impl.hcatalog;

import com.garnolor.dqc.ahd.core.services.HadoopServiceConnectionBase;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogService;
import com.garnolor.dqc.ahd.core.services.hcatalog.IHCatalogServiceConnection;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogDatabaseDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;
import com.garnolor.dqc.ahd.impl.ConnectionConfigUtil;
import com.garnolor.dqc.ahd.impl.KerberosAuthenticator;
import com.garnolor.dqc.ahd.impl.hcatalog.elements.HCatDatabaseDesc;
import com.garnolor.dqc.ahd.impl.hcatalog.elements.HCatTableDesc;
import com.garnolor.dqc.ahd.impl.hcatalog.elements.LazyHCatTableDesc;
import com.garnolor.dqc.commons.io.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.PrivilegedExceptionAction;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.authentication.client.AuthenticatedURL;
import org.apache.hadoop.security.authentication.client.AuthenticationException;
import org.apache.hive.hcatalog.api.HCatClient;
import org.apache.hive.hcatalog.api.HCatDatabase;
import org.apache.hive.hcatalog.api.HCatTable;
import org.apache.hive.hcatalog.api.ObjectNotFoundException;

/**
 * HCatalog service connection implementation.
 *
 */
public class HCatalogServiceConnection extends HadoopServiceConnectionBase implements IHCatalogServiceConnection {

    /**
     * Null before open and after close; guarded by this connection's monitor in the synchronized
     * methods.
     */
    private HCatClient client;
    /**
     * Parses the JSON replies of executeDDL.
     */
    private final Gson gson = new Gson();

    /**
     * Authentication settings handed to ConnectionConfigUtil.login on each open.
     */
    private final IHadoopAuthenticationConfig authConfig;

    /**
     * Constructor.
     *
     * @param service
     *      service this connection is related to
     * @param authConfig
     *      authentication configuration
     */
    public HCatalogServiceConnection(IHCatalogService service, IHadoopAuthenticationConfig authConfig) {
        super(service);
        this.authConfig = authConfig;
    }

    /**
     * Opens connection.
     *
     * @throws IOException
     *      if the connection cannot be opened
     */
    public synchronized void open() throws IOException {
        // A second open on an already open connection does nothing.
        if (this.client != null) {
            return;
        }

        try {
            final Configuration cfg = createHCatalogConfig();
            // The configuration is built before login because login installs it as the static UGI
            // configuration.
            UserGroupInformation ugi = ConnectionConfigUtil.login(cfg, authConfig, getDriverContext());
            this.client = ugi.doAs(new PrivilegedExceptionAction<HCatClient>() {
                @Override
                public HCatClient run() throws Exception {
                    // Inside doAs the current user may be a proxy user; ensureToken then fetches a
                    // metastore delegation token as the login user and attaches it to the proxy
                    // user before the client connects.
                    HCatalogTokenUtil.ensureToken();
                    return HCatClient.create(cfg);
                }
            });
        } catch (Exception e) {
            // Every failure, including runtime exceptions from login or token retrieval, is
            // reported as one IOException with the cause attached.
            throw new IOException("Cannot open Hive connection.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized IHCatalogDatabaseDesc getDatabase(String dbName) throws IOException {
        try {
            // A database that does not exist gives null instead of an exception.
            HCatDatabase database = this.client.getDatabase(dbName);
            return new HCatDatabaseDesc(database.getName());
        } catch (ObjectNotFoundException e) {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void dropTable(String dbName, String tableName) throws IOException {
        // With the last argument false, a table that does not exist makes the client report an
        // error rather than ignore it.
        client.dropTable(dbName, tableName, false);
    }


    /**
     * Gets info for existing database table.
     *
     * @param dbName
     *              database to use
     * @param tableName
     *      table name
     * @return
     *      table metadata
     */
    @Override
    public synchronized IHCatalogTableDesc getTable(String dbName, String tableName) throws IOException {
        try {
            // A missing table gives null; runtime failures are rethrown as an IOException naming
            // both table and database.
            HCatTable table = this.client.getTable(dbName, tableName);
            return new HCatTableDesc(table);
        } catch (ObjectNotFoundException e) {
            return null;
        } catch (RuntimeException cause) {
            throw new IOException(MessageFormat.format("Probem getting table ''{0}'' from database ''{1}''.", tableName, dbName), cause);
        }
    }

    /**
     * Lists tables in existing database.
     *
     * @param database
     *      database name to use
     * @return
     *      tables list
     */
    @Override
    public synchronized IHCatalogTableDesc[] listTables(String database) throws IOException {
        // The pattern matches every table name; no table metadata is read here, and each lazy
        // entry holds only its names and this connection.
        List<String> tableNames = client.listTableNamesByPattern(database, ".*");
        List<IHCatalogTableDesc> tables = new ArrayList<IHCatalogTableDesc>(tableNames.size());

        for (int i = 0; i < tableNames.size(); i++) {
            String tableName = tableNames.get(i);
            tables.add(new LazyHCatTableDesc(tableName, database, this));
        }

        return tables.toArray(new IHCatalogTableDesc[tables.size()]);
    }

    /**
     * Lists existing databases.
     *
     * @return
     *      databases list
     */
    @Override
    public synchronized IHCatalogDatabaseDesc[] listDatabases() throws IOException {
        // The pattern matches every database name; only names are kept, one descriptor per name.
        List<String> dbNames = client.listDatabaseNamesByPattern(".*");
        IHCatalogDatabaseDesc[] out = new IHCatalogDatabaseDesc[dbNames.size()];
        for (int i = 0; i < dbNames.size(); i++) {
            out[i] = new HCatDatabaseDesc(dbNames.get(i));
        }
        return out;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void close() throws IOException {
        // Sets the client to null so a later open can create a new one; other metastore calls
        // after this fail until then.
        this.client.close();
        this.client = null;
    }

    @Override
    public void executeDDL(String ddl, String webHCatUrl) throws IOException {
        // A base URL with or without a trailing slash yields the same ddl endpoint path.
        StringBuilder sbUrl = new StringBuilder(webHCatUrl);
        if (!webHCatUrl.endsWith("/")) {
            sbUrl.append("/");
        }
        sbUrl.append("templeton/v1/ddl");

        HttpURLConnection conn;
        // With Hadoop security on, the request authenticates through KerberosAuthenticator;
        // otherwise the user is identified by the user.name query parameter.
        if (UserGroupInformation.isSecurityEnabled()) {
            AuthenticatedURL.Token authToken = new AuthenticatedURL.Token();
            AuthenticatedURL authenticatedURL = new AuthenticatedURL(new KerberosAuthenticator(), null);
            try {
                conn = authenticatedURL.openConnection(new URL(sbUrl.toString()), authToken);
            } catch (AuthenticationException e) {
                throw new IOException(e);
            }
        } else {
            // Pass the current user's short name as the user.name parameter.
            sbUrl.append("?user.name=").append(UserGroupInformation.getCurrentUser().getShortUserName());
            conn = (HttpURLConnection) new URL(sbUrl.toString()).openConnection();
        }

        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Connection is opened before the body is written; the request is a form-style POST.
        conn.connect();

        // The body is a single form field, for example DDL "show tables" becomes exec=show+tables.
        ByteArrayInputStream is = new ByteArrayInputStream(("exec=" + URLEncoder.encode(ddl, "UTF-8")).getBytes("UTF-8"));
        OutputStream os = conn.getOutputStream();
        StreamUtils.copy(is, os);

        os.flush();
        os.close();

        InputStream isResponse = conn.getInputStream();
        InputStreamReader isr = new InputStreamReader(isResponse, "UTF-8");
        // The whole reply is read as one JSON object, from which only stderr and exitcode are
        // used.
        JsonObject response = gson.fromJson(isr, JsonObject.class);
        isr.close();
        JsonElement stderr = response.get("stderr");
        JsonElement exitcode = response.get("exitcode");

        conn.disconnect();

        // A reply without exitcode counts as success; any exit code other than 0 raises an
        // IOException carrying the stderr text.
        if (exitcode != null) {
            if (!exitcode.toString().equals("0")) {
                throw new IOException("Exit code: " + exitcode + ", Message: " + stderr);
            }
        }
    }

    /**
     * Creates HCatalog configuration.
     *
     * @return
     *      configuration for HCatalog service
     */
    private Configuration createHCatalogConfig() {
        // A plain Hadoop configuration, with the driver's HCatalog settings layered over its
        // defaults.
        Configuration hConf = new Configuration();
        ConnectionConfigUtil.init(hConf, getDriverContext(), IHCatalogService.class);
        return hConf;
    }

}
