package com.garnolor.dqc.ahd.restapi.client;

import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.garnolor.dqc.commons.http.AuthHttpClient.HttpMethod;
import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.http.JsonRest;
import com.google.gson.JsonObject;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WebHdfsRest extends JsonRest {

    /**
     * Create WebHDFS connector.
     */
    public WebHdfsRest(URL baseUrl, IHttpConnectionProvider provider) {
        super(new AuthHttpClient(baseUrl, provider));
    }

    /**
     * @return JSON object with file status information (e.g. size, last-access, ...),
     * or <code>null</code> when the file doesn't exist
     */
    public JsonObject getFileStatus(String path) throws IOException {
        // A 404 maps to null rather than an exception. Other non-200 codes throw.
        HttpURLConnection conn = client.call(HttpMethod.GET,makePath(getOperation(),path),  null, null);
        if(conn.getResponseCode() == 200) {
            return toJson(conn);
        } else if(conn.getResponseCode() == 404){
            return null;
        } else {
            throw createException(conn);
        }
    }

    public JsonObject listStatus(String path) throws IOException {
        HttpURLConnection conn = client.call(HttpMethod.GET,makePath(getOperation(),path),  null, null);
        if(conn.getResponseCode() == 200) {
            return toJson(conn);
        } else if(conn.getResponseCode() == 404){
            return null;
        } else {
            throw createException(conn);
        }
    }

    public JsonObject getHomeDirectory() throws IOException {
        return doCall(HttpMethod.GET, getOperation(), null, null);
    }

    /** Open input stream pointing to start of file. */
    public InputStream open(String path, int bs) throws IOException {
        return open(path, 0, 0, bs);
    }

    /** Open input stream pointing to start of file and limit bytes to read. */
    public InputStream open(String path, long off, long len, int bs) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (off > 0) params.put("offset", String.valueOf(off));
        if (len > 0) params.put("length", String.valueOf(len));
        if (bs > 0) params.put("buffersize", String.valueOf(bs));

        final HttpURLConnection con = check(client.call(HttpMethod.GET, makePath(getOperation(), path), params, null), 200);
        // Closing the stream also disconnects the connection, so callers must close it.
        return new FilterInputStream(con.getInputStream()) {
            @Override
            public void close() throws IOException {
                super.close();
                con.disconnect();
            }
        };
    }

    /**
     * Create a file and return stream for writing to it. Opening is a two-phase operation.
     * The first request only returns a redirect to the location where the data is written.
     * The second request opens the stream to that location.
     */
    public OutputStream create(String path, boolean overwrite, int permission, int bs, Map<String, Number> otherSpec) throws IOException {
        // The permission is sent in octal. For example, 420 decimal becomes "644". Zero or less
        // leaves the server default.
        Map<String, String> params = makeMap(null, new String[] {
            "overwrite", Boolean.toString(overwrite)
        });
        if (permission > 0) {
            params.put("permission", Integer.toOctalString(permission));
        }
        if (otherSpec != null) {
            // Only blocksize and replication are forwarded from otherSpec. Other keys are ignored.
            for (String key : Arrays.asList("blocksize", "replication")) {
                Number val = otherSpec.get(key);
                if (val != null) {
                    params.put(key, val.toString());
                }
            }
        }

        // getOperation must be called directly from create, append and the other public methods.
        // It names the operation after the calling method, so renaming or wrapping a caller
        // changes the op sent.
        return createOrAppend(HttpMethod.PUT, getOperation(), path, bs, params, 201);
    }

    /**
     * Open a file in append mode and return stream. Opening is a two-phase operation.
     * The first request only returns a redirect to the location where the data is written.
     * The second request opens the stream to that location.
     */
    public OutputStream append(String path, int bs) throws IOException {
        return createOrAppend(HttpMethod.POST, getOperation(), path, bs, null, 200);
    }

    public JsonObject setTimes(String path, long modTime, long accTime) throws IOException {
        // A negative access time maps to a null value in the parameter map.
        return doCall(HttpMethod.PUT, getOperation(), path, makeMap(null, new String[] {
            "modificationtime", Long.toString(modTime),
            "accesstime", accTime < 0 ? null : Long.toString(accTime)
        }));
    }

    public JsonObject mkdirs(String path) throws IOException {
        return doCall(HttpMethod.PUT, getOperation(), path, null);
    }

    public JsonObject rename(String path, String rename) throws IOException {
        return doCall(HttpMethod.PUT, getOperation(), path, makeMap(null, new String[] {
            "destination", rename
        }));
    }

    public JsonObject delete(String path, boolean recursive) throws IOException {
        return doCall(HttpMethod.DELETE, getOperation(), path, makeMap(null, new String[] {
            "recursive", Boolean.toString(recursive),
        }));
    }

    /**
     * Redirects are handled by hand. The first request must answer 307, and its Location header is
     * the target for the data request.
     */
    private OutputStream createOrAppend(HttpMethod method,
            String op, String path, int bs, Map<String, String> params, final int expResp) throws IOException {
        if (bs > 0) {
            params = makeMap(params, new String[] {"buffersize", String.valueOf(bs)});
        }
        HttpURLConnection rcon = client.createConnection(method, makePath(op, path), params, null);
        rcon.setInstanceFollowRedirects(false);
        rcon.connect();
        if (rcon.getResponseCode() != 307) {
            throw new IOException(MessageFormat.format("{0} {1}",
                rcon.getResponseCode(), rcon.getResponseMessage()));
        }
        rcon.disconnect();
        URL redirUrl = new URL(rcon.getHeaderField("Location"));
        HttpURLConnection con = client.createConnection(method, redirUrl, null);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestProperty("Content-Type", "application/octet-stream");
        con.connect();

        // The server status is read only on close. A failed upload therefore surfaces as an
        // IOException from close, not from write.
        return new FilterOutputStream(con.getOutputStream()) {
            @Override
            public void close() throws IOException {
                super.close();
                try {
                    if (con.getResponseCode() != expResp) {
                        throw new IOException(MessageFormat.format("{0} {1}",
                            con.getResponseCode(), con.getResponseMessage()));
                    }
                } finally {
                    con.disconnect();
                }
            }
        };
    }

    private JsonObject doCall(HttpMethod meth, String op, String path, Map<String, String> params) throws IOException {
        return toJson(check(client.call(meth, makePath(op, path), params, null), 200));
    }

    /** Derives the operation name from the name of the calling method. */
    private static String getOperation() {
        // Index 0 is getStackTrace, index 1 is getOperation, and index 2 is its caller. For
        // example, "mkdirs" yields the op "MKDIRS".
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        return st[2].getMethodName().toUpperCase();
    }

    /**
     * Encode path and append operation value.
     * @param op WebHDFS operation
     * @param path path for operation (null/empty string for root directory)
     * @return request path
     */
    private static String makePath(String op, String path) throws IOException {
        if (path == null || path.isEmpty()) {
            path = "";
        } else {
            // Backslashes become slashes and leading slashes are stripped, because the format
            // already supplies "v1/". For example, "\\a b" becomes "v1/a%20b?op=...".
            path = path.replace('\\', '/');
            while (path.startsWith("/")) path = path.substring(1);
            path = UrlEncodeUtil.encodePath(path);
        }
        // A null or empty path gives "v1/?op=OP", the root directory.
        return MessageFormat.format("v1/{0}?op={1}", path, op);
    }

}
