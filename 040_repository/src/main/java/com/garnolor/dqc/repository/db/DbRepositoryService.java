/*
 * Keeps a repository in an external database whose tables are named from a repository name. The
 * constructor opens a connector, loads SQL commands for the database type, notes whether batch
 * update is configured, and initializes the tables before reading the last id from the meta table.
 * That meta row holds the records counter, maxId and lastPid, and the methods here change it with
 * SQL in which tables.formatSql resolves placeholders such as {meta}, {data} and {form}. Instances
 * from createInstance are kept in a set and disposed along with the service. Static helpers work
 * on a named repository without a service: building DDL, reading and adding formats, dropping,
 * clearing, and converting stored rows to the newest format.
 */
package com.garnolor.dqc.repository.db;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.Connector;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.AbstractRepositoryService;
import com.garnolor.dqc.repository.IRepositoryAccessor;
import com.garnolor.dqc.repository.IRepositoryService;
import com.garnolor.dqc.repository.impl.RecordMeta;
import com.garnolor.dqc.repository.util.DelegatingResultSetIterator;
import com.garnolor.dqc.repository.util.IResultSetIterator;
import com.garnolor.dqc.repository.util.RepositoryUtil;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Repository service using external database repository. It accesses the database through list of lightweight instances.
 *
 */
public class DbRepositoryService extends AbstractRepositoryService {

    /**
     * Runtime property for the JDBC batch size; the constructor and convertFormat both read it.
     */
    private static final String PROP_BATCH_SIZE = "repository.statementBatchSize";
    /**
     * Runtime property for how many rows go into one work-table commit.
     */
    private static final String PROP_COMMIT_SIZE = "repository.workTableCommitSize";

    protected final IDataSource ds;
    protected final DbRepositoryObjects tables;
    protected final DbRepositoryCommands commands;
    /**
     * At least 10; 1000 when the property is unset.
     */
    protected final int statementBatchSize;
    /**
     * Never negative; 10000 when the property is unset.
     */
    protected final int workTableCommitSize;
    /**
     * True when the loaded commands define BATCHUPDATE; table initialization also receives it.
     */
    protected final boolean batchUpdate;
    /**
     * Guarded by the lock taken in createInstance and unregister.
     */
    private final Set<DbRepositoryServiceInstance> instances = new HashSet<>();

    public DbRepositoryService(IDataSource ds, String name, IProcessContext pc, IPerformanceSettings ps, ILocLogger logger) throws Exception {
        super(pc, ps, logger);

        this.ds = ds;
        tables = new DbRepositoryObjects(name, ps);

        IRuntimeProperties rp = ps.getRuntimeProperties();

        commands = new DbRepositoryCommands(name, tables, rp, logger);
        // Math.max clamps small values, so a configured 5 becomes 10.
        statementBatchSize = Math.max(10, rp.getIntProperty(PROP_BATCH_SIZE, 1000));
        // A negative setting becomes 0.
        workTableCommitSize = Math.max(0, rp.getIntProperty(PROP_COMMIT_SIZE, 10000));

        Connector c = null;
        try {
            // The connector is needed only while commands are loaded and tables initialized; the
            // finally block closes it even if either step fails.
            c = Connector.getConnector(ds);
            c.open(false);
            commands.load(c.getType());
            // Must be computed before tables.initialize, which takes the flag as an argument.
            batchUpdate = commands.isConfigured(DbRepositoryCommand.BATCHUPDATE);

            tables.initialize(c, batchUpdate, pc.getLocalizedLogger());
        } finally {
            if (c != null) c.close();
        }

        // Runs after the connector is closed and opens its own non-transactional connection.
        initLastId();
    }

    @Override
    public void dispose() throws IOException {
        // Iterates a snapshot array, so the loop never walks the set itself while instances are
        // disposed.
        DbRepositoryServiceInstance[] rsis = instances.toArray(new DbRepositoryServiceInstance[instances.size()]);
        for (DbRepositoryServiceInstance rsi : rsis) rsi.dispose();

        super.dispose();
        // The set is emptied only after the superclass dispose has finished.
        instances.clear();
    }

    @Override
    public ISerializer<RecordMeta> getMetaSerializer() {
        return RecordMeta.SERIALIZER;
    }

