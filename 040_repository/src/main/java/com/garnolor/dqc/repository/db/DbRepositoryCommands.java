package com.garnolor.dqc.repository.db;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.io.jdbc.Connector;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * DB-related extension of {@link DbRepositoryCommandsBase} providing repository commands
 * as {@link ISqlStatement} objects with repository object names filled in.
 */
public class DbRepositoryCommands extends DbRepositoryCommandsBase {
	
	/** the name of property from which to read the name of repo-side commands definition file */
	private static final String PROP_COMMANDS_FILE = "extRepositoryCommandsFile";
	
	/**
	 * Used when the extRepositoryCommandsFile property is absent; it is resolved relative to the
	 * working directory by java.io.File.
	 */
	private static final String IMPLICIT_FILE = "repository.xml";

	/**
	 * Built-in command set; the base class always appends it last, so any set read from the file
	 * overrides it for the same command id.
	 */
	private static final DbRepositoryCommandsConfig.CommandsSet DEFAULT;
	/**
	 * Parameter names bound for commands that take only pid, in binding order.
	 */
	private static final Collection<String> EXP_PARAMS1;
	/**
	 * Parameter names for op-related commands, in binding order: pid first, then op.
	 */
	private static final Collection<String> EXP_PARAMS2;

	static {
		// Each built-in command carries a single unconditional variant named "<default>", so a
		// lookup that reaches this set always matches for these ids.
		DEFAULT = new DbRepositoryCommandsConfig.CommandsSet();
		DEFAULT.setCommands(new DbRepositoryCommandsConfig.Command[]{
			// DbRepositoryCommand#JOINDATA
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.JOINDATA, "SELECT d.pk, t.ord, d.its, d.ots, d.fmid{*, d.data#} FROM {wpk} t {nolock} INNER JOIN {data} d {nolock} ON (d.pk = t.pk AND t.pid = :pid AND t.op = :op) ORDER BY t.ord, t.pk"),
			// DbRepositoryCommand#JOINKEYS
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.JOINKEYS, "SELECT k.pk, k.op, k.ukey, k.gid, k.center FROM {wpk} t {nolock} INNER JOIN {keys} k {nolock} ON (k.pk = t.pk AND t.pid = :pid AND t.op = :op) INNER JOIN {data} d {nolock} ON (d.pk = k.pk) ORDER BY t.ord, t.pk"),
			// DbRepositoryCommand#DISTKEY
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.DISTKEY, "INSERT INTO {wkey} (pid, ukey) SELECT DISTINCT :pid, ukey FROM {wdkey} {nolock} WHERE pid = :pid"),
			// DbRepositoryCommand#EXPANDGID
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.EXPANDGID, "INSERT INTO {wgid} (pid, gid) SELECT DISTINCT :pid, k.gid FROM {wkey} t {nolock} INNER JOIN {keys} k {nolock} ON (k.op = :op AND k.ukey = t.ukey AND t.pid = :pid)"),
			// DbRepositoryCommand#ADDGIDKEYS
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.ADDGIDKEYS, "INSERT INTO {wkey} (pid, ukey) SELECT DISTINCT :pid, k.ukey FROM {wgid} t {nolock} INNER JOIN {keys} k {nolock} ON (k.op = :op AND k.gid = t.gid AND t.pid = :pid) WHERE NOT EXISTS (SELECT 1 FROM {wkey} tt {nolock} WHERE tt.ukey = k.ukey AND tt.pid = :pid)"),
			// DbRepositoryCommand#ADDKEYGIDS
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.ADDKEYGIDS, "INSERT INTO {wgid} (pid, gid) SELECT DISTINCT :pid, k.gid FROM {wkey} t {nolock} INNER JOIN {keys} k {nolock} ON (k.op = :op AND k.ukey = t.ukey AND t.pid = :pid) WHERE NOT EXISTS (SELECT 1 FROM {wgid} tt {nolock} WHERE tt.gid = k.gid AND tt.pid = :pid)"),
			// DbRepositoryCommand#EXPANDPKS
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.EXPANDPKS, "INSERT INTO {wpk} (pid, pk, op) SELECT DISTINCT :pid, k.pk, :op FROM {wgid} t {nolock} INNER JOIN {keys} k {nolock} ON (k.op = :op AND k.gid = t.gid AND t.pid = :pid) WHERE NOT EXISTS (SELECT 1 FROM {wpk} tt {nolock} WHERE tt.pk = k.pk AND tt.pid = :pid)"),
			// DbRepositoryCommand#EXPANDCPKS
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.EXPANDCPKS, "INSERT INTO {wpk} (pid, pk, op) SELECT DISTINCT :pid, k.pk, :op FROM {wgid} t {nolock} INNER JOIN {keys} k {nolock} ON (k.op = :op AND k.gid = t.gid AND t.pid = :pid AND k.center = 1) WHERE NOT EXISTS (SELECT 1 FROM {wpk} tt {nolock} WHERE tt.pk = k.pk AND tt.pid = :pid)"),
			// DbRepositoryCommand#CLEARWPK
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.CLEARWPK, "DELETE FROM {wpk} WHERE pid = :pid"),
			// DbRepositoryCommand#CLEARWDKEY
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.CLEARWDKEY, "DELETE FROM {wdkey} WHERE pid = :pid"),
			// DbRepositoryCommand#CLEARWKEY
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.CLEARWKEY, "DELETE FROM {wkey} WHERE pid = :pid"),
			// DbRepositoryCommand#CLEARWGID
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.CLEARWGID, "DELETE FROM {wgid} WHERE pid = :pid"),
			// DbRepositoryCommand#CLEARBATCHUPDATE
			new DbRepositoryCommandsConfig.Command(DbRepositoryCommand.CLEARBATCHUPDATE, "BEGIN\nDELETE FROM {data_wu} WHERE pid = :pid;\nDELETE FROM {data_wd} WHERE pid = :pid;\nDELETE FROM {data_wi} WHERE pid = :pid;\nDELETE FROM {keys_wu} WHERE pid = :pid;\nDELETE FROM {keys_wd} WHERE pid = :pid;\nEND")
		});
		// Sized exactly; these lists are shared by every statement created, so they must not be
		// modified after this block.
		EXP_PARAMS1 = new ArrayList<>(1);
		EXP_PARAMS1.add("pid");
		EXP_PARAMS2 = new ArrayList<>(2);
		EXP_PARAMS2.add("pid");
		EXP_PARAMS2.add("op");
	}

	/**
	 * Fills table placeholders such as {wpk} or {nolock} into templates before statements are
	 * created.
	 */
	private final DbRepositoryObjects names;

	/**
	 * Creates instance of source commands container.
	 *
	 * @param id container identifier
	 * @param names object names beans providing table names for the repository
	 * @param rp configuration properties
	 * @param logger local logger instance
	 */
	public DbRepositoryCommands(String id, DbRepositoryObjects names, IRuntimeProperties rp, ILocLogger logger) {
		// The base constructor calls getCommandsFile before this.names is assigned, so that
		// override must not use names.
		super(id, DEFAULT, rp, logger);
		this.names = names;
	}

	/**
	 * Checks if a command with given identifier has ever been configured.
	 *
	 * @param id command identifier
	 * @return <code>true</code> if configured, <code>false</code> otherwise
	 */
	public boolean isConfigured(DbRepositoryCommand id) {
		// Ids are compared case-insensitively, so the enum name matches file entries written in
		// any case.
		return isConfigured(id.toString());
	}

	/**
	 * Creates and return sql statement object with given command identifier for given counter document
	 * with <code>pid</code> (and <code>op</code> for operation-related commands) as parameters.
	 *
	 * @param counter counter document used to select the command variant
	 * @param id command identifier
	 * @param conn connector instance providing repository connection
	 * @return sql statement instance
	 * @throws SQLException when thrown by given connector
	 */
	public ISqlStatement getCommand(Counter counter, DbRepositoryCommand id, Connector conn) throws SQLException {
		// Returns null when no configured variant matches the counters.
		CommandVariantRuntime cvr = getVariant(counter, id.toString());
		if (cvr == null) {
			// An enum command is expected to always resolve, since the default set defines every
			// one of them except BATCHUPDATE; a miss is treated as a configuration error.
			throw new IllegalStateException("Could not get command variant for '" + id.toString() + "'");
		}
		// The parameter list depends on isOpRelated, so templates must use exactly :pid, or :pid
		// and :op.
		return conn.createSqlStatement(this.names.formatSql(cvr.getTemplate()), id.isOpRelated() ? EXP_PARAMS2 : EXP_PARAMS1);
	}
	
	/**
	 * Creates and return sql statement object with given command identifier for given counter document
	 * with <code>pid</code> (and <code>op</code> for operation-related commands) as parameters.
	 *
	 * @param counter counter document used to select the command variant
	 * @param id command identifier
	 * @param conn connection instance
	 * @return sql statement instance
	 * @throws SQLException when thrown by given connection
	 */
	public ISqlStatement getCommand(Counter counter, DbRepositoryCommand id, IConnection conn) throws SQLException {
		// Same lookup as the Connector overload but creates the statement on a raw connection.
		CommandVariantRuntime cvr = getVariant(counter, id.toString());
		if (cvr == null) {
			throw new IllegalStateException("Could not get command variant for '" + id.toString() + "'");
		}
		return conn.createSqlStatement(this.names.formatSql(cvr.getTemplate()), id.isOpRelated() ? EXP_PARAMS2 : EXP_PARAMS1);
	}

	/**
	 * Creates and return sql statement object with given command identifier for given counter document
	 * with <code>pid</code> as parameter.
	 *
	 * @param counter counter document used to select the command variant
	 * @param id command identifier
	 * @param conn connector instance providing repository connection
	 * @return sql statement instance or <code>null</code> if no variant of the command is available
	 * @throws SQLException when thrown by given connector
	 */
	public ISqlStatement getCommand(Counter counter, String id, Connector conn) throws SQLException {
		// Upper-cased to match the keys stored by CommandsSetRuntime; unlike the enum overloads,
		// an unknown id yields null instead of an exception.
		CommandVariantRuntime cvr = getVariant(counter, id.toUpperCase());
		if (cvr == null) {
			return null;
		}
		// Free-form commands always bind pid only, even if their template mentions :op.
		return conn.createSqlStatement(this.names.formatSql(cvr.getTemplate()), EXP_PARAMS1);
	}

	/**
	 * Called from the base constructor, so it runs before subclass fields are initialised.
	 */
	@Override
	protected File getCommandsFile(IRuntimeProperties rp) {
		// A relative path is resolved against the process working directory.
		String fileName = rp.getStringProperty(PROP_COMMANDS_FILE, null);
		if (fileName == null) {
			fileName = IMPLICIT_FILE;
			this.logger.debug("eu.rep.useCommandFileDef", new Object[]{fileName});
		} else {
			this.logger.debug("eu.rep.useCommandFile", new Object[]{fileName});
		}
		return new File(fileName);
	}

	/**
	 * The order fixes counter indexes 0 to 7 used by the addXxx methods below; reordering it
	 * breaks them and the conditions that reference these names.
	 */
	@Override
	protected String[] getCounterColumns() {
		return new String[]{
			"wdkey",
			"wpk",
			"wkey",
			"wgid",
			"data_wu",
			"data_wd",
			"keys_wu",
			"keys_wd"
		};
	}

	// work distinct keys
	public void addDKey(Counter counter, int count) {
		// Counter index 0, the column wdkey.
		addCount(counter, 0, count);
	}
	
	// work primary keys
	public void addPk(Counter counter, int count) {
		// Counter index 1, the column wpk.
		addCount(counter, 1, count);
	}

	// work unique keys
	public void addKey(Counter counter, int count) {
		// Counter index 2, the column wkey.
		addCount(counter, 2, count);
	}

	// work group ids
	public void addGid(Counter counter, int count) {
		// Counter index 3, the column wgid.
		addCount(counter, 3, count);
	}

	// update data
	public void addDataUpdate(Counter counter, int count) {
		// Counter index 4, the column data_wu.
		addCount(counter, 4, count);
	}

	// delete data
	public void addDataDelete(Counter counter, int count) {
		// Counter index 5, the column data_wd.
		addCount(counter, 5, count);
	}

	// update keys
	public void addKeysUpdate(Counter counter, int count) {
		// Counter index 6, the column keys_wu.
		addCount(counter, 6, count);
	}

	// delete keys
	public void addKeysDelete(Counter counter, int count) {
		// Counter index 7, the column keys_wd.
		addCount(counter, 7, count);
	}

	// reset all update/delete counts
	public void resetUpdateCounts(Counter counter) {
		// Clears indexes 4 to 7 only, the update and delete columns; the work-table counts at 0 to
		// 3 are kept.
		for (int i = 4; i < 8; i++) {
			setCount(counter, i, 0);
		}
	}
}
