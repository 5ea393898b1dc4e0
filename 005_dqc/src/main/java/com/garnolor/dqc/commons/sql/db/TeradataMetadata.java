/*
 * Describes Teradata connections. The provider accepts any product named "teradata" in any casing,
 * whatever the URL. The first instance loads two SQL templates from classpath resources into
 * static fields. Column and imported-key lookups fill schema and table names into those templates,
 * and column lookup falls back to standard JDBC metadata on any SQLException. The default schema
 * comes from "select database", with a tolerance for FastExport sessions. Identifiers are stored
 * upper-case, and ODBC connections get an extra wrapper.
 */
package com.garnolor.dqc.commons.sql.db;

import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdImportedKey;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DbBasedDriverMetadata;
import com.garnolor.dqc.commons.sql.impl.DriverMetadataProviderBase;
import com.garnolor.dqc.commons.sql.wrap.TeradataOdbcConnectionWrap;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.regex.Pattern;

public class TeradataMetadata extends DbBasedDriverMetadata {

    private static final String FILE_QRY_COLUMNS = "qtmpl_tera_table_columns.sql";
    private static final String FILE_QRY_IMPKEYS = "qtmpl_tera_table_impkeys.sql";

    private static final String PARAM_SCHEMA_NAME = ":PARAM_SCHEMA_NAME";
    private static final String PARAM_TABLE_NAME = ":PARAM_TABLE_NAME";
    /**
     * Matches class names with "fast" followed anywhere later by "export", in any case, such as
     * "...FastExportConnection".
     */
    private static final Pattern FAST_EXPORT_PATTERN = Pattern.compile(".*fast.*export.*", Pattern.CASE_INSENSITIVE);
    private static final String FAST_EXPORT_TYPE = "TYPE=FASTEXPORT";

    public static IDriverMetadataProvider PROVIDER = new Provider();
    /**
     * Shared by all instances and null until a constructor loads them.
     */
    private static String Q_READ_COLS_TMPL = null;
    private static String Q_READ_IMPKEYS_TMPL = null;

    public TeradataMetadata(final Connection connection) throws SQLException {
        this(connection, connection.getMetaData());
    }

    public TeradataMetadata(final Connection connection, final DatabaseMetaData metaData) throws SQLException {
        super(connection, metaData);

        // Each template is loaded only while its field is still null, so later instances reuse the
        // text; a missing or unreadable resource makes the constructor throw
        // IllegalStateException.
        if (Q_READ_COLS_TMPL == null) {
            Q_READ_COLS_TMPL = createTemplate(FILE_QRY_COLUMNS);
        }
        if (Q_READ_IMPKEYS_TMPL == null) {
            Q_READ_IMPKEYS_TMPL = createTemplate(FILE_QRY_IMPKEYS);
        }
    }

    private String createTemplate(final String fileSource) {
        // The name has no leading slash, so it resolves relative to this class's package.
        final InputStream is = TeradataMetadata.class.getResourceAsStream(fileSource);

        if (is == null) {
            throw new IllegalStateException("Cannot locate Teradata template file '" + fileSource + "'");
        }

        try {
            return StringUtil.fromUtf8Stream(is);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load Teradata template from file '" + fileSource + "'", e);
        }
    }

    @Override
    public String getType() {
        return "TERADATA";
    }

