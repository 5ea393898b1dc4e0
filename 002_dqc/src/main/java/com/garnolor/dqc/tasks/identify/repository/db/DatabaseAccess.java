/*
 * Manages a database-backed identify repository. open() wraps the named data source in a
 * persistent connection, creates any missing tables, seeds the meta row, reconciles the repository
 * config with the stored one, and prepares the extent statements. Each record is stored as one
 * string: a flag character, the escaped keys, a delimiter and the serialized record. setRecParam
 * splits that string across a fixed number of chunk columns and hands back any overflow for the
 * extent column, and getRecParam joins it again. loadMeta and saveMeta move the counters and
 * override rules between the meta tables and the shared meta object. open() must finish before the
 * instance methods and close() are used.
 */
package com.garnolor.dqc.tasks.identify.repository.db;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.StringEscape;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.jdbc.Connector;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.internal.modelimpl.PersistentConnectionDataSource;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;
import com.garnolor.dqc.tasks.identify.override.MORule;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryMeta;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * IdentifyApi DB interface.
 */
public class DatabaseAccess {

	/**
	 * setRecParam writes this in place of CLOB_FALSE when the serialized row is longer than all
	 * chunk columns together; getRecParam then also reads the extent column.
	 */
	private static final char CLOB_TRUE = '+';

	private static final char CLOB_FALSE = '-';

	/**
	 * getRecParam splits at the first occurrence of this character, so key text passes through
	 * UKEY_ESC, which is built with this delimiter, before it is written.
	 */
	private static final char UKEY_DLM = '|';
	
	private static final StringEscape UKEY_ESC = new StringEscape(UKEY_DLM, '%', '#');

	/**
	 * Resolves table names and expands placeholders such as {meta} and {data} in the SQL text.
	 */
	protected final DatabaseRepositoryObjects names;

	/**
	 * In-memory copy of the meta tables. loadMeta fills it and saveMeta writes it back.
	 */
	protected final RepositoryMeta meta = new RepositoryMeta();

	private IModelContext context;

	protected final boolean readOnly;

	protected final String dataSource;

	protected RepositoryConfig config;

	/**
	 * Created in initDb only when a config is known, either passed in or read from the database.
	 * Otherwise it stays null.
	 */
	protected IStringSerializer dataStringSerializer;
	
	protected IStringSerializer attrStringSerializer;

    protected PersistentConnectionDataSource pcds;
    
	protected Connector connector;

	/**
	 * Queues extent updates. They reach the database only when 100 are pending or when execute()
	 * is called.
	 */
	protected StatementBatch updateExtent;

	private PreparedStatement fetchExtent;

	/**
	 * Only stores settings; no database work happens until open().
	 */
	public DatabaseAccess(final IModelContext context, final RepositoryProperties prop, 
			final RepositoryConfig config, final IStringSerializer attrStringSerializer, IPerformanceSettings ps) {
		names = new DatabaseRepositoryObjects(prop.getName(), ps);
		this.readOnly = prop.isReadOnly();
		this.context = context;
		dataSource = prop.getDataSource();
		this.config = config;
		this.attrStringSerializer = attrStringSerializer;
	}

	/**
	 * The connector must exist and be given to names before initDb, because initDb builds its SQL
	 * through names.format and runs it on this connector.
	 */
	public void open() throws Exception {
        pcds = new PersistentConnectionDataSource(getDataSource(context, dataSource));
		connector = Connector.getConnector(pcds);
		connector.open(true);
		names.setDatabase(connector);
		initDb();
	}

	/**
	 * Closes both extent statements and then the connection. The statements exist only after
	 * initDb has run.
	 */
	public void close() throws Exception {
		fetchExtent.close();
		updateExtent.close();
		connector.close();
	}

