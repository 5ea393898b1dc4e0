package com.garnolor.dqc.tasks.identify.repository.db;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.sql.IDmdTableInfo;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.jdbc.Connector;
import com.garnolor.dqc.io.jdbc.DbType;
import com.garnolor.dqc.io.jdbc.Table;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class representing names of all database objects used in {@link DatabaseRepository}.
 */
public class DatabaseRepositoryObjects {
	/** Name for property with maximum unique key length */
	public static final String PROP_UKEYLEN = "repository.ukeyMaxLen";

	/** Identifier of data table */
	public static final String DATA = "data";
	/** Identifier of primary table */
	public static final String KEY = "key";
	/** Identifier of timestamps table */
	public static final String TS = "ts";
	/** Identifier of move-out rules table */
	public static final String MORULES = "morules";
	/** Identifier of reunified keys table */
	public static final String MOREUNI = "moreuni";
	/** Identifier of metainformation table */
	public static final String META = "meta";
	/** Identifier of PK index */
	public static final String IDX_PK = "idxpk";
	/** Identifier of key index */
	public static final String IDX_UKEY = "idxukey";
	/** Identifier of temporary unique keys table */
	public static final String TMPKEY = "tmpkey";
	/** Identifier of temporary deleted keys table */
	public static final String TMPDKEY = "tmpdkey";
	/** Identifier of PK table used to query full info */
	public static final String TMPPK = "tmppk";
	/** Identifier of PK table used to check timestamp */
	public static final String TMPPKT = "tmppkt";

	private static final String TABLE_PREFIX = "repos_"; 
	private static final String[] IDS = {
		DATA, KEY, TS, MORULES, MOREUNI, META,
		TMPKEY, TMPDKEY, TMPPK, TMPPKT,
		IDX_PK, IDX_UKEY
	};

	private final String name;
	private final IRuntimeProperties rp;
	private final String prefix;
	private final Map<String, String> names = new HashMap<String, String>();

	/** Maximum PK column size */
	public static final int PK_COLUMN_SIZE = 100;
	/** Default maximum unique key column size */
	public static final int KEY_COLUMN_SIZE = 500;
	/** Maximum unique key column size for MSACCESS */
	public static final int KEY_COLUMN_SIZE_MSACCESS = 255;
	/** Default data chunk size */
	public static final int DATA_COLUMN_SIZE = 4000;
	/** Default number of data chunk columns */
	public static final int DATA_COLUMN_COUNT = 4;
	/** MSSQL data chunk size */
	public static final int DATA_COLUMN_SIZE_MSSQL = 3900;
	/** Number of data chunk columns for MSSQL data chunk size */
	public static final int DATA_COLUMN_COUNT_MSSQL = 1;

	private static final int ATTR_COLUMN_SIZE = 50;

	private int pkSize = PK_COLUMN_SIZE;
	private int ukeySize = KEY_COLUMN_SIZE;
	private int dataChunkSize = DATA_COLUMN_SIZE;
	private int dataChunkCount = DATA_COLUMN_COUNT;
	private int ukeyMaxLen;
	private MessageDigest md5 = null;

	/**
	 * Creates names of repository objects.
	 * @param name repository name
	 * @param ps performance settings
	 */
	public DatabaseRepositoryObjects(String name, IPerformanceSettings ps) {
		this.name = name;
		rp = ps.getRuntimeProperties();

		// All names share the prefix "repos_" + name + "_"; for example, name "a" gives
		// "repos_a_data".
		prefix = TABLE_PREFIX + name + '_';
		for (int i = 0; i < IDS.length; i++) {
			addName(IDS[i]);
		}
	}

	/**
	 * Initializes the repository for particular database.
	 * @param connector connector
	 */
	public void setDatabase(Connector connector) {
		// This must run before the property lookup below, because ukeySize is its default value.
		if (connector.getType() == DbType.MSACCESS) {
			ukeySize = KEY_COLUMN_SIZE_MSACCESS;
		}

		if (connector.getType() == DbType.MSSQL) {
			dataChunkSize = DATA_COLUMN_SIZE_MSSQL;
			dataChunkCount = DATA_COLUMN_COUNT_MSSQL;
			// The lower bound of 32 keeps room for the 32-char MD5 hex that clipKey appends. MSSQL
			// is also capped at 450.
			ukeyMaxLen = Math.min(450, Math.max(32, rp.getIntProperty(PROP_UKEYLEN, ukeySize)));
		}
		else {
			// With no property set this equals ukeySize, e.g. 500, or 255 on MSACCESS.
			ukeyMaxLen = Math.max(32, rp.getIntProperty(PROP_UKEYLEN, ukeySize));
		}
	}

