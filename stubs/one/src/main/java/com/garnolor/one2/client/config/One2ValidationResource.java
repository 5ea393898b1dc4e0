/*
 * Stand-in for the maker's metadata platform client (metadata server resource), which cannot be had.
 * The resource posts GraphQL requests over HTTP to the server's API URL.
 */
package com.garnolor.one2.client.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.one.client.Connection;

/**
 * A metadata server reached at its GraphQL API URL.
 */
public class One2ValidationResource implements IOne2Resource {

    private final String name;
    private final String apiUrl;
    private Connection connection;

    /**
     * @param name resource name
     * @param apiUrl URL of the server's GraphQL API
     */
    public One2ValidationResource(String name, String apiUrl) {
        this.name = name;
        this.apiUrl = apiUrl;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public synchronized Connection getConnection() {
        if (connection == null) {
            connection = new Connection(this);
        }
        return connection;
    }

    /**
     * The server is alive when it answers the metadata root query.
     */
    @Override
    public boolean isAlive() {
        try {
            return new Connection(this).getMmdRoot() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The connection, with the metadata it has read, is dropped when the process context is disposed.
     */
    @Override
    public void markForDispose(IProcessContext processContext) {
        processContext.addDisposableHandler(() -> {
            synchronized (One2ValidationResource.this) {
                connection = null;
            }
        });
    }

    @Override
    public String sendQuery(String body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(apiUrl).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        http.setRequestProperty("Accept", "application/json");
        try (OutputStream os = http.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = http.getResponseCode();
        InputStream is = code < 400 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (is != null) {
            try (InputStream in = is) {
                in.transferTo(bos);
            }
        }
        String response = bos.toString(StandardCharsets.UTF_8);
        if (code >= 400) {
            throw new IOException("metadata server " + name + " answered HTTP " + code + ": " + response);
        }
        return response;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof One2ValidationResource && name.equals(((One2ValidationResource) o).name)
                && apiUrl.equals(((One2ValidationResource) o).apiUrl);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + apiUrl.hashCode();
    }
}
