/*
 * Adapts a JDBC DatabaseMetaData to the program's metadata interface, turning driver result sets
 * into table, column, key, index, schema and procedure objects. The constructor reads a few driver
 * facts once: the identifier quote character, the search-string escape, whether the URL is ODBC,
 * catalog and schema support, and the driver keyword list. Those fields then drive identifier
 * quoting, case conversion and wildcard escaping. Name lookups split a dotted name into catalog,
 * schema and table, convert each part to the case the database stores, fill a missing catalog or
 * schema from the defaults, escape wildcards, and only then query the metadata. Subclasses must
 * supply getDefaultSchemaName and may override the support checks, type and size resolution, and
 * template loading.
 */
package com.garnolor.dqc.commons.sql.impl;

import com.garnolor.dqc.commons.serialize.StringEscape;
import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdImportedKey;
import com.garnolor.dqc.commons.sql.IDmdIndex;
import com.garnolor.dqc.commons.sql.IDmdPrimaryKey;
import com.garnolor.dqc.commons.sql.IDmdProcedure;
import com.garnolor.dqc.commons.sql.IDmdSchema;
import com.garnolor.dqc.commons.sql.IDmdTable;
import com.garnolor.dqc.commons.sql.IDmdTableInfo;
import com.garnolor.dqc.commons.sql.wrap.OdbcConnectionWrap;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.sql.Sql92ReservedWords;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public abstract class DbBasedDriverMetadata implements DriverMetadataTableAccess {
	protected static final int BULK_QUERY_FETCH_SIZE= 1000;
	/**
	 * Marker value that getDefaultBigDataFetchingSize returns in this class.
	 */
	public static final int NO_FETCH_SIZE= -1;

    /**
     * Matches a plain identifier: a letter, then letters, digits or underscores, in any case. For
     * example "order_id" matches, while "2x" and "my-col" do not; quoteIdentifier leaves only
     * matching names that are not keywords unquoted.
     */
    private static final Pattern SQLNAME= Pattern.compile("^[a-z][a-z0-9_]*$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

	/**
	 * Used in quoteIdentifier when the driver reports a space as its quote string, so identifiers
	 * fall back to standard double quotes.
	 */
	private static final StringEscape STDESCAPE= new StringEscape('"');

	protected final Connection connection;
	protected final DatabaseMetaData metaData;
	protected final boolean odbc;

	/**
	 * Filled with lower-cased entries from getSQLKeywords, which is why quoteIdentifier
	 * lower-cases the identifier before looking it up.
	 */
	protected final Set<String> keywords= new HashSet<String>();
	
	/**
	 * Stays null when the driver reports no search-string escape; escapeWildCharacters then
	 * returns names unchanged.
	 */
	private final StringEscape wcEscape;

	/**
	 * Built lazily in quoteIdentifier under double-checked locking on metaData; volatile makes the
	 * finished instance visible to other threads.
	 */
	private volatile StringEscape escapeQuote= null;
	
	/**
	 * First character of the driver's identifier quote string, or '"' by default. A space means
	 * the driver does not support quoting, as JDBC specifies.
	 */
	protected char quoteChar;
	private String userName;
	protected String schemaName;
	protected String catalogName;
	protected boolean supportsCatalogs;
	protected boolean supportsSchemas;

	public DbBasedDriverMetadata(final Connection connection, final DatabaseMetaData metaData) throws SQLException {
		this.connection= connection;
		this.metaData= metaData;
		// Must run before anything that quotes names, because quoteChar has no other initialiser.
		determineQuoteChar();

		final String sse= metaData.getSearchStringEscape();
		if (sse != null && sse.length() > 0) {
			// Built from the driver's escape character together with the LIKE wildcards '_' and
			// '%', so lookups can match names containing them literally.
			wcEscape= new StringEscape("_%", sse.charAt(0), "_%");
		} else
			wcEscape= null;

		String url= metaData.getURL();
		// The check ignores case, and a null URL counts as non-ODBC. The flag later selects
		// OdbcConnectionWrap and the DDL-commit override.
		odbc= url == null ? false : url.toLowerCase().startsWith("jdbc:odbc:");
		
		// These overridable resolvers run from the constructor, so an override runs before the
		// subclass constructor body and must not depend on subclass fields.
		supportsCatalogs= resolveCatalogSupport(metaData);
		supportsSchemas= resolveSchemaSupport(metaData);

		// A null keyword string from the driver would fail construction here with a
		// NullPointerException.
		keywords.addAll(Arrays.asList(StringUtil.split(metaData.getSQLKeywords().toLowerCase(), ',')));
	}

	/**
	 * A driver that throws is treated as not supporting catalogs; resolveSchemaSupport below works
	 * the same way for schemas.
	 */
	protected boolean resolveCatalogSupport(DatabaseMetaData metaData){
		try{
			return metaData.supportsCatalogsInTableDefinitions();
		} catch (SQLException e){
		}

		return false;
	}

	protected boolean resolveSchemaSupport(DatabaseMetaData metaData){
		try{
			return metaData.supportsSchemasInTableDefinitions();
		} catch (SQLException e){
		}

		return false;
	}

	private void determineQuoteChar() {
		quoteChar= '"';
		try {
			final String qString= metaData.getIdentifierQuoteString();
			if (qString != null && qString.length() > 0)
				quoteChar= qString.charAt(0);
		} catch (final SQLException e) {
		}
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return metaData;
	}

	@Override
	public boolean supportsSavepoints() throws SQLException {
		return metaData.supportsSavepoints();
	}

	@Override
	public boolean tableExists(final String name) throws SQLException {
		return objectExists(name, null);
	}

	@Override
	public String getUserName() throws SQLException {
		// Cached after the first non-null answer; if the driver returns null, it is asked again on
		// every call.
		if (this.userName == null)
			this.userName= metaData.getUserName();
		return userName;
	}

	@Override
	public boolean objectExists(final String name, final String type) throws SQLException {
		String[] typeArray;
		if (type != null)
			typeArray= new String[]{type};
		else
			typeArray= null;

		final String[] params= getTableQueryParams(parseIdentifierToStored(name));

		// The catalog is not escaped because JDBC getTables takes it as a literal name, not a
		// pattern.
		final ResultSet rs= metaData.getTables(params[0], escapeWildCharacters(params[1]), escapeWildCharacters(params[2]), typeArray);
		try {
			return rs.next();
		} finally {
			rs.close();
		}
	}

	@Override
	public boolean temporaryTableExists(String name) throws SQLException {
		throw new UnsupportedOperationException("Not implemented for " + getMetaData().getDriverName());
	}

	@Override
	public IDmdTableInfo getTableInfo(final String catalog, final String schema, final String name, final boolean indexesApproximate) throws SQLException {
		// Schema and name are escaped so they match literally. No match gives null, and more than
		// one match throws IllegalStateException rather than choosing one.
		final IDmdTableInfo[] infos= searchTables(catalog, escapeWildCharacters(schema), escapeWildCharacters(name), null, indexesApproximate);
		if (infos.length == 0)
			return null;
		else if (infos.length > 1)
			throw new IllegalStateException("Ambiguous table specification: " + catalog + "/" + schema + "/" + name + " returns " + infos.length);
		return infos[0];
	}

	@Override
	public IDmdTableInfo getTableInfo(final String catalog, final String schema, final String name) throws SQLException {
		return getTableInfo(catalog, schema, name, false);
	}

	@Override
	public IDmdTableInfo getTableInfo(final String name) throws SQLException {
		// The catalog and schema filled from the defaults are escaped by the four-argument
		// overload, not here.
		final String[] params= getTableQueryParams(parseIdentifierToStored(name));
		return getTableInfo(params[0], params[1], params[2]);
	}

	@Override
	public IDmdTableInfo getTableInfo(final String name, final boolean indexesApproximate) throws SQLException {
		final String[] params= getTableQueryParams(parseIdentifierToStored(name));
		return getTableInfo(params[0], params[1], params[2], indexesApproximate);
	}

	@Override
	public IDmdTableInfo[] searchTables(final String catalog, final String schema, final String name, final String[] tableTypes, final boolean indexesApproximate)
		throws SQLException {
		// Unlike getTableInfo, the arguments are passed to the driver unescaped, so any '%' or '_'
		// from the caller acts as a wildcard.
		return loadTableInfos(getTables(catalog, schema, name, tableTypes), indexesApproximate);
	}

	@Override
	public IDmdTableInfo[] searchTables(final String catalog, final String schema, final String name, final String[] tableTypes) throws SQLException {
		return searchTables(catalog, schema, name, tableTypes, false);
	}

	/**
	 * A SQLException is swallowed, and the names collected before it are returned. The set removes
	 * duplicate names but does not keep the driver's order.
	 */
	private Set<String> populateCatalogNames(){
		ResultSet rs= null;
		Set<String> catalogs= new HashSet<>();

		try {
			rs= metaData.getCatalogs();
			while (rs.next())
				catalogs.add(rs.getString(1));
		} catch (SQLException e){
			return catalogs;
		} finally {
			SqlUtils.safeResultSetClose(rs);
		}

		return catalogs;
	}

	@Override
	public String[] searchCatalogs() throws SQLException {
		// Without catalog support the driver is not queried and the result is empty.
		if (!supportsCatalogs())
			return new String[0];

		Set<String> names = populateCatalogNames();

		String[] name_arr= new String[names.size()];
		name_arr = names.toArray(name_arr);

		return name_arr;
	}

	@Override
	public IDmdSchema[] searchSchemas(final String catalogName) throws SQLException {
		// Because supportsLazyStructureLoading returns false in this class, this always throws
		// unless a subclass overrides that method.
		if (!supportsLazyStructureLoading())
			throw new IllegalStateException("Calling of readSchemas() while the driver does not support lazy loading.");
		return loadSchemas(catalogName);
	}

	@Override
	public String[] getTableTypes() throws SQLException {
		List<String> tableTypes = new ArrayList<>();

		try (ResultSet resultSet = metaData.getTableTypes()) {
			while(resultSet.next()){
				tableTypes.add(resultSet.getString(1));
			}
		}

		return tableTypes.toArray(new String[0]);
	}

	/**
	 * Each table is wrapped in a MetadataTableInfo that gets this object for its later lookups,
	 * and the index-approximation flag is passed through unchanged.
	 */
	private IDmdTableInfo[] loadTableInfos(final IDmdTable[] metas, final boolean indexesApproximate) {
		final IDmdTableInfo[] out= new IDmdTableInfo[metas.length];
		for (int i= 0; i < metas.length; i++)
			out[i]= new MetadataTableInfo(metas[i], this, indexesApproximate);
		return out;
	}

	private IDmdTable[] getTables(final String catalog, final String schema, final String name, final String[] tableTypes) throws SQLException {
		return loadDmdObjects(metaData.getTables(catalog, schema, name, tableTypes), IDmdTable.class);
	}

	@Override
	public IDmdColumn[] getColumns(final String catalog, final String schema, final String tableName) throws SQLException {
		// Only the table name is escaped; the schema is still a pattern, and a null column pattern
		// returns every column.
		return loadDmdObjects(metaData.getColumns(catalog, schema, escapeWildCharacters(tableName), null), IDmdColumn.class);
	}

	@Override
	public Map<String, Collection<IDmdColumn>> getColumnsForTables(String catalog, String schema, Collection<String> tableNames) throws SQLException {
		// Keys are the caller's names as given, while each lookup uses the stored-case form, so
		// "orders" and "ORDERS" produce separate keys holding the same columns.
		Map<String, Collection<IDmdColumn>> retMap = new HashMap<>(tableNames.size());

		for  (String tableName : tableNames) {
			IDmdColumn[] columns = getColumns(catalog, schema, convertIdentifierToStored(tableName));
			retMap.put(tableName, Arrays.asList(columns));
		}

		return retMap;
	}

	@Override
	public IDmdColumn[] getResultSetColumns(final ResultSet rs) throws SQLException {
		return loadColumns(rs.getMetaData());
	}

	@Override
	public IDmdPrimaryKey[] getPrimaryKeys(final String catalog, final String schema, final String tableName) throws SQLException {
		// In JDBC, the key and index lookups below take literal names rather than patterns, so
		// nothing is escaped.
		return loadDmdObjects(metaData.getPrimaryKeys(catalog, schema, tableName), IDmdPrimaryKey.class);
	}

	@Override
	public IDmdIndex[] getIndexes(final String catalog, final String schema, final String tableName, final boolean indexesApproximate) throws SQLException {
        // unique=false asks the driver for all indexes, not just the unique ones.
        return loadDmdObjects(metaData.getIndexInfo(catalog, schema, tableName, false, indexesApproximate), IDmdIndex.class);
	}

	@Override
	public IDmdIndex[] getIndexes(final String catalog, final String schema, final String tableName) throws SQLException {
        return loadDmdObjects(metaData.getIndexInfo(catalog, schema, tableName, false, false), IDmdIndex.class);
	}

	@Override
	public IDmdImportedKey[] getImportedKeys(final String catalog, final String schema, final String tableName) throws SQLException {
		return loadDmdObjects(metaData.getImportedKeys(catalog, schema, tableName), IDmdImportedKey.class);
	}

	/**
	 * Loads every schema and then filters it in memory. Schemas whose catalog is null are always
	 * kept. For example, "sales" becomes "SALES" on an upper-case driver, and schemas in catalog
	 * "SALES" or with no catalog survive.
	 */
	private IDmdSchema[] loadSchemas(String catalogName) throws SQLException{
		final IDmdSchema[] allSchemas = loadDmdObjects(metaData.getSchemas(), IDmdSchema.class);

		if (!supportsCatalogs || catalogName == null){
			return allSchemas;
		}

		if (allSchemas == null || allSchemas.length == 0){
			return new IDmdSchema[0];
		}

		// Collecting into a HashSet loses the driver's ordering of the schemas.
		Set<IDmdSchema> catSchemas = new HashSet<>();
		String normName = convertIdentifierToStored(catalogName);
		for (IDmdSchema schema : allSchemas){
			String schCat = convertIdentifierToStored(schema.getCatalog());
			if (schCat == null || ObjectUtils.objectsEqual(normName, schCat)) {
				catSchemas.add(schema);
			}
		}

		return catSchemas.toArray(new IDmdSchema[catSchemas.size()]);
	}

	/**
	 * Plain catalog/schema pair for subclasses that build schema entries without a metadata result
	 * set.
	 */
	protected static class SimpleSchemaImpl implements IDmdSchema{
		private String catalog;
		private String schema;

		public SimpleSchemaImpl(String catalog, String schema){
			this.catalog = catalog;
			this.schema = schema;
		}

		@Override
		public String getCatalog() {
			return catalog;
		}

		@Override
		public String getSchema() {
			return schema;
		}
	}

	/**
	 * Reads one object per row and closes the result set even if reading fails. The typed array is
	 * created through reflection because the generic type cannot be instantiated directly; the
	 * unchecked cast relies on createMetadataObject returning an implementation of cls.
	 */
	protected <T> T[] loadDmdObjects(final ResultSet rs, final Class<T> cls) throws SQLException {
		final Collection<T> out= new ArrayList<T>();
		try {
			while (rs.next())
				out.add((T) createMetadataObject(rs, cls));
		} finally {
			rs.close();
		}
		return out.toArray((T[]) Array.newInstance(cls, out.size()));
	}

	private IDmdColumn[] loadColumns(final ResultSetMetaData meta) throws SQLException {
		// Result-set columns come from ResultSetMetaData rather than from a metadata query.
		return new DbMetadataResultSet(meta).read();
	}

	/**
	 * Each supported interface maps to the class that reads its row; any other class throws. A new
	 * metadata kind needs its own branch here.
	 */
	private Object createMetadataObject(final ResultSet rs, final Class<?> cls) throws SQLException {
		if (cls == IDmdTable.class)
			return new MetadataTable(rs);
		else if (cls == IDmdColumn.class)
			return new MetadataColumn(rs);
		else if (cls == IDmdPrimaryKey.class)
			return new MetadataPrimaryKey(rs);
		else if (cls == IDmdImportedKey.class)
			return new MetadataImportedKey(rs);
		else if (cls == IDmdIndex.class)
			return new MetadataIndex(rs);
		else if (cls == IDmdSchema.class)
			return new MetadataSchema(rs);
		else if (cls == IDmdProcedure.class)
			return new MetadataProcedure(rs);
		throw new IllegalArgumentException("invalid class " + cls);
	}

    @Override
    public String quoteIdentifier(final String identifier) {
    	AssertUtil.assertNotNull(identifier, "null identifier");
		String toQuoteIdent= unquote(identifier);

		if (toQuoteIdent == null) {
            if (SQLNAME.matcher(identifier).matches() && !keywords.contains(identifier.toLowerCase()) && !Sql92ReservedWords.contains(identifier))
                return identifier;

			toQuoteIdent= convertToStored(identifier);
		}

		// Double-checked creation, so concurrent callers share one escaper.
		if (escapeQuote == null)
			synchronized(metaData) {
				if (escapeQuote == null)
					escapeQuote= new StringEscape(quoteChar);
			}

		if (quoteChar == ' ')
			return '"' + STDESCAPE.escape(toQuoteIdent) + '"';
		return quoteChar + escapeQuote.escape(toQuoteIdent) + quoteChar;
    }

    @Override
    public String quoteSql(final String sql) {
    	final int n= sql.length();
		int state= 0;
		int pos= 0;
    	// The ten extra characters give room for the escaping and quote changes.
    	FastStringBuffer sb= new FastStringBuffer(n + 10);

    	for (int i= 0; i < n; i++) {
    		char c=sql.charAt(i);

    		boolean copy = true;
    		switch (state) {
			case 1:
				if (c == '"') {
					// The substring includes both quote marks, so unquote recognises it and the
					// case is kept.
					sb.append(this.quoteIdentifier(sql.substring(pos, i+1)));
					state= 0;
				}
    			// Identifier characters are held back and emitted only through quoteIdentifier, so
    			// an identifier left unterminated at the end is not copied to the output.
    			copy= false;
				break;

			case 0:
				if (c == '"') {
					pos= i;
					state= 1;
					copy= false;
				} else if (c == '\'')
					state= 2;
				else if (c == '-')
					state= 3;
				else if (c == '/')
					state= 5;
				break;

			case 2:
				// A doubled quote inside a literal leaves and at once re-enters this state, so the
				// literal stays intact.
				if (c == '\'')
					state= 0;
				break;

			case 3:
				// Only a second '-' starts a line comment; any other character returns to state 0
				// and is read again there, so a quote right after a single '-' opens an identifier
				// or literal as usual.
				if (c == '-')
					state= 4;
				else {
					state= 0;
					i--;
					copy= false;
				}
				break;

			case 4:
				// Quotes inside a line comment are copied as text until the newline.
				if (c == '\n')
					state= 0;
				break;

			case 5:
				if (c == '*')
					state= 6;
				else {
					state= 0;
					i--;
					copy= false;
				}
				break;

			case 6:
				if (c == '*')
					state= 7;
				break;

			case 7:
				if (c == '/')
					state= 0;
				else if (c != '*')
					state= 6;
				break;
    		}

    		if (copy)
    			sb.append(c);
    	}

    	return sb.toString();
	}

	@Override
	public int getMaxTableNameLength() {
		// These getters declare no checked exception, so a driver SQLException is rethrown
		// unchecked.
		try {
			return metaData.getMaxTableNameLength();
		} catch (final SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getMaxColumnNameLength() {
		try {
			return metaData.getMaxColumnNameLength();
		} catch (final SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getMaxIndexLength() {
		try {
			return metaData.getMaxIndexLength();
		} catch (final SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getMaxRowSize() {
		try {
			return metaData.getMaxRowSize();
		} catch (final SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getMaxVarcharSize() {
		// Fixed limit that does not depend on the driver.
		return 4000;
	}

    @Override
    public int getMaxVarbinarySize() {
        return 4000;
    }

    @Override
	public boolean supportsMultiResultSet() {
		return true;
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		// For the listed database types reached over ODBC, DDL is reported as not committing,
		// without asking the driver; every other case uses the driver's answer.
		if (odbc) {
			final String dbt= getType();
			if ("MSSQL".equals(dbt) || "POSTGRESQL".equals(dbt) || "MSACCESS".equals(dbt) || "DERBY".equals(dbt))
				return false;
		}
		return metaData.dataDefinitionCausesTransactionCommit();
	}

	/**
	 * Splits on the first two dots. For example, "db.sales.orders" gives three parts, "orders"
	 * gives {null, null, "ORDERS"} on an upper-case driver, and "a.b.c.d" puts "c.d" in the table
	 * part. Dots inside quotes split too, and a null name gives three nulls.
	 */
	protected String[] parseIdentifierToStored(final String name) throws SQLException {
		final int dot= name == null ? -1 : name.indexOf('.');
		if (dot < 0)
			return new String[]{ null, null, convertIdentifierToStored(name)};
		final int dot2= name.indexOf('.', dot + 1);
		if (dot2 < 0)
			return new String[]{ null, convertIdentifierToStored(name.substring(0, dot)), convertIdentifierToStored(name.substring(dot + 1))};
		return new String[]{ convertIdentifierToStored(name.substring(0, dot)), convertIdentifierToStored(name.substring(dot + 1, dot2)),
				convertIdentifierToStored(name.substring(dot2 + 1))};
	}

	@Override
	public String convertIdentifierToStored(final String name) {
		if (name == null)
			return null;
		if (name.length() == 0)
			return null;
		final String unquoted= unquote(name);
		if (unquoted == null)
			return convertToStored(name);
		return convertQuotedToStored(unquoted);
	}

	/**
	 * Mixed case is checked first, then upper, then lower. If the driver reports none of these,
	 * the name is kept as is. Driver failures are wrapped unchecked.
	 */
	private String convertToStored(final String name) {
		try {
			if (metaData.storesMixedCaseIdentifiers())
				return name;
			if (metaData.storesUpperCaseIdentifiers())
				return name.toUpperCase();
			if (metaData.storesLowerCaseIdentifiers())
				return name.toLowerCase();
		} catch (final SQLException e) {
			throw new WrappingRuntimeException(e);
		}
		return name;
	}

	/**
	 * Quoted names use separate driver flags. For example, "Order" may stay mixed case while a
	 * plain order is stored as ORDER.
	 */
	private String convertQuotedToStored(final String name) {
		try {
			if (metaData.storesMixedCaseQuotedIdentifiers())
				return name;
			if (metaData.storesUpperCaseQuotedIdentifiers())
				return name.toUpperCase();
			if (metaData.storesLowerCaseQuotedIdentifiers())
				return name.toLowerCase();
		} catch (final SQLException e) {
			throw new WrappingRuntimeException(e);
		}
		return name;
	}

	/**
	 * Fills the array in place and returns it. The defaults may themselves be null, and then those
	 * parts stay null.
	 */
	protected String[] getTableQueryParams(final String[] names) throws SQLException {
		if (names != null && names.length == 3) {
			if (names[0] == null)
				names[0]= getDefaultCatalogName();
			if (names[1] == null)
				names[1]= getDefaultSchemaName();
		}
		return names;
	}

	@Override
	public IDmdTable resolveAlias(final String catalog, final String schema, final String tableName) throws SQLException {
		// Returning null means no alias resolution in this class.
		return null;
	}

	/**
	 * Only '"' counts as a quote, whatever quoteChar is, and a lone '"' is not treated as quoted.
	 * Returns null when the identifier is not quoted.
	 */
	private String unquote(final String identifier) {
		if (identifier.length() > 1 && identifier.charAt(0) == '"' && identifier.charAt(identifier.length() - 1) == '"')
			return identifier.substring(1, identifier.length() - 1);
		return null;
	}


	@Override
	public boolean cancelInvalidatesConnection() {
		return false;
	}

	@Override
	public boolean cancelUnfinishedResultSet() {
		return false;
	}

	@Override
	public String getConnectionValidationQuery() {
		return null;
	}

	@Override
	public String getDefaultCatalogName() throws SQLException {
        // Cached like the user name: a null catalog from the connection is fetched again on the
        // next call.
        if (catalogName == null)
            catalogName= connection.getCatalog();
        return catalogName;
	}

	@Override
	public abstract String getDefaultSchemaName() throws SQLException;

	@Override
	public String escapeWildCharacters(String name) {
		if (wcEscape != null)
			name= wcEscape.escape(name);
		return name;
	}

	@Override
	public boolean supportsTransactions() {
		return true;
	}

	@Override
	public boolean supportsBinaryData() {
		return true;
	}

	@Override
	public char getIdentifierQuoteChar() {
		return quoteChar;
	}

	@Override
	public boolean supportsCatalogs() throws SQLException {
		return supportsCatalogs;
	}

	@Override
	public boolean supportsSchemas() throws SQLException {
		return supportsSchemas;
	}

	@Override
	public boolean supportsLazyStructureLoading() {
		return false;
	}

	@Override
	public Connection wrapConnection(final Connection delegate) throws SQLException {
		// Only ODBC connections get the wrapper; all others are returned unchanged.
		if (odbc)
			return new OdbcConnectionWrap(delegate);
		return delegate;
	}

	@Override
	public boolean requiresTransactionForLargeData() {
		return false;
	}

	@Override
	public int getDefaultBigDataFetchingSize() {
		return NO_FETCH_SIZE;
	}

	@Override
	public long nextId(String sequenceName) throws SQLException {
		throw new UnsupportedOperationException(
			"This DB either does not support sequence generation or it is not implemented yet."
		);
	}

	@Override
	public IDmdProcedure[] getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		// The finally block also closes the result set when loading fails; per JDBC, closing it
		// again after loadDmdObjects has no effect.
		ResultSet rs= null;
        try {
            rs= metaData.getProcedures(catalog, schemaPattern, procedureNamePattern);
            return loadDmdObjects(rs, IDmdProcedure.class);
        } finally {
			SqlUtils.safeResultSetClose(rs);
		}
	}

	protected int resolveColumnType(String typeName) throws SQLException {
		// Exact lower-case match only, so "VARCHAR" or an unlisted name throws SQLException, and
		// "text" is treated as VARCHAR.
		switch(typeName) {
			case "varchar":		return Types.VARCHAR;
			case "text":		return Types.VARCHAR;
			case "int2": 		return Types.SMALLINT;
			case "int4": 		return Types.INTEGER;
			case "int8":		return Types.BIGINT;
			case "bool": 		return Types.BOOLEAN;
			case "date": 		return Types.DATE;
			case "timestamp": 	return Types.TIMESTAMP;
			case "numeric": 	return Types.NUMERIC;
		}

		throw new SQLException("Unknown type " + typeName);
	}

	protected int resolveSize(int type, int charMaxLength, int charOctLength, int numPrecision, int numRadix) throws SQLException {
		// Precision is returned in decimal digits. A binary radix is converted as
		// floor(log10(2^p)); for example, 32 bits gives log10(4294967296) ≈ 9.63, which becomes 9,
		// and 16 bits gives 4.
		if (type == Types.NUMERIC || type == Types.SMALLINT || type == Types.INTEGER || type == Types.BIGINT){

			if (numRadix == 10){
				return numPrecision;
			} else if (numRadix == 2){
				return (int)Math.log10(Math.pow(2.0,numPrecision));
			} else {
				throw new SQLException("Unknown radix: " + numRadix);
			}
		} else if (type == Types.VARCHAR) {
			// A character length of zero or less falls back to the octet length.
			if (charMaxLength > 0) {
				return charMaxLength;
			} else {
				return charOctLength;
			}
		} else if (type == Types.DATE || type == Types.TIMESTAMP){
			// A fixed display width for DATE and TIMESTAMP.
			return 29;
		} else if (type == Types.BOOLEAN || type == Types.BIT) {
			return 1;
		}

		throw new SQLException("Could not resolve size for column type " + type);
	}

	protected Map<String, IDmdTable> getTablesForSchema(String catalog, String schema, final String [] tableTypes) throws SQLException {
		// "%" matches every table, and the schema stays a pattern. Collectors.toMap throws
		// IllegalStateException if two tables share a name, for instance across schemas matched by
		// the pattern.
		return Arrays.stream(getTables(catalog, schema, "%", tableTypes))
				.collect(Collectors.toMap(t -> t.getTableName(), Function.identity()));
	}

	protected Map<String, IDmdColumn[]> getColumnsForSchema(String catalog, String schema) throws SQLException {
		// Groups the columns by table name and keeps the driver's order within each table, because
		// each column is appended to that table's list.
		Map<String, Collection<IDmdColumn>> allColumns = new HashMap<>();
		for (IDmdColumn column : getColumns(catalog, schema, null)) {
			allColumns.computeIfAbsent(column.getTableName(), x -> new LinkedList<>()).add(column);
		}
		return allColumns.entrySet().stream()
				.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().stream().toArray(IDmdColumn[]::new)));
	}

	/**
	 * Does nothing if the property already has a value. Otherwise it loads the resource relative
	 * to the driver class, reads it as UTF-8 text and passes it to the setter. A missing resource
	 * or a failed read throws IllegalStateException that names the resource and the class.
	 */
	protected <T> void initTemplate(Object propValue, String resName, Consumer<String> propSetter, Class<T> driver) {
		if (propValue != null) return;

		InputStream is= driver.getResourceAsStream(resName);
		if (is == null) {
			throw new IllegalStateException(String.format("Cannot find %s template for %s metadata driver", resName, driver.getName()));
		}

		try {
			propSetter.accept(StringUtil.fromUtf8Stream(is));
		} catch (IOException e) {
			throw new IllegalStateException(String.format("Cannot load %s template for %s metadata driver", resName, driver.getName()), e);
		}
	}
}