	/**
	 * Adds name for table identifier.
	 * @param id identifier
	 */
	public void addName(String id) {
		names.put(id, prefix + id);
	}

	/**
	 * Creates new temporary table.
	 * Table name will be changed if needed.
	 * @param table table
	 * @param id table identifier
	 * @param connector connector
	 * @throws SQLException in case of error
	 */
	public void createTempTable(Table table, String id, Connector connector) throws SQLException {
		// The connector may change the name to make it unique, so the name actually created is
		// stored back and used by format.
		table.setName(getName(id));
		connector.createUniqueTable(table);
		names.put(id, table.getName());
	}

	/**
	 * Gets table name for identifier.
	 * @param id identifier
	 * @return table name
	 * @exception IllegalStateException if the identifier is not registered
	 */
	public String getName(String id) {
		String out = names.get(id);
		if (out == null) {
			throw new IllegalStateException("Invalid repository object name: "+id);
		}
		return out;
	}

	/**
	 * Gets PK column size.
	 * @return column size
	 */
	public int getPkSize() {
		return pkSize;
	}

	/**
	 * Gets unique key column size 
	 * @return column size
	 */
	public int getKeySize() {
		return KEY_COLUMN_SIZE;
	}

	/**
	 * Gets attributes column size
	 * @return column size
	 */
	public int getAttrSize() {
		return ATTR_COLUMN_SIZE;
	}

	/**
	 * Gets data chunk column size
	 * @return column size
	 */
	public int getDataChunkSize() {
		return dataChunkSize;
	}

	/**
	 * Gets number of data chunk columns
	 * @return number of columns
	 */
	public int getDataChunkCount() {
		return dataChunkCount;
	}

	/**
	 * Formats a command template.
	 * '{id}' in template is replaced with the table name for the identifier; '{*text}' is repeated
	 * for each data chunk column, with '#' in the text replaced by the column number.
	 * @param tpl template 
	 * @return formatted string 
	 */
	public String format(String tpl) {
		int p = 0;
		FastStringBuffer sb = new FastStringBuffer(tpl.length()+40);
		for (;;) {
			int q = tpl.indexOf('{', p);
			if (q < 0) {
				// A template with no '{' is returned as the same string without copying.
				return p == 0 ? tpl : sb.append(tpl.substring(p)).toString();
			}
			sb.append(tpl.substring(p, q));
			p = q;
			q = tpl.indexOf('}', p+1);
			if (q < 0) {
				// A '{' with no matching '}' is rejected rather than copied literally.
				throw new IllegalStateException("Syntax error at "+p+" in template: "+tpl);
			}
			String id = tpl.substring(p + 1, q);
			// '{*text}' repeats text once for each chunk, 1 to dataChunkCount, with '#' replaced
			// by the chunk number.
			if (id.length() > 0 && id.charAt(0) == '*') {
				id = id.substring(1);
				for (int i = 1; i <= dataChunkCount; i++) {
					sb.append(id.replaceAll("#", String.valueOf(i)));
				}
			}
			else {
				String subst = names.get(id);
				// An unknown id, including the empty "{}", fails here instead of producing broken
				// SQL.
				if (subst == null) {
					throw new IllegalStateException("Invalid repository object name: "+id);
				}
				sb.append(subst);
			}
			p = q+1;
		}
	}

	/**
	 * Drops all repository tables from the database.
	 * @param conn connector
	 * @return {@code true} if at least one object was dropped, {@code false} if none was dropped
	 * @throws SQLException in case of error
	 */
	public boolean drop(Connector conn) throws SQLException {
		boolean out = false;
		// Permanent tables have fixed names and are dropped only if they exist.
		for (String id : new String[] { DATA, KEY, TS, MORULES, MOREUNI, META }) {
			out |= dropTable(conn, id);
		}
		IDriverMetadata md = conn.getMetaData();
		for (String id : new String[] { TMPKEY, TMPDKEY, TMPPK, TMPPKT }) {
			out |= dropWorkTable(conn, md, id);
		}
		return out;
	}

	private boolean dropTable(Connector conn, String id) throws SQLException {
		String name = getName(id);
		if (conn.tableExists(name)) {
			conn.deleteTable(name);
			return true;
		}
		return false;
	}

