/*
 * Driver metadata for AS400 connections, chosen by its provider when the JDBC URL starts with
 * jdbc:as400:. It reports no TRUNCATE TABLE support, lazy structure loading and no default
 * catalog. The default schema is read from the server and cached in the instance.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class As400Metadata extends DbBasedDriverMetadata {

    public static IDriverMetadataProvider PROVIDER = new Provider();

    public As400Metadata(Connection connection) throws SQLException {
        this(connection, connection.getMetaData());
    }

    public As400Metadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);
    }

    @Override
    public String getType() {
        return "AS400";
    }

    @Override
    public boolean hasTruncateTable() {
        return false;
    }

    @Override
    public boolean supportsLazyStructureLoading() {
        return true;
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        // The query runs only while the cached field is null. The raw value is kept and trimmed on
        // each return. A blank result is therefore cached but returned as null every time, while a
        // null result leaves the field null and triggers a new query on the next call.
        if (schemaName == null) {
            schemaName = SqlUtils.fetchSingleRowValue(connection, "select current_schema from sysibm.sysdummy1", String.class);
        }
        return StringUtil.trimToNull(schemaName);
    }

    @Override
    public String getDefaultCatalogName() throws SQLException {
        return null;
    }

    private static class Provider extends DriverMetadataProviderBase {
        @Override
        protected boolean isApplicable(String url, String product, DatabaseMetaData meta) {
            // A null URL is rejected before startsWith is called, which would otherwise throw.
            if (url == null) return false;
            return url.startsWith("jdbc:as400:");
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new As400Metadata(connection, metaData);
        }
    }

}
