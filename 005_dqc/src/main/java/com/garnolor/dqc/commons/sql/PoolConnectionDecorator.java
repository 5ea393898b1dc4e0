package com.garnolor.dqc.commons.sql;

import com.garnolor.dqc.commons.resourcepool.IResourceHandle;
import com.garnolor.dqc.commons.sql.decorator.ConnectionDecorator;
import com.garnolor.dqc.internal.commons.sql.AtcConnection;
import com.garnolor.dqc.internal.commons.sql.IDriverMetadataHolder;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Decorator obalujici connection ziskanou z poolu.
 * Umoznuje prijimat informace o tom, ze doslo k nekterym scenarim, ktere by mely v poolu vest ke zniceni spojeni.
 */
public class PoolConnectionDecorator extends ConnectionDecorator implements IDriverMetadataHolder {

    private final IResourceHandle<AtcConnection> handle;
    private AtcConnection atcConnection;
    private boolean closed = false;

    public PoolConnectionDecorator(final IResourceHandle<AtcConnection> handle) {
        super(handle.getResource());
        Connection c = handle.getResource();
        this.handle = handle;

        /* pokud byl predan atypicky connection, musi byt zabaleny jako AtcConnection, jinak nema poolovani smysl */
        this.atcConnection = (AtcConnection) c;
        // Lets the connection tell the pool handle it is broken so the pool destroys it instead of
        // reusing it.
        atcConnection.setEventHandler(new AtcConnection.IAtcConnectionEventhandler() {
            @Override
            public void markedUnusable() {
                handle.markUnusable();
            }
        });
    }

    @Override
    public IDriverMetadata getDriverMetadata() {
        return atcConnection.getDriverMetadata();
    }

    @Override
    public void close() throws SQLException {
        // Closing twice is a no-op, so the handle is never disposed twice.
        if (closed) {
            return;
        }

        closed = true;
        try {
            atcConnection.dispose();
        } catch (SQLException e) {
            // A connection whose dispose failed is marked unusable before the handle is returned,
            // so the pool discards it.
            handle.markUnusable();
            throw e;
        } finally {
            // Clearing the delegate in finally means this decorator cannot be used after close
            // even if dispose threw.
            delegate = null;
            handle.dispose();
        }
    }
}