	private boolean dropWorkTable(Connector conn, IDriverMetadata md, String id) throws SQLException {
		String name = getName(id);
		// Work tables are matched by name prefix, because createUniqueTable may have created them
		// under a changed name. Every match is dropped.
		IDmdTableInfo[] tables = md.searchTables(md.getDefaultCatalogName(), md.getDefaultSchemaName(), name+"%", null);
		for (IDmdTableInfo ti : tables) {
			conn.deleteTable(ti.getTableName());
		}
		return tables.length > 0;
	}

	/**
	 * Gets repository tables
	 * @return repository tables
	 */
	public Table[] getTables() {
		List<Table> out = new ArrayList<Table>();
		Table table = new Table(getName(DATA));
		table.addColumn("pk", String.class, pkSize);
		table.addColumn("attr", String.class, ATTR_COLUMN_SIZE);
		for (int i = 0; i < dataChunkCount; i++) {
			table.addColumn("data"+(i+1), String.class, dataChunkSize);
		}
		// Size -1 requests a column without a fixed length.
		table.addColumn("dataex", String.class, -1);			
		table.setPrimaryKeyColumn("pk");
		out.add(table);

		table = new Table(getName(TS));
		table.addColumn("pk", String.class, pkSize);
		table.addColumn("ts", Date.class);
		table.setPrimaryKeyColumn("pk");
		out.add(table);

		table = new Table(getName(KEY));
		table.addColumn("ukey", String.class, ukeySize);
		table.addColumn("pk", String.class, pkSize);
		table.addIndex(getName(IDX_PK), false).addComponent("pk");
		table.addIndex(getName(IDX_UKEY), false).addComponent("ukey");
		out.add(table);

		table = new Table(getName(MORULES));
		table.addColumn("childPk", String.class, pkSize);
		table.addColumn("parentPk", String.class, pkSize);
		table.addColumn("type", int.class);
		table.setPrimaryKeyColumn("childPk");
		out.add(table);
		
		table = new Table(getName(MOREUNI));
		table.addColumn("childPk", String.class, pkSize);
		out.add(table);

		table = new Table(getName(META));
		table.addColumn("config", Object.class);
		table.addColumn("maxId", long.class);
		table.addColumn("records", long.class);
		table.addColumn("lastTranId", long.class);
		out.add(table);

		return out.toArray(new Table[out.size()]);
	}

	/**
	 * Gets names of repository tables
	 * @return table names
	 */
	public String[] getTableNames() {
		// The result also contains the index names, plus the actual names of any temp tables
		// already created.
		return names.values().toArray(new String[names.size()]);
	}

	/**
	 * Gets names of repository tables for particular repository name
	 * @param name repository name
	 * @return table names
	 */
	public static String[] getTableNames(String name) {
		// Uses default performance settings; only the names are needed here, not database sizes.
		return new DatabaseRepositoryObjects(name, DefaultPerformanceSettings.INSTANCE).getTableNames();
	}

	/**
	 * Shortens given unique keys to make them fit to the repository's unique key column.
	 * Clipped values are MD5 digests, represented as hex strings, appended after
	 * a prefix of the original key.
	 * @param keys array of unique keys
	 */
	public void clipKeys(String[] keys) {
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				keys[i] = clipKey(keys[i]);
			}
		}
	}

	/**
	 * Shortens given unique key to make it fit to the repository's unique key column.
	 * Clipped value is an MD5 digest, represented as hex string, appended after
	 * a prefix of the original key.
	 * @param key unique key
	 * @return clipped unique key
	 */
	public String clipKey(String key) {
		// ukeyMaxLen is set only in setDatabase, so that must be called first; otherwise the cut
		// below is negative. Keys of at most ukeyMaxLen pass through unchanged, and null stays
		// null.
		if (key != null && key.length() > ukeyMaxLen) {
			// The digest is created lazily and reused, so this object must not be shared between
			// threads.
			if (md5 == null) {
				try {
					md5 = MessageDigest.getInstance("MD5");
				}
				catch (NoSuchAlgorithmException e) {
					throw new RuntimeException(e);
				}
			}
			// The result is exactly ukeyMaxLen long. For example, with ukeyMaxLen 100, a 150-char
			// key keeps its first 68 chars followed by the 32-char hex MD5 of the remaining 82.
			int cut = ukeyMaxLen - 32;
			return key.substring(0, cut) + StringUtil.toHex(md5.digest(StringUtil.getUtf8Bytes(key.substring(cut))));
		}
		return key;
	}

	/**
	 * Gets number of characters in table names reserved besides the repository name.
	 * @return reserved length
	 */
	public static int getNameLengthReserve() {
		// 3 + 6 ("repos_") + 8 = 17 characters beyond the repository name.
		return 3 + TABLE_PREFIX.length() + 8;
	}

}