	/**
	 * Uses its own connection, which is closed in the finally block even when names.drop throws.
	 */
	public static boolean drop(final IDataSource ds, final String name, IPerformanceSettings ps) throws SQLException {
		DatabaseRepositoryObjects names = new DatabaseRepositoryObjects(name, ps);
		Connector conn = Connector.getConnector(ds);
		conn.open(false);
		try {
			return names.drop(conn);
		} finally {
			conn.close();
		}
	}

	/**
	 * Output has a "-- table NAME" line per table, then each DDL statement ending in ";\n", with
	 * an empty line between tables. Example: two tables with one statement each give "-- table
	 * A\nX;\n\n-- table B\nY;\n".
	 */
	public static String createDDL(final IModelContext context, final String dataSource, final String name, IPerformanceSettings ps) throws Exception {
		IDataSource ds = context.getDatabaseSupport().getDataSourceByName(dataSource);
		if (ds == null) {
			throw new IllegalStateException("Data source " + dataSource + " not configured");
		}
		Connector connector = Connector.getConnector(ds);
		connector.open(false);

		DatabaseRepositoryObjects names = new DatabaseRepositoryObjects(name, ps);
		names.setDatabase(connector);
		Table[] tables = names.getTables();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tables.length; i++) {
			if (i > 0) {
				sb.append('\n');
			}
			String[] ddls = connector.createTableDDL(tables[i]);
			sb.append("-- table ").append(tables[i].getName()).append('\n');
			for (int j = 0; j < ddls.length; j++) {
				sb.append(ddls[j]).append(";\n");
			}
		}
		connector.close();
		return sb.toString();
	}

	/**
	 * Falls back to 30 when the driver reports zero or less, or on any SQLException, then
	 * subtracts the reserve. Example: a driver reporting 0 yields 30 minus the reserve.
	 */
	public static int getMaxNameLength(final IModelContext context, final RepositoryProperties prop) {
		Connector connector = null;
		int mtl;
		try {
			connector = Connector.getConnector(getDataSource(context, prop.getDataSource()));
			connector.open(false);
			mtl = connector.getMetaData().getMaxTableNameLength();
			if (mtl <= 0) {
				mtl = 30;
			}
		} catch(SQLException e) {
			mtl = 30;
		} finally {
			if (connector != null) {
				connector.close();
			}
		}
		return mtl - DatabaseRepositoryObjects.getNameLengthReserve();
	}

	/**
	 * Returns null when the data source is unknown, because getDataSource throws SQLException, or
	 * when the query fails.
	 */
	public static RepositoryConfig readConfig(final IModelContext context, final RepositoryProperties prop, IPerformanceSettings ps) {
		Connector connector = null;
		try {
			connector = Connector.getConnector(getDataSource(context, prop.getDataSource()));
			connector.open(false);
			return readConfig(connector, new DatabaseRepositoryObjects(prop.getName(), ps));
		} catch(SQLException e) {
			return null;
		} finally {
			if (connector != null) {
				connector.close();
			}
		}
	}

	/**
	 * Reads only the first meta row. Returns null when there is no row, when the column is NULL,
	 * or on any SQL or XML parse error.
	 */
	private static RepositoryConfig readConfig(final Connector conn, final DatabaseRepositoryObjects names) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		RepositoryConfig out = null;
		try {
			stmt = conn.prepareStatement(names.format("SELECT config FROM {meta}"));
			rs = stmt.executeQuery();
			String configXml = null;
			if (rs.next()) {
				configXml = rs.getString(1);
			}
			if (configXml != null) {
				Element root = XmlDomUtil.createRootElementFromString(configXml);
				out = RepositoryConfig.readFromXml(root);
			}
		} catch(SQLException | SAXException | IOException e) {
			return out;
		} finally {
			SqlUtils.safeResultSetClose(rs);
			SqlUtils.safeStatementClose(stmt);
		}
		return out;
	}

	/**
	 * Throws SQLException so that the static callers catching SQLException fall back to their
	 * defaults.
	 */
	private static IDataSource getDataSource(final IModelContext context, final String dataSource) throws SQLException {
		IDataSource ds = context.getDatabaseSupport().getDataSourceByName(dataSource);
		if (ds == null) {
			throw new SQLException("Unable to find data source for " + dataSource);
		}
		return ds;
	}

	/**
	 * Reconciles the config. A passed config with nothing stored is stored. A passed config that
	 * differs from the stored one raises IllegalStateException. With no passed config, the stored
	 * one is adopted. initTables must run first, because storeConfig updates the meta row it
	 * inserts.
	 */
	private void initDb() throws SQLException, IOException {
		initTables();
		RepositoryConfig cfg = readConfig(connector, names);
		if (config != null) {
			if (cfg == null) {
				storeConfig(config);
			} else
			if (!config.equals(cfg)) {
				thr("Repository config doesn't match");
			}
		} else {
			config = cfg;
		}
		if (config != null) {
			IRecordFormat fmt = config.getFormat();
			dataStringSerializer = new RecordStringSerializer(fmt, UnifyUtil.getStringSerializerFactory());
		}

		updateExtent = new StatementBatch(100, connector.prepareStatement(
			names.format("UPDATE {data} SET dataex = ? WHERE pk = ?")));
		fetchExtent = connector.prepareStatement(
			names.format("SELECT dataex FROM {data} WHERE pk = ?"));
	}

	private void initTables() throws SQLException {
		// The data and key tables must both exist or both be absent. Having only one fails before
		// anything is created.
		if (connector.tableExists(names.getName("data")) != connector.tableExists(names.getName("key"))) {
			thr("Data or Key table does not exist");
		}
		Table[] tables = names.getTables();
		for (int i = 0; i < tables.length; i++) {
			if (!connector.tableExists(tables[i].getName())) {
				connector.createTable(tables[i]);
			}
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int res = 0;
		try {
			stmt = connector.prepareStatement(names.format("SELECT COUNT(*) FROM {meta}"));
			rs = stmt.executeQuery();
			rs.next();
			res = rs.getInt(1);
		} finally {
			SqlUtils.safeResultSetClose(rs);
			SqlUtils.safeStatementClose(stmt);
		}
		// An empty meta table is seeded from the existing data rows: the row count, the largest id
		// across their attribute records, config NULL and lastTranId 0. Fresh tables give maxId 0
		// and records 0.
		if (res == 0) {
			stmt = null;
			rs = null;
			long count = 0;
			long maxId = 0;
			try {
				stmt = connector.prepareStatement(names.format("SELECT attr FROM {data}"));
				rs = stmt.executeQuery();
				while (rs.next()) {
					// Each attr value must deserialize to an AttributeRecord, or the cast throws.
					AttributeRecord attr = (AttributeRecord)attrStringSerializer.deserialize(rs.getString(1));
					maxId = UnifyUtil.selMaxId(maxId, attr.getMaxId());
					count++;
				}
			} finally {
				SqlUtils.safeResultSetClose(rs);
				SqlUtils.safeStatementClose(stmt);
			}
			PreparedStatement ps = null;
			try {
				ps = connector.prepareStatement(
					names.format("INSERT INTO {meta} (config, maxId, records, lastTranId) VALUES(NULL, ?, ?, 0)"));
				ps.setLong(1, maxId);
				ps.setLong(2, count);
				ps.executeUpdate();
			} finally {
				SqlUtils.safeStatementClose(ps);
			}
		}
	}

	/**
	 * Writes the config as UTF-8 XML text. The UPDATE has no WHERE clause, so it changes every
	 * meta row.
	 */
	private void storeConfig(final RepositoryConfig config) throws SQLException, IOException {
		Document doc = XmlDomUtil.createNewDocument();
		doc.appendChild(config.toXml(doc));
		StringWriter sw = new StringWriter(1024);
		XmlPrinter.write(doc, "utf-8", sw, false);
		PreparedStatement stmt = connector.prepareStatement(
			names.format("UPDATE {meta} SET config = ?"));
		stmt.setString(1, sw.toString());
		stmt.execute();
		stmt.close();
	}

	public void dropTables() throws SQLException {
		connector.deleteTable(names.getName("data"));
		connector.deleteTable(names.getName("ts"));
		connector.deleteTable(names.getName("key"));
		connector.deleteTable(names.getName("morules"));
		connector.deleteTable(names.getName("moreuni"));
		connector.deleteTable(names.getName("meta"));
	}

	/**
	 * Binds chunk parameters idx to idx+chc-1 and returns the text that does not fit, or null.
	 * Example: chunk size 4, 2 chunks, keys "ab", record "xyzw12" gives "-ab|xyzw12", 10
	 * characters, more than 8. The flag becomes '+', the parameters are "+ab|" and "xyzw", and
	 * "12" is returned for the extent.
	 */
	protected String setRecParam(final PreparedStatement stmt, int idx, final IRecord record,
			final String keys, final String pk) throws SQLException {
		// first char flags whether the data overflows the chunk columns into the extent column
		FastStringBuffer ser = new FastStringBuffer(512);
		ser.append(CLOB_FALSE);
		ser.append(StringUtil.nvl(new String[]{UKEY_ESC.escape(keys), ""}));
		ser.append(UKEY_DLM);
		ser.append(dataStringSerializer.serialize(record));
		int chs = names.getDataChunkSize();
		int chc = names.getDataChunkCount();
		int n = ser.length();
		// The flag is set after the whole string is built and before splitting, so the first chunk
		// always carries it.
		if (n > chs * chc) {
			ser.setCharAt(0, CLOB_TRUE);
		}
		int p = 0;
		for (int i = 0; i < chc; i++) {
			if (p < n) {
				int q = Math.min(p + chs, n);
				stmt.setString(idx + i, ser.substring(p, q));
				p = q;
			} else {
				// Unused chunks are bound to null explicitly; getRecParam stops reading at the
				// first null chunk.
				stmt.setString(idx + i, null);
			}
		}
		if (n > p) {
			return ser.substring(p);
		}
		return null;
	}

	/**
	 * Only queues the update. Rows are written when the batch fills or execute() runs.
	 */
	protected void updateDataExtent(final String pk, final String data) throws SQLException {
		updateExtent.stmt.setString(1, data);
		updateExtent.stmt.setString(2, pk);
		updateExtent.addBatch();
	}

	/**
	 * Reverses setRecParam. It joins chunk columns up to the first null, appends the extent value
	 * when the flag is CLOB_TRUE, and splits at the first delimiter. The unescaped keys go into
	 * oldKeysA[0], so the array needs at least one slot. The rest is deserialized as the record.
	 */
	protected IRecord getRecParam(final ResultSet rs, int idx, final String pk, final String[] oldKeysA) throws SQLException {
		int chc = names.getDataChunkCount();
		FastStringBuffer sb = new FastStringBuffer(512);
		for (int i = 0; i < chc; i++) {
			String v = rs.getString(idx+i);
			if (v == null) {
				break;
			}
			sb.append(v);
		}
		if (sb.charAt(0) == CLOB_TRUE) {
			fetchExtent.setString(1, pk);
			ResultSet rse = fetchExtent.executeQuery();
			if (rse.next()) {
				String ext = rse.getString(1);
				if (ext != null) {
					sb.append(ext);
				}
			}
			rse.close();
		}
		String ser = sb.toString();
		int p = ser.indexOf(UKEY_DLM);
		if (p < 0) {
			throw new IllegalStateException("Inconsistent row data, no delimiter");
		}
		oldKeysA[0] = UKEY_ESC.descape(ser.substring(1, p));
		return (IRecord)dataStringSerializer.deserialize(ser.substring(p+1));
	}

	/**
	 * Reads counters from the first meta row, then adds each override rule keyed by its child key,
	 * and each pending re-unify child key.
	 */
	protected void loadMeta() throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connector.prepareStatement(names.format("SELECT maxId, records, lastTranId FROM {meta}"));
			rs = stmt.executeQuery();
			if (rs.next()) {
				meta.setMaxId(rs.getLong(1));
				// The stored long is narrowed to int here.
				meta.setCount((int)rs.getLong(2));
				meta.setLastTranId(rs.getLong(3));
			}
		} finally {
			SqlUtils.safeResultSetClose(rs);
			SqlUtils.safeStatementClose(stmt);
		}
		stmt = null;
		rs = null;
		try {
			stmt = connector.prepareStatement(names.format("SELECT childPk, parentPk, type FROM {morules}"));
			rs = stmt.executeQuery();
			Map moRules = meta.getMoRules();
			while (rs.next()) {
				// The MORule constructor takes type, parentPk, childPk, which is the reverse of
				// the column order in the SELECT.
				MORule rule = new MORule(rs.getInt(3), rs.getString(2), rs.getString(1));
				moRules.put(rule.getChildKey(), rule);
			}
		} finally {
			SqlUtils.safeResultSetClose(rs);
			SqlUtils.safeStatementClose(stmt);
		}
		stmt = null;
		rs = null;
		try {
			stmt = connector.prepareStatement(names.format("SELECT childPk FROM {moreuni}"));
			rs = stmt.executeQuery();
			Set moReuni = meta.getMoReunify();
			while (rs.next()) {
				moReuni.add(rs.getString(1));
			}
		} finally {
			SqlUtils.safeResultSetClose(rs);
			SqlUtils.safeStatementClose(stmt);
		}
	}

	/**
	 * Does nothing in read-only mode. The UPDATE has no WHERE clause and writes every meta row.
	 */
	protected void saveMeta() throws SQLException {
		if (readOnly) {
			return;
		}
		PreparedStatement stmt = connector.prepareStatement(names.format("UPDATE {meta} SET maxId = ?, records = ?, lastTranId = ?"));
		stmt.setLong(1, meta.getMaxId());
		stmt.setLong(2, meta.getCount());
		stmt.setLong(3, meta.getLastTranId());
		stmt.execute();
		stmt.close();
	}

	/**
	 * Empty here, so messages are dropped unless a subclass overrides it.
	 */
	protected void log(final String msg) {
	}

	/**
	 * Passes null through; otherwise keeps the millisecond value.
	 */
	protected static Timestamp convertDate(final Date date) {
		if (date == null) {
			return null;
		}
		return new Timestamp(date.getTime());
	}

	/**
	 * Always throws, and is used for repository consistency failures.
	 */
	protected static void thr(final String msg) {
		throw new IllegalStateException(msg);
	}

	/**
	 * Wraps a prepared statement, counts queued rows and runs the batch automatically at
	 * batchSize. With 100, the 100th addBatch sends all 100 and resets the count.
	 */
	protected static class StatementBatch {
		private final int batchSize;
		protected final PreparedStatement stmt;
		private int count;

		protected StatementBatch(final int batchSize, final PreparedStatement stmt) {
			this.batchSize = batchSize;
			this.stmt = stmt;
			count = 0;
		}

		protected void addBatch() throws SQLException {
			stmt.addBatch();
			if (++count >= batchSize) {
				execute();
			}
		}

		protected void execute() throws SQLException {
			// Skips executeBatch when nothing is queued.
			if (count <= 0) {
				return;
			}
			stmt.executeBatch();
			count = 0;
		}

		protected void close() throws SQLException {
			stmt.close();
		}

		/**
		 * Discards queued rows without sending them.
		 */
		protected void clear() throws SQLException {
			stmt.clearBatch();
			count = 0;
		}
	}
}
