package com.garnolor.dqc.ahd.restapi.hcatalog.elements;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.LazyHCatTableDescBase;
import com.garnolor.dqc.ahd.restapi.hcatalog.HCatalogServiceConnection;

import java.io.IOException;

/**
 * Table descriptor that loads the extended table description through the REST connection on
 * demand.
 */
public class LazyHCatTableDesc extends LazyHCatTableDescBase {
    /**
     * The connection must still be open when a detail is first asked for.
     */
    private final HCatalogServiceConnection conn;

    public LazyHCatTableDesc(String tableName, String dbName, HCatalogServiceConnection conn) {
        super(tableName, dbName);
        this.conn = conn;
    }

    @Override
    protected IHCatalogTableDesc createTableInfo(String dbName, String tableName) throws IOException {
        // The base class calls this when a detail is first needed. Note that database comes before
        // table here, the reverse of the constructor.
        return conn.getTableExtended(dbName, tableName);
    }
}
