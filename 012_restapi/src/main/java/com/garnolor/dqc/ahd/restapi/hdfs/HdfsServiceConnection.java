package com.garnolor.dqc.ahd.restapi.hdfs;

import com.garnolor.dqc.ahd.core.configuration.ConfigurationConstants;
import com.garnolor.dqc.ahd.core.configuration.IConfiguration;
import com.garnolor.dqc.ahd.core.services.HadoopServiceConnectionBase;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.hdfs.AbstractHdfsInputStream;
import com.garnolor.dqc.ahd.core.services.hdfs.HdfsPath;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsResourceDesc;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsService;
import com.garnolor.dqc.ahd.core.services.hdfs.IHdfsServiceConnection;
import com.garnolor.dqc.ahd.restapi.RestApiUtil;
import com.garnolor.dqc.ahd.restapi.client.ConnectionProviderFactory;
import com.garnolor.dqc.ahd.restapi.client.WebHdfsRest;
import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;

/**
 * File system connection backed by a WebHDFS client; the client is null before open and after
 * close, and any call then fails.
 *
 * Paths may come qualified (e.g. "atawebhdfs://host:port/dir/file", which HdfsPath roots as
 * "/atawebhdfs://..."); only their path part is sent. Relative paths resolve against the home
 * directory of the user, as in HDFS.
 */
public class HdfsServiceConnection extends HadoopServiceConnectionBase implements IHdfsServiceConnection {

    private final IHadoopAuthenticationConfig authConfig;
    private WebHdfsRest client;
    // home directory of the user, read on first use
    private String homeDirectory;

    public HdfsServiceConnection(IHdfsService service, IHadoopAuthenticationConfig authConfig) {
        super(service);
        this.authConfig = authConfig;
    }

    @Override
    public synchronized void open() throws IOException {
        // Each call builds a new client, so open after close connects again.
        this.client = createClient();
    }

    @Override
    public synchronized IHdfsResourceDesc[] listResources(HdfsPath dirPath) throws IOException {
        checkConnectionOpen();
        String path = toRestPath(dirPath);
        JsonObject json = client.listStatus(path);
        // The client gives null for a missing path, which is reported as FileNotFoundException.
        if (json == null) {
            throw new FileNotFoundException(MessageFormat.format("File ''{0}'' does not exist.", path));
        }
        // The response has the form {"FileStatuses":{"FileStatus":[...]}}. An empty directory
        // gives an empty array.
        JsonArray statuses = json.getAsJsonObject("FileStatuses").getAsJsonArray("FileStatus");
        IHdfsResourceDesc[] out = new IHdfsResourceDesc[statuses.size()];
        // Children are built from the server path, not the qualified form the caller gave.
        HdfsPath parent = new HdfsPath(path);
        for (int i = 0; i < out.length; i++) {
            JsonObject status = statuses.get(i).getAsJsonObject();
            // Listing a file gives the file itself with an empty suffix.
            String suffix = status.get("pathSuffix").getAsString();
            HdfsPath childPath = suffix.isEmpty() ? parent : new HdfsPath(parent, suffix);
            out[i] = new HdfsResource(childPath, status);
        }
        return out;
    }

    @Override
    public synchronized AbstractHdfsInputStream openInputStream(HdfsPath filePath) throws IOException {
        checkConnectionOpen();
        // No request is sent here; the stream opens the file on its first read.
        return new HdfsInputStream(client, toRestPath(filePath));
    }

    @Override
    public synchronized OutputStream append(HdfsPath filePath, int bufferSize) throws IOException {
        checkConnectionOpen();
        return client.append(toRestPath(filePath), bufferSize);
    }

    @Override
    public synchronized boolean mkdirs(HdfsPath dirPath) throws IOException {
        checkConnectionOpen();
        return getBoolean(client.mkdirs(toRestPath(dirPath)));
    }

    @Override
    public synchronized OutputStream createFile(HdfsPath filePath) throws IOException {
        checkConnectionOpen();
        String path = toRestPath(filePath);
        // As in the native connection, a directory at the target is removed with its contents
        // before the file is created over it.
        JsonObject status = client.getFileStatus(path);
        // The status wraps the object under "FileStatus", and a missing path gives null, so a new
        // file is created.
        if (status != null && new HdfsResource(filePath, status.getAsJsonObject("FileStatus")).isDirectory()) {
            // The delete is recursive, so everything under the directory is lost before the file
            // is written.
            client.delete(path, true);
        }
        // Permission, buffer size, block size and replication are left to the server defaults.
        return client.create(path, true, 0, 0, null);
    }

