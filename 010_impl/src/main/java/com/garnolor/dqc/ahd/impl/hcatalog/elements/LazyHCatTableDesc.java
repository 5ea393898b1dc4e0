/*
 * Table descriptor that fetches the full table info only when it is needed, through the HCatalog
 * connection held in a field.
 */
package com.garnolor.dqc.ahd.impl.hcatalog.elements;

import com.garnolor.dqc.ahd.core.services.hcatalog.elements.IHCatalogTableDesc;
import com.garnolor.dqc.ahd.core.services.hcatalog.elements.LazyHCatTableDescBase;
import com.garnolor.dqc.ahd.impl.hcatalog.HCatalogServiceConnection;

import java.io.IOException;

/**
 * Lazy HCatalog table descriptor that loads the table info through an HCatalog connection on demand.
 *
 */
public class LazyHCatTableDesc extends LazyHCatTableDescBase {
	private final HCatalogServiceConnection conn;

	public LazyHCatTableDesc(final String tableName, final String dbName, final HCatalogServiceConnection conn) {
		super(tableName, dbName);
		this.conn = conn;
	}

	@Override
	protected IHCatalogTableDesc createTableInfo(final String dbName, final String tableName) throws IOException {
		// The base class passes the database name first here, while the constructor takes the
		// table name first, so keep the argument order straight.
		return conn.getTable(dbName, tableName);
	}
}
