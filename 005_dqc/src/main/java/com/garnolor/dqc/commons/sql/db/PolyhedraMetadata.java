/*
 * Polyhedra dialect of the driver-metadata layer. It keeps the inherited database-based behaviour
 * except for its type name, having no default schema and reporting no TRUNCATE TABLE support. The
 * nested Provider selects it by JDBC URL prefix.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class PolyhedraMetadata extends DbBasedDriverMetadata {

    public static IDriverMetadataProvider PROVIDER =
        new Provider();

    public PolyhedraMetadata(Connection connection) throws SQLException {
	    this(connection, connection.getMetaData());
    }

    public PolyhedraMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);
    }

    @Override
    public String getType() {
        return "POLYHEDRA";
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        // Null means no default schema is assumed.
        return null;
    }

    @Override
    public boolean hasTruncateTable() {
        // Reports that TRUNCATE TABLE is not available for this database.
        return false;
    }

    private static class Provider extends DriverMetadataProviderBase {
        @Override
        protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
        	// Unlike the Oracle provider, this one matches on the URL and ignores the product
        	// name; a null URL never matches.
        	if (url == null) {
        		return false;
        	}
        	
            return url.startsWith("jdbc:polyhedra:");
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new PolyhedraMetadata(connection, metaData);
        }
    }
}
