/*
 * Stand-in for the maker's metadata platform client (metadata server resource), which cannot be had.
 * The resource's server is the in-memory entity store kept for its API URL.
 */
package com.garnolor.one2.client.config;

import java.io.IOException;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.one.client.Connection;
import com.garnolor.one.client.EntityStore;

/**
 * A metadata server named by its API URL; its entities are the {@link EntityStore} of that URL.
 */
public class One2ValidationResource implements IOne2Resource {

    private final String name;
    private final String apiUrl;
    private Connection connection;

    /**
     * @param name resource name
     * @param apiUrl URL of the server's API, the key of its entity store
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
            connection = new Connection(EntityStore.of(apiUrl));
        }
        return connection;
    }

    /**
     * The server is alive when its store holds a metadata model with a root entity.
     */
    @Override
    public boolean isAlive() {
        return getConnection().getMmdRoot() != null;
    }

    /**
     * The connection is dropped when the process context is disposed.
     */
    @Override
    public void markForDispose(IProcessContext processContext) {
        processContext.addDisposableHandler(() -> {
            synchronized (One2ValidationResource.this) {
                connection = null;
            }
        });
    }

    /**
     * Answers the request from the entities kept for the API URL.
     */
    @Override
    public String sendQuery(String body) throws IOException {
        return EntityStore.of(apiUrl).answer(body);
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