    @Override
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return true;
    }

    @Override
    public int getMaxVarcharSize() {
        return 32000;
    }

    @Override
    public String getDefaultCatalogName() throws SQLException {
        return null; // Use no catalog for Tera default database name
    }

    @Override
    public String getDefaultSchemaName() throws SQLException {
        if (schemaName == null) {
            try {
                schemaName = SqlUtils.fetchSingleRowValue(
                        connection,
                        "select database",
                        String.class);
            } catch (SQLException e) {
                // A FastExport session gets an empty schema name, meaning the default database,
                // and it is cached so the failing query is not repeated; any other session
                // rethrows and leaves the field null.
                if (isFastExport()) {
                    schemaName = ""; // Use default database
                } else {
                    throw e;
                }
            }
        }

        return schemaName;
    }

    private boolean isFastExport() {
        // first check if we can extract information from JDBC URL
        try {
            final String url = connection.getMetaData().getURL();

            // The URL is upper-cased first, so "type=fastexport" also matches; an unavailable URL
            // is ignored and only the class name decides.
            if (url != null && url.toUpperCase().contains(FAST_EXPORT_TYPE)) {
                return true;
            }
        } catch (SQLException e0) {
            // URL may be unavailable; fall back to the class name check
        }

        // if not, check connection class name
        final String connectionClassName = connection.getClass().getName();

        return FAST_EXPORT_PATTERN.matcher(connectionClassName).matches();
    }

    private static class Provider extends DriverMetadataProviderBase {
        @Override
        protected boolean isApplicable(final String url, final String product, final DatabaseMetaData meta) {
            return "teradata".equalsIgnoreCase(product);
        }

        @Override
        protected IDriverMetadata createMetadata(Connection connection, DatabaseMetaData metaData) throws SQLException {
            return new TeradataMetadata(connection, metaData);
        }
    }

    @Override
    public IDmdColumn[] getColumns(String catalog, String schema, String tableName) throws SQLException {
        try {
            if (schema == null) {
                throw new SQLException("Schema name is required for the Teradata column query");
            }
            // Each single quote is doubled, so "O'Neil" becomes "O''Neil" in the query text; a
            // null schema raises an SQLException that the catch below turns into the JDBC
            // fallback.
            String qry = Q_READ_COLS_TMPL
                    .replace(PARAM_SCHEMA_NAME, schema.replace("'", "''"))
                    .replace(PARAM_TABLE_NAME, tableName.replace("'", "''"));

            PreparedStatement ps = connection.prepareStatement(qry);
            try {
                return loadDmdObjects(ps.executeQuery(), IDmdColumn.class);
            } finally {
                SqlUtils.safeStatementClose(ps);
            }
        } catch (SQLException e0) {
            // The fallback asks for all columns, because a null column pattern matches every
            // column, and it passes the table name as a JDBC name pattern.
            return loadDmdObjects(metaData.getColumns(catalog, schema, tableName, null), IDmdColumn.class);
        }
    }

    @Override
    public boolean supportsLazyStructureLoading() {
        return true;
    }

    @Override
    public String convertIdentifierToStored(final String name) {
        // Names are stored upper-case, so "orders" becomes "ORDERS".
        return StringUtil.toUpperCaseSafe(name);
    }

    @Override
    public Connection wrapConnection(Connection delegate) throws SQLException {
        // The superclass wrapping is applied first, and the ODBC wrapper, if any, becomes the
        // outermost layer.
        delegate = super.wrapConnection(delegate);

        if (odbc) {
            return new TeradataOdbcConnectionWrap(delegate);
        }

        return delegate;
    }

    @Override
    public boolean hasTruncateTable() {
        return false;
    }

    @Override
    public IDmdImportedKey[] getImportedKeys(String catalog, String schema, String tableName) throws SQLException {
        // Same substitution as getColumns but without a JDBC fallback: an SQLException from
        // preparing or executing propagates after the statement is closed.
        String qry = Q_READ_IMPKEYS_TMPL
                .replace(PARAM_SCHEMA_NAME, schema.replace("'", "''"))
                .replace(PARAM_TABLE_NAME, tableName.replace("'", "''"));

        PreparedStatement ps = connection.prepareStatement(qry);
        try {
            return loadDmdObjects(ps.executeQuery(), IDmdImportedKey.class);
        } finally {
            SqlUtils.safeStatementClose(ps);
        }
    }

    @Override
    public String escapeWildCharacters(String name) {
        // Names are returned unchanged, so "_" and "%" in a name keep their wildcard meaning when
        // used as a metadata pattern.
        return name;
    }
}