    @Override
    public String clipPk(String pk) {
        return tables.clipPk(pk);
    }

    @Override
    public String clipKey(String key) {
        return tables.clipKey(key);
    }

    /**
     * Empties the repository tables and resets the last id, so numbering starts over.
     */
    public void clear() throws Exception {
        Connector c = Connector.getConnector(ds);
        try {
            c.open(false);
            tables.clear(c);
            resetLastId();
        } finally {
            c.close();
        }
    }

    @Override
    public IRepositoryAccessor getAccessor(IProcessContext pc) {
        // Always throws IllegalStateException; an accessor must not be requested from this
        // service.
        throw new IllegalStateException("do not call this");
    }

    /**
     * Adds delta, which may be negative, to the records counter: with records at 100 and delta -3
     * the row holds 97. It runs on the caller's connection and closes only the statement, leaving
     * the connection open.
     */
    public void updateRecords(IConnection c, long delta) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = c.prepareStatement(tables.formatSql("UPDATE {meta} SET records = records + ?"));
            ps.setLong(1, delta);
            ps.executeUpdate();
        } finally {
            SqlUtils.safeStatementClose(ps);
        }
    }

    /**
     * Loads maxId from the meta table into the last id; an empty meta table raises
     * IllegalStateException, and with several rows only the first is read.
     */
    private void initLastId() throws SQLException {
        IConnection c = null;
        ISqlStatement st = null;
        ResultSet rs = null;

        try {
            c = ds.getNonTransactionalConnection();
            st = c.createSqlStatement(tables.formatSql("SELECT maxId FROM {meta}"));
            rs = st.executeQuery();

            if (!rs.next()) throw new IllegalStateException("no row in meta table");

            setLastId(rs.getLong(1));
        } finally {
            SqlUtils.safeResultSetClose(rs);
            SqlUtils.safeStatementClose(st);
            SqlUtils.safeConnectionClose(c);
        }
    }

    /**
     * The UPDATE has no WHERE clause, so it writes lastId into every meta row.
     */
    @Override
    protected void flushLastId(long lastId) throws SQLException {
        IConnection c = null;
        PreparedStatement st = null;

        try {
            c = ds.getNonTransactionalConnection();
            st = c.prepareStatement(tables.formatSql("UPDATE {meta} SET maxId = ?"));
            st.setLong(1, lastId);
            st.executeUpdate();
        } finally {
            SqlUtils.safeStatementClose(st);
            SqlUtils.safeConnectionClose(c);
        }
    }

    @Override
    protected String[] loadFormats() throws Exception {
        // The true flag makes readFormats close the fresh connector when it finishes.
        return readFormats(getConnector(ds), tables, true);
    }

    @Override
    protected void addFormat(int fmid, String fmt) throws Exception {
        // The private addFormat closes the connector it is given.
        addFormat(getConnector(ds), tables, fmid, fmt);
    }

    /**
     * Synchronized because instances is a plain HashSet. unregister takes the same lock; dispose
     * does not take this lock.
     */
    protected synchronized IRepositoryService createInstance() throws SQLException {
        DbRepositoryServiceInstance rsi = new DbRepositoryServiceInstance(this, logger);
        instances.add(rsi);
        return rsi;
    }

    protected synchronized void unregister(DbRepositoryServiceInstance rsi) {
        instances.remove(rsi);
    }

    /**
     * Increments lastPid, then reads it back, so the returned value is the new one: a stored 4
     * becomes 5 and 5 is returned.
     */
    protected long allocPid() throws SQLException {
        IConnection c = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            c = ds.getNonTransactionalConnection();
            c.executeUpdate(tables.formatSql("UPDATE {meta} SET lastPid = lastPid + 1"));
            st = c.prepareStatement(tables.formatSql("SELECT lastPid FROM {meta}"));
            rs = st.executeQuery();
            rs.next();
            return rs.getLong(1);
        } finally {
            SqlUtils.safeResultSetClose(rs);
            SqlUtils.safeStatementClose(st);
            SqlUtils.safeConnectionClose(c);
        }
    }

    /**
     * Builds the creation script as text and runs none of it. Each table's DDL statements end with
     * ";\n", a blank line follows each table, and the meta-row insert comes last.
     */
    public static String createRepositoryDDL(IDataSource ds, String name, DbRepositoryProps props, boolean batchUpdate) throws Exception {
        Connector c = getConnector(ds);
        try {
            DbRepositoryObjects tables = getTables(name);
            tables.initialize(c);

            Table[] tbs = tables.getTables(props, batchUpdate);

            StringBuilder out = new StringBuilder();
            for (Table table : tbs) {
                String[] ddls = c.createTableDDL(table);
                for (String ddl: ddls) out.append(ddl).append(";\n");
                out.append('\n');
            }

            out.append(tables.getInsertMetaSql(c, props) + ";\n");
            return out.toString();
        } finally {
            c.close();
        }
    }

    public static String[] readFormats(IDataSource ds, String name) throws Exception {
        Connector c = getConnector(ds);
        DbRepositoryObjects tables = getTables(name);
        // Returns null and closes the connector when the tables are below ES_BASEONLY; otherwise
        // the private readFormats closes it.
        if (tables.initialize(c) >= DbRepositoryObjectsBase.ES_BASEONLY) {
            return readFormats(c, tables, true);
        }

        c.close();
        return null;
    }

    public static void addFormat(IDataSource ds, String name, int fmid, String fmt) throws Exception {
        Connector c = getConnector(ds);
        DbRepositoryObjects tables = getTables(name);
        // The connector is closed here only on the skipped path; the private addFormat closes it
        // on the other.
        if (tables.initialize(c) >= DbRepositoryObjectsBase.ES_BASEONLY) {
            addFormat(c, tables, fmid, fmt);
        } else {
            c.close();
        }
    }

    public static boolean drop(IDataSource ds, String name) throws Exception {
        Connector c = getConnector(ds);
        try {
            DbRepositoryObjects tables = getTables(name);
            // Returns false without dropping when initialization reports ES_NOTABLES or lower.
            if (tables.initialize(c) <= DbRepositoryObjectsBase.ES_NOTABLES) return false;
            tables.drop(c);
            return true;
        } finally {
            c.close();
        }
    }

    /**
     * Clears only when the tables are at least ES_BASEONLY; otherwise it does nothing.
     */
    public static void clear(IDataSource ds, String name) throws Exception {
        Connector c = getConnector(ds);
        try {
            DbRepositoryObjects tables = getTables(name);
            if (tables.initialize(c) >= DbRepositoryObjectsBase.ES_BASEONLY) {
                tables.clear(c);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Rewrites every data row whose fmid is below the newest format into that format. It returns
     * -1 when the tables are missing, 0 when there is no older format, and otherwise the number of
     * rows converted. rt is a time budget in seconds; zero or less means no limit.
     */
    public static int convertFormat(IDataSource ds, String name, long rt) throws Exception {
        IRuntimeProperties rp = DefaultPerformanceSettings.INSTANCE.getRuntimeProperties();
        int statSize = Math.max(10, rp.getIntProperty(PROP_BATCH_SIZE, 1000));
        int commitSize = Math.max(0, rp.getIntProperty(PROP_COMMIT_SIZE, 10000));

        Connector c = Connector.getConnector(ds);
        // Unlike the other helpers this opens with true, and the loop below commits through
        // commitTransaction.
        c.open(true);

        try {
            DbRepositoryObjects tables = getTables(name);
            if (tables.initialize(c) < DbRepositoryObjectsBase.ES_BASEONLY) return -1;

            String[] fmts = readFormats(c, tables, false);
            // With fewer than two formats there is no older format to convert from.
            if (fmts.length < 2) return 0; // up to date

            // The highest fmid is the target format.
            int fmid = fmts.length - 1;
            IRecordFormat fmt = RepositoryUtil.deserializeFormat(fmts[fmid]);
            // Indexed by fmid; slots for gaps in the format table stay null.
            IObjectConvertor<String, String>[] ocs = new IObjectConvertor[fmts.length];

            for (int i = 0; i < fmts.length; ++i) {
                if (fmts[i] != null) ocs[i] = RepositoryUtil.getRecordDataConvertor(RepositoryUtil.deserializeFormat(fmts[i]), fmt);
            }

            PreparedStatement ps = null, psu = null;
            IResultSetIterator rs = null;
            int count = 0;
            // For example, rt 60 sets a deadline 60000 ms from now, while rt 0 gives -1 and no
            // deadline.
            long time = rt > 0? System.currentTimeMillis() + rt * 1000 : -1;
            try {
                // setData returns the next free parameter index, so pk binds after however many
                // data parameters the expanded {*, ...} part holds.
                psu = c.prepareStatement(tables.formatSql("UPDATE {data} SET fmid = ?{*, data# = ?} WHERE pk = ?"));
                // Only rows with fmid from 0 up to but not including the target are selected.
                ps = c.prepareStatement(tables.formatSql("SELECT pk, fmid{*, data#} FROM {data} {nolock} WHERE fmid >= 0 AND fmid < ?"));

                ps.setInt(1, fmid);
                rs = new DelegatingResultSetIterator(ps.executeQuery());

                int batchCount = 0;
                int commitCount = 0;

                while (rs.next()) {
                    String pk = rs.getString(1);
                    int fieldIndex = rs.getInt(2);
                    String data = tables.getData(rs, 3);

                    psu.setInt(1, fmid);
                    fieldIndex = tables.setData(psu, 2, ocs[fieldIndex].convert(data));
                    psu.setString(fieldIndex, pk);
                    psu.addBatch();

                    // Rows are sent in batches of statSize.
                    if (++batchCount < statSize) continue;

                    psu.executeBatch();
                    count += batchCount;
                    commitCount += batchCount;
                    batchCount = 0;

                    // With statSize 1000 and commitSize 10000 a commit follows every tenth batch;
                    // a commitSize of 0 commits after each batch.
                    if (commitCount < commitSize) continue;
                    c.commitTransaction();
                    commitCount = 0;

                    // The deadline is checked only right after a commit, so breaking leaves
                    // nothing pending, and unconverted rows keep their old fmid for a later call.
                    if (time >= 0 && System.currentTimeMillis() >= time) break;
                }

                // Sends and commits the last partial batch once the result set runs out.
                if (batchCount > 0) {
                    psu.executeBatch();
                    count += batchCount;
                    commitCount += batchCount;
                }
                if (commitCount > 0) c.commitTransaction();

                return count;
            } finally {
                if (rs != null) rs.close();
                SqlUtils.safeStatementClose(ps);
                SqlUtils.safeStatementClose(psu);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Returns an array indexed by fmid, with null where an fmid is absent. When an fmid does not
     * fit, expandArray is called with twice that fmid; the result is cut to one past the highest
     * fmid seen, so fmids 0 and 2 give length 3 with index 1 null.
     */
    private static String[] readFormats(Connector c, DbRepositoryObjects tables, boolean closeConnector) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = c.prepareStatement(tables.formatSql("SELECT fmid, format FROM {form}"));

            String[] out = new String[10];
            int max = 0;
            rs = ps.executeQuery();
            while (rs.next()) {
                int fmid = rs.getInt(1);
                String fmt = rs.getString(2);
                if (fmid >= out.length) out = expandArray(out, fmid * 2);
                out[fmid] = fmt;
                max = Math.max(max, fmid + 1);
            }

            return expandArray(out, max);
        } finally {
            SqlUtils.safeResultSetClose(rs);
            SqlUtils.safeStatementClose(ps);
            if (closeConnector) c.close();
        }
    }

    /**
     * The connector is closed in the finally block, whether or not the insert succeeds.
     */
    private static void addFormat(Connector c, DbRepositoryObjects tables, int fmid, String fmt) throws SQLException {
        PreparedStatement ps = null;

        try {
            ps = c.prepareStatement(tables.formatSql("INSERT INTO {form} (fmid, format) VALUES(?, ?)"));
            ps.setInt(1, fmid);
            ps.setString(2, fmt);
            ps.executeUpdate();
        } finally {
            SqlUtils.safeStatementClose(ps);
            c.close();
        }
    }

    private static Connector getConnector(IDataSource ds) throws SQLException {
        Connector c = Connector.getConnector(ds);
        // Opens with false, as the constructor and clear do.
        c.open(false);
        return c;
    }

    /**
     * Uses the default performance settings, not those of any running service.
     */
    private static DbRepositoryObjects getTables(String prefix) throws Exception {
        return new DbRepositoryObjects(prefix, DefaultPerformanceSettings.INSTANCE);
    }

}