    @Override
    public synchronized IHdfsResourceDesc getFileStatus(HdfsPath filePath) throws IOException {
        checkConnectionOpen();
        String path = toRestPath(filePath);
        JsonObject json = client.getFileStatus(path);
        if (json == null) {
            throw new FileNotFoundException(MessageFormat.format("File ''{0}'' does not exist.", path));
        }
        // The returned path is the resolved server path, not the caller's qualified or relative
        // form.
        return new HdfsResource(new HdfsPath(path), json.getAsJsonObject("FileStatus"));
    }

    @Override
    public synchronized boolean delete(HdfsPath path, boolean recursive) throws IOException {
        checkConnectionOpen();
        return getBoolean(client.delete(toRestPath(path), recursive));
    }

    @Override
    public synchronized boolean rename(HdfsPath oldName, HdfsPath newName) throws IOException {
        checkConnectionOpen();
        // Both paths resolve separately, so each may be qualified or relative.
        return getBoolean(client.rename(toRestPath(oldName), toRestPath(newName)));
    }

    /**
     * The qualified form is the absolute path, which resolves against the default file system
     * that jobs get for a REST API distribution.
     */
    @Override
    public synchronized String makeQualified(HdfsPath path) throws IOException {
        checkConnectionOpen();
        return toRestPath(path);
    }

    @Override
    public synchronized void close() throws IOException {
        // Only drops the reference to the client; no request is sent to the server.
        client = null;
    }

    /**
     * Absolute path of the resource on the server.
     */
    private String toRestPath(HdfsPath hdfsPath) throws IOException {
        String path = hdfsPath.getPath();
        // strip scheme and authority of a qualified path
        int sep = path.indexOf("://");
        if (sep > 0 && isScheme(path.substring(path.startsWith("/") ? 1 : 0, sep))) {
            int slash = path.indexOf('/', sep + 3);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        if (path.startsWith("/")) {
            return path;
        }
        // ".", "./x" and "../x" resolve against the home directory
        String resolved = getHomeDirectory() + "/" + path;
        try {
            // normalize drops "." and resolves "..". For example, home "/user/u" with "../x" gives
            // "/user/x".
            return new URI(null, null, resolved, null).normalize().getPath();
        } catch (URISyntaxException e) {
            // A path the URI syntax rejects is reported as IOException like other failures.
            throw new IOException(e);
        }
    }

    private String getHomeDirectory() throws IOException {
        checkConnectionOpen();
        // The home directory is fetched at most once per connection object and then reused, even
        // across close and open.
        if (homeDirectory == null) {
            // The response has the form {"Path":"/user/name"}.
            homeDirectory = client.getHomeDirectory().get("Path").getAsString();
        }
        return homeDirectory;
    }

    private static boolean isScheme(String text) {
        // A scheme starts with a letter, followed only by letters, digits, '+', '-' or '.', as in
        // URI syntax.
        if (text.isEmpty() || !Character.isLetter(text.charAt(0))) {
            return false;
        }
        for (int i = 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.') {
                return false;
            }
        }
        return true;
    }

    private static boolean getBoolean(JsonObject json) {
        // A missing "boolean" field reads as false.
        JsonElement value = json.get("boolean");
        return value != null && value.getAsBoolean();
    }

    /**
     * The endpoint (e.g. "http://namenode:50070/webhdfs/") comes from the "restapi.fs.url" setting of the configuration built for
     * IHdfsService.
     */
    private WebHdfsRest createClient() throws IOException {
        // The connection provider comes from the authentication config, and the URL from the
        // configuration built for IHdfsService.
        IHttpConnectionProvider connectionProvider = ConnectionProviderFactory.getConnectionProvider(this.authConfig, getDriverContext());
        IConfiguration configuration = RestApiUtil.createConfiguration(getDriverContext(), IHdfsService.class);
        URL url = RestApiUtil.getUrlForRestClient(configuration, ConfigurationConstants.REST_API_URL_KEY_FS);
        return new WebHdfsRest(url, connectionProvider);
    }

    private void checkConnectionOpen() throws IOException {
        // This fails before open and after close, since close only drops the client.
        if (client == null) {
            throw new IOException("Connection to filesystem is not open.");
        }
    }
}
