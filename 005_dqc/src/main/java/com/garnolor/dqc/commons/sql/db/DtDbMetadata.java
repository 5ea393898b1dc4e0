package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * {@link IDriverMetadata} for connections with {@code jdbc:dtdb:} URLs.
 *
 */
public class DtDbMetadata extends DbBasedDriverMetadata {

    /**
     * Provider for this metadata type.
     */
    public static IDriverMetadataProvider PROVIDER = new Provider();

    /**
     * Creates a metadata from given connection.
     *
     * @param connection connection based on which the metadata should be created
     * @throws SQLException in case the metadata of the connection cannot be obtained
     */
    public DtDbMetadata(Connection connection) throws SQLException {
        // Asks the connection for its metadata and passes it to the main constructor.
        this(connection, connection.getMetaData());
    }

    public DtDbMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);
    }

    @Override
    public String getType() {
        return "DTDB";
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        if (this.schemaName == null) {
            // The query text is fixed and sent to the driver as is. The result is kept in the
            // cache unless it is null.
            this.schemaName = SqlUtils.fetchSingleRowValue(connection, "getSchema()", String.class);
        }
        return this.schemaName;
    }

    @Override
    public boolean supportsLazyStructureLoading() {
        return true;
    }

    @Override
    public boolean hasTruncateTable() {
        return true;
    }

    private static class Provider extends DriverMetadataProviderBase {
        @Override
        protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
            if (url == null) {
                return false;
            }
            return url.startsWith("jdbc:dtdb:");
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new DtDbMetadata(connection, metaData);
        }
    }
}
