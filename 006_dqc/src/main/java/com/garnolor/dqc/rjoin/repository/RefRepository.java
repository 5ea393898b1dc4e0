/*
 * Manages a database-backed reference repository of records (pk, timestamps, format id, data),
 * each with a set of keys, plus key counts, a format table, a meta row and pid-tagged work tables.
 * Two connectors on one data source split the work: connTmp runs the work-table statements and the
 * reads, and connRep takes repository writes and meta updates. Callers run start and then
 * startBatch, stage pks or keys with submitJoin or submitExpand, and call join, joinKeys, expand
 * or read, which stream result sets to an IDbRepositoryClient. Writes are queued in StatementBatch
 * objects; commitTransaction flushes them together with the meta row. stopBatch and stop release
 * statements and connections.
 */
package com.garnolor.dqc.rjoin.repository;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.NoLocLogger;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.Connector;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.db.DbRepositoryProps;
import com.garnolor.dqc.repository.util.DelegatingResultSetIterator;
import com.garnolor.dqc.repository.util.IResultSetIterator;
import com.garnolor.dqc.repository.util.PersistentResultSetIterator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * One instance owns both connections, every batch and its pid, so it should serve one caller at a
 * time in the order start, startBatch, work, stopBatch, stop; batches and formats exist only after
 * start.
 */
public class RefRepository {

    /**
     * Runtime property keys read once in the constructor; out-of-range values are clamped there.
     */
    private final static String PROP_BATCH_SIZE = "repository.statementBatchSize";
    private final static String PROP_COMMIT_SIZE = "repository.workTableCommitSize";

    private final IProcessContext pc;
    private final IDataSource dataSource;
    private final RefRepositoryObjects names;
    private final RefRepositoryCommands commands;
    private final ILocLogger logger;
    private final int statementBatchSize;
    private final int workTableCommitSize;
    /**
     * Created in start from the data source; connRep is a copy of it, so both reach the same
     * database through separate sessions.
     */
    private Connector connTmp;
    private Connector connRep;
    /**
     * Indexed by fmid as loaded by loadFormats; ids that have no row stay null.
     */
    private String[] formats;
    /**
     * Set from connTmp metadata in start and consulted by getIterator when two result sets must be
     * read side by side.
     */
    private boolean useMultiResulSet;
    private StatementBatch sbPkTmpInsert;
    private StatementBatch sbKeyTmpInsert;
    private StatementBatch sbDataInsert;
    private StatementBatch sbDataUpdate;
    private StatementBatch sbTstUpdate;
    private StatementBatch sbDataDelete;
    private StatementBatch sbKeyInsert;
    private StatementBatch sbKeyDelete;
    private StatementBatch sbKeyDeleteAll;
    private StatementBatch sbCntUpdate;
    private StatementBatch sbCntInsert;
    /**
     * Allocated once per start from the meta row and bound to every work-table statement and
     * command, so this instance's staged rows can be told apart and cleared.
     */
    private long pid;
    /**
     * Row count read from the meta table in loadMeta and reset by clear; pending deltas are not
     * added to it, so size() does not change between commits.
     */
    private long records;
    /**
     * Net rows added since the last save: insert adds one, delete removes one, update leaves it
     * unchanged; saveMeta adds it to the stored count and resets it.
     */
    private long recordsDelta;

    /**
     * Uses NoLocLogger.INSTANCE as the logger; everything else matches the five-argument
     * constructor.
     */
    public RefRepository(IDataSource dataSource, String name, IPerformanceSettings ps, IProcessContext pc) {
        this(dataSource, name, NoLocLogger.INSTANCE, ps, pc);
    }


    public RefRepository(IDataSource dataSource, String name, ILocLogger logger, IPerformanceSettings ps,
            IProcessContext pc) {
        this.pc = pc;

        this.dataSource = dataSource;
        // names resolves the table names and SQL templates, and commands is built on top of it, so
        // names must exist first.
        this.names = new RefRepositoryObjects(name, ps);
        this.commands = new RefRepositoryCommands(name, names);
        this.logger = logger.createSubLogger(name);

        IRuntimeProperties rp = ps.getRuntimeProperties();
        // The batch size is at least 10 and defaults to 1000; a configured 3 becomes 10.
        this.statementBatchSize = Math.max(10, rp.getIntProperty(PROP_BATCH_SIZE, 1000));
        // A negative commit size is clamped to 0, which tells StatementBatch never to commit
        // between batches.
        this.workTableCommitSize = Math.max(0, rp.getIntProperty(PROP_COMMIT_SIZE, 10000));

    }


    public void start() throws Exception {

        this.log("start");

        this.connTmp = Connector.getConnector(this.dataSource);
        // The copy opens its own session, so commits on the repository side do not commit
        // work-table changes, and the reverse.
        this.connRep = this.connTmp.createCopy();

        this.connTmp.open(false);
        this.connRep.open(true);

        this.useMultiResulSet = this.connTmp.getMetaData().supportsMultiResultSet();

        // Commands are loaded for the connector's database type before names is initialized and
        // before any statement is prepared.
        this.commands.load(this.connTmp.getType());
        this.names.initialize(this.connTmp, false, this.logger);

        // allocPid runs before createStatements, but the pid is bound per call and not at prepare
        // time.
        this.pid = this.allocPid();

        this.createStatements();

        // read formats
        this.formats = loadFormats(this.connTmp, this.names);
        // loadFormats returns null when its existence check finds fewer than two objects; a
        // present but empty format table yields an empty array instead.
        if (this.formats == null) throw new IllegalStateException("Repository doesn't exist or is invalid !");

    }

    public void stop() throws SQLException {

        this.log("stop");

        // Statements are closed before the connections that prepared them.
        this.closeStatements();

        this.connTmp.close();
        this.connRep.close();

    }

    public void startTransaction() throws SQLException {
        // Only the record delta is reset; queued batch rows from before this call are still
        // flushed by the next commit.
        this.recordsDelta = 0;
    }

    public void commitTransaction() throws Exception {

        // flush statements
        this.flushStatements();

        // save meta
        this.saveMeta();

        // commit
        this.connRep.commitTransaction();

    }

    public void rollbackTransaction() throws SQLException {

        // clear statements
        this.clearStatements();

        // rollback
        this.connRep.rollbackTransaction();

    }

    /**
     * Called by startBatch; a meta table without rows is treated as corruption rather than as a
     * count of zero.
     */
    private void loadMeta() throws SQLException {

        this.recordsDelta = 0;

        // read first row from meta table
        PreparedStatement stmt = this.connRep.prepareStatement(this.names.formatSql("SELECT maxId, records FROM {meta}"));
        ResultSet rs = stmt.executeQuery();

        try {
            if (rs.next()) {
                // read records
                this.records = rs.getLong(2);
            } else {
                // panic
                throw new IllegalStateException("Inconsistent repository: empty meta table");
            }
        } finally {
            rs.close();
            stmt.close();
        }

    }

    /**
     * Adds the pending delta to the stored count and increments lastTranId in one statement on
     * connRep; commitTransaction runs it after flushing, inside the same transaction.
     */
    private void saveMeta() throws SQLException {

        // update meta
        PreparedStatement ps = this.connRep.prepareStatement(
                this.names.formatSql("UPDATE {meta} SET records = records + ?, lastTranId = lastTranId + 1")
        );

        ps.setLong(1, this.recordsDelta);

        ps.executeUpdate();
        ps.close();

        this.recordsDelta = 0;

    }

    public String[] getFormats() throws SQLException {
        return this.formats;
    }

    /**
     * The format is written and committed at once on connRep, apart from any pending batch; the
     * cached formats array is left unchanged, so getFormats will not show the new entry.
     */
    public void addFormat(int fmid, String format) throws SQLException {

        PreparedStatement ps = this.connRep.prepareStatement(this.names.formatSql("INSERT INTO {form} (fmid, format) VALUES (?, ?)"));

        ps.setInt(1, fmid);
        ps.setString(2, format);

        ps.executeUpdate();
        ps.close();

        // save immediately
        this.connRep.commitTransaction();

    }

    public long size() {
        return this.records;
    }

    /**
     * Empties data, keys and format tables and resets the meta counters on connRep, then empties
     * both work tables on connTmp; only connRep is committed here.
     */
    public void clear() throws SQLException {

        this.log("clearing");

        this.connRep.emptyTable(this.names.getName("data"), true);
        this.connRep.emptyTable(this.names.getName("keys"), true);
        this.connRep.emptyTable(this.names.getName("form"), true);
        this.connRep.executeUpdate(this.names.formatSql("UPDATE {meta} SET records = 0, lastTranId = 0"));

        this.connTmp.emptyTable(this.names.getName("wpk"), true);
        this.connTmp.emptyTable(this.names.getName("wkey"), true);

        this.records = 0;
        this.recordsDelta = 0;

        // An empty array, not null, so getFormats still works after clearing.
        this.formats = new String[0];

        this.connRep.commitTransaction();

    }

    /**
     * Runs after start: both connections are opened again, and meta is loaded before the work
     * tables are cleared of this pid's rows and before the batches are prepared.
     */
    public void startBatch() throws Exception {

        this.log("start_batch");

        this.connTmp.open(true);
        this.connRep.open(true);

        this.loadMeta();

        this.clearWorkTables();

        this.openStatements();

        // Resets the row counts that commands collects through addPk, addKey and addDKey, so they
        // describe only this batch.
        this.commands.reset();

    }

    public void stopBatch() throws Exception {

        this.log("stop_batch");

        // The work tables are cleared before closing so this pid leaves no staged rows; the
        // connections are closed even if that step fails.
        try {
            this.clearWorkTables();
            this.closeStatements();
        } finally {
            this.connTmp.close();
            this.connRep.close();
        }

    }

    /**
     * Stages one pk in the pk work table under this pid; nothing runs until the batch fills or
     * join flushes it. The pk is bound as given, and clipPk is there for callers that need it cut
     * to size first.
     */
    public void submitJoin(String pk) throws Exception {
        this.sbPkTmpInsert.ps.setLong(1, this.pid);
        this.sbPkTmpInsert.ps.setString(2, pk);
        this.sbPkTmpInsert.add();
    }

    public String clipPk(String pk) {
        return this.names.clipPk(pk);
    }

    /**
     * join, expand and read with keys hold two result sets open at once on connTmp; the plain
     * delegating iterator is used when the driver reports support for that, and the persistent
     * wrapper otherwise.
     */
    private IResultSetIterator getIterator(ResultSet rs) throws Exception {
        IResultSetIterator out = new DelegatingResultSetIterator(rs);
        if (this.useMultiResulSet) return out;
        return new PersistentResultSetIterator(out, rs.getMetaData(), this.pc);
    }

    /**
     * Flushes the staged pks and passes their count to commands, then streams the keys and the
     * joined data for this pid through joinData; each client call receives the pk, fmid, data and
     * keys of one row.
     */
    public void join(IDbRepositoryClient client) throws Exception {

        this.log("join");

        int count = this.sbPkTmpInsert.flush();

        this.commands.addPk(count);

        // get commands
        ISqlStatement joinData = this.getCommand(RefRepositoryCommand.JOINDATA);
        joinData.setLong("pid", this.pid);
        ISqlStatement joinKeys = this.getCommand(RefRepositoryCommand.JOINKEYS);
        joinKeys.setLong("pid", this.pid);

        // read keys
        this.debug("joinKeys");
        // The keys query is executed before the data query, and both must yield rows in the same
        // pk order for the merge in joinData to pair them.
        IResultSetIterator rsKeys = this.getIterator(joinKeys.executeQuery());

        // read joined data
        this.debug("joinData");
        IResultSetIterator rsData = this.getIterator(joinData.executeQuery());

        this.debug("fetching");
        int joined = this.joinData(rsData, rsKeys, client);

        // close all
        joinData.close();
        joinKeys.close();

        this.log("joined", joined);

    }

    /**
     * Like join but without data: each distinct pk in the keys result reaches the client once,
     * with fmid -1, null data and all of its keys.
     */
    public void joinKeys(IDbRepositoryClient client) throws Exception {

        this.log("join");

        int count = this.sbPkTmpInsert.flush();

        this.commands.addPk(count);

        // get commands
        ISqlStatement joinKeys = this.getCommand(RefRepositoryCommand.JOINKEYS);
        joinKeys.setLong("pid", this.pid);

        // read keys
        this.debug("joinKeys");
        IResultSetIterator rsKeys = new DelegatingResultSetIterator(joinKeys.executeQuery());

        this.debug("fetching");
        int joined = 0;
        String[] pkA = new String[1];

        // pkA[0] holds the pk of the keys row the cursor is on, or null once the rows run out; an
        // empty result never enters the loop.
        if (rsKeys.next())
            pkA[0] = rsKeys.getString(1);

        while (pkA[0] != null) {

            String pk = pkA[0];
            // loadKeys moves the cursor past every row of this pk, so pkA[0] ends up at the next
            // pk or null, and the loop always advances.
            String[] keys = this.loadKeys(rsKeys, pk, pkA);

            joined++;

            if (client.processDbRecord(pk, -1, null, keys)) break;

        }

        // close all
        joinKeys.close();

        this.log("joined", joined);

    }

    /**
     * Flushes the staged expand keys without recording their count, then calls the client with
     * column 1 as the pk argument and column 2 as a single key.
     */
    public void joinKeyCnts(IDbRepositoryClient client) throws Exception {

        // flush tmp table
        this.sbKeyTmpInsert.flush();

        // get commands
        ISqlStatement joinKeys = this.getCommand(RefRepositoryCommand.JOINKCNT);
        joinKeys.setLong("pid", this.pid);

        IResultSetIterator rsKeys = new DelegatingResultSetIterator(joinKeys.executeQuery());

        // One array is reused and overwritten for every row, so a client that keeps the keys must
        // copy them.
        String[] keys = new String[1];

        while (rsKeys.next()) {
            keys[0] = rsKeys.getString(2);
            if (client.processDbRecord(rsKeys.getString(1), -1, null, keys)) break;
        }

        // close all
        joinKeys.close();

    }

    /**
     * Reads the whole data table on connTmp; when withKeys is set, data and keys are both ordered
     * by pk so joinData can attach each record's keys in a single pass.
     */
    public void read(IDbRepositoryClient client, boolean withKeys) throws Exception {

        this.log("read");

        int joined;

        if (!withKeys) {

            PreparedStatement st = null;

            try {

                // Without keys no ordering is needed, so rows arrive in whatever order the
                // database returns them.
                st = this.connTmp.prepareStatement(this.names.formatSql("SELECT pk, fmid{*, data#} FROM {data} {nolock}"));
                IResultSetIterator rsData = new DelegatingResultSetIterator(st.executeQuery());
                joined = this.readData(rsData, client);

            } finally {
                SqlUtils.safeStatementClose(st);
            }

        } else {

            PreparedStatement st1 = null;
            PreparedStatement st2 = null;

            try {

                st1 = this.connTmp.prepareStatement(this.names.formatSql("SELECT pk, fmid{*, data#} FROM {data} {nolock} ORDER BY pk"));
                st2 = this.connTmp.prepareStatement(this.names.formatSql("SELECT pk, ukey FROM {keys} {nolock} ORDER BY pk"));

                // Keys are queried first, matching the order used in join and expand.
                IResultSetIterator rsKeys = this.getIterator(st2.executeQuery());
                IResultSetIterator rsData = this.getIterator(st1.executeQuery());

                joined = this.joinData(rsData, rsKeys, client);

            } finally {
                SqlUtils.safeStatementClose(st1);
                SqlUtils.safeStatementClose(st2);
            }
        }

        this.log("joined", joined);

    }


    /**
     * Stages one expand key with its count under this pid; unlike submitJoin, the key is clipped
     * through names before it is bound.
     */
    public void submitExpand(String key, int cnt) throws SQLException {
        this.sbKeyTmpInsert.ps.setLong(1, this.pid);
        this.sbKeyTmpInsert.ps.setString(2, this.names.clipKey(key));
        this.sbKeyTmpInsert.ps.setInt(3, cnt);
        this.sbKeyTmpInsert.add();

    }

    /**
     * Runs three set-based steps on connTmp, namely flushing the staged keys, executing DISTKEY
     * and then EXPANDPKS, and hands each step's row count to commands before the next command is
     * fetched. It then streams the data joined to the expanded pks through joinData.
     */
    public void expand(IDbRepositoryClient client) throws Exception {

        this.log("expand_op");

        // save expander keys
        int count = this.sbKeyTmpInsert.flush();

        this.commands.addDKey(count);
        this.debug("dedupKeysIn", count);

        // get unique keys
        ISqlStatement disKey = this.getCommand(RefRepositoryCommand.DISTKEY);
        disKey.setLong("pid", this.pid);

        count = disKey.executeUpdate();
        disKey.close();

        this.commands.addKey(count);
        this.debug("dedupKeysOu", count);

        this.debug("expandPksIn");
        // expand keys
        ISqlStatement expPks = this.getCommand(RefRepositoryCommand.EXPANDPKS);
        expPks.setLong("pid", this.pid);

        count = expPks.executeUpdate();
        expPks.close();

        this.commands.addPk(count);
        this.debug("expandPksOu", count);

        // Commits the work-table rows written by the update steps on connTmp before the join
        // queries are executed.
        this.connTmp.commitTransaction();

        // join data
        ISqlStatement joinData = this.getCommand(RefRepositoryCommand.JOINDATA);
        joinData.setLong("pid", this.pid);

        ISqlStatement joinKeys = this.getCommand(RefRepositoryCommand.JOINEXPK);
        joinKeys.setLong("pid", this.pid);

        // read keys
        this.debug("joinKeys");
        IResultSetIterator rsKeys = this.getIterator(joinKeys.executeQuery());

        // read joined data
        this.debug("joinData");
        IResultSetIterator rsData = this.getIterator(joinData.executeQuery());

        this.debug("fetching");
        int joined = this.joinData(rsData, rsKeys, client);

        // close all
        joinData.close();
        joinKeys.close();

        this.log("expanded", joined);

    }

    /**
     * Hands every data row to the client with null keys until the client returns true; the count
     * includes the row on which the client stopped.
     */
    private int readData(IResultSetIterator rsData, IDbRepositoryClient client) throws Exception {

        int count = 0;

        while (rsData.next()) {

            String pk = rsData.getString(1);
            int fmid = rsData.getInt(2);
            // The data value begins at column 3 and names.getData reassembles it from however many
            // data columns the repository has.
            String data = this.names.getData(rsData, 3);

            count++;

            if (client.processDbRecord(pk, fmid, data, null)) break;

        }

        rsData.close();

        return count;

    }

    /**
     * Merges two pk-ordered streams: for each data row, loadKeys takes the run of key rows with
     * the same pk. A data pk that has no key rows gets an empty array, because loadKeys only
     * advances while the pks are equal.
     */
    private int joinData(IResultSetIterator rsData, IResultSetIterator rsKeys, IDbRepositoryClient client)
            throws Exception {

        String[] pkA = new String[1];

        // Primes the lookahead with the first keys row so loadKeys can compare it against the
        // first data pk.
        if (rsKeys.next()) pkA[0] = rsKeys.getString(1);

        int count = 0;

        while (rsData.next()) {

            String pk = rsData.getString(1);
            int fmid = rsData.getInt(2);
            String data = this.names.getData(rsData, 3);

            String[] keys = this.loadKeys(rsKeys, pk, pkA);

            count++;

            if (client.processDbRecord(pk, fmid, data, keys)) break;

        }

        // close all
        rsData.close();
        rsKeys.close();

        return count;

    }

    /**
     * pkA is a one-element holder for the pk of the keys row under the cursor, shared with the
     * caller across calls. With rows (A,k1), (A,k2), (B,k3) and currPk A, it collects k1 and k2
     * and leaves pkA[0] at B with the cursor on that row.
     */
    private String[] loadKeys(IResultSetIterator rs, String currPk, String[] pkA) throws Exception {

        // Once the keys are exhausted, every remaining pk gets an empty array.
        if (pkA[0] == null) return new String[0];

        Collection<String> out = new ArrayList<String>();

        while (currPk.equals(pkA[0])) {

            String key = rs.getString(2);

            // Null key values are skipped but still consume their row, so a pk whose only key is
            // null gets an empty array.
            if (key != null)
                out.add(key);

            if (!rs.next()) {
                pkA[0] = null;
                break;
            } else {
                pkA[0] = rs.getString(1);
            }

        }

        return out.toArray(new String[out.size()]);

    }

    /**
     * Queues an insert of one record and counts it in recordsDelta; nothing reaches the database
     * until the batch fills or commitTransaction flushes it.
     */
    public void insert(String pk, long its, long ots, int fmid, String data) throws Exception {

        this.sbDataInsert.ps.setString(1, pk);
        this.sbDataInsert.ps.setLong(2, its);
        this.sbDataInsert.ps.setLong(3, ots);
        this.sbDataInsert.ps.setInt(4, fmid);

        // setData binds the data columns starting at 5 and returns the next free parameter index.
        int p = this.names.setData(this.sbDataInsert.ps, 5, data);

        this.setPid(this.sbDataInsert, p);

        this.sbDataInsert.add();

        this.recordsDelta++;

    }

    /**
     * its is incremented by itsDelta rather than replaced, while ots, fmid and data are
     * overwritten; the record count is left unchanged.
     */
    public void update(String pk, long itsDelta, long ots, int fmid, String data) throws Exception {

        this.sbDataUpdate.ps.setLong(1, itsDelta);
        this.sbDataUpdate.ps.setLong(2, ots);
        this.sbDataUpdate.ps.setInt(3, fmid);

        int p = this.names.setData(this.sbDataUpdate.ps, 4, data);

        // The pk goes into the index setData returned because WHERE pk = ? follows the variable
        // list of data columns.
        this.sbDataUpdate.ps.setString(p, pk);

        this.setPid(this.sbDataUpdate, p + 1);

        this.sbDataUpdate.add();

    }

    public void updateTimestamp(String pk, long itsDelta) throws SQLException {

        // A zero delta would leave its unchanged, so no statement is queued.
        if (itsDelta == 0) return;

        this.sbTstUpdate.ps.setLong(1, itsDelta);
        this.sbTstUpdate.ps.setString(2, pk);

        this.setPid(this.sbTstUpdate, 3);

        this.sbTstUpdate.add();

    }

    /**
     * Queues removal of the record and of all its keys, which keeps the key rows consistent with
     * the data rows once both batches are flushed.
     */
    public void delete(String pk) throws SQLException {

        this.sbDataDelete.ps.setString(1, pk);
        this.setPid(this.sbDataDelete, 2);
        this.sbDataDelete.add();

        this.sbKeyDeleteAll.ps.setString(1, pk);
        this.setPid(this.sbKeyDeleteAll, 2);
        this.sbKeyDeleteAll.add();

        this.recordsDelta--;

    }

    /**
     * With old null every key is inserted. Otherwise only the difference is written: old {a, b}
     * and keys {b, c} insert c and delete a, leaving b untouched.
     */
    public void updateKeys(String pk, String[] keys, String[] old) throws SQLException {

        // JDBC keeps parameter values after addBatch, so the pk bound here stays in place while
        // only the key changes in each loop.
        this.sbKeyInsert.ps.setString(1, pk);
        this.setPid(this.sbKeyInsert, 3);

        if (old == null) {

            for (String key : keys) {
                this.sbKeyInsert.ps.setString(2, key);
                this.sbKeyInsert.add();
            }

        } else {

            this.sbKeyDelete.ps.setString(1, pk);
            this.setPid(this.sbKeyDelete, 3);

            // skip keys already in old array
            Set<String> olds = new HashSet<String>(Arrays.asList(old));

            for (String key : keys) {

                // remove both tests membership and takes the match out of olds, so whatever
                // remains after the loop is exactly the set of keys to delete.
                if (!olds.remove(key)) {
                    this.sbKeyInsert.ps.setString(2, key);
                    this.sbKeyInsert.add();
                }
            }

            // delete old keys no longer present
            for (String key : olds) {
                this.sbKeyDelete.ps.setString(2, key);
                this.sbKeyDelete.add();
            }

        }


    }

    /**
     * Queues an increment of the stored count for an existing key; insertKeyCount is used for keys
     * that have no count row yet.
     */
    public void updateKeyCount(String key, int inc) throws SQLException {
        this.sbCntUpdate.ps.setInt(1, inc);
        this.sbCntUpdate.ps.setString(2, key);
        this.sbCntUpdate.add();
    }

    public void insertKeyCount(String key, int inc) throws SQLException {
        this.sbCntInsert.ps.setString(1, key);
        this.sbCntInsert.ps.setInt(2, inc);
        this.sbCntInsert.add();
    }

    /**
     * Adds one count row per distinct key on top of whatever kcnt already holds; recreateKeyCounts
     * empties kcnt first.
     */
    public void updateKeyCount() throws SQLException {
        this.connRep.executeUpdate(this.names.formatSql("" +
                "INSERT INTO {kcnt} (ukey, cnt) " +
                "SELECT ukey, COUNT(1) FROM {keys} {nolock} GROUP BY ukey"));
    }

    public void recreateKeyCounts() throws SQLException {
        this.connRep.emptyTable(this.names.getName("kcnt"), true);
        this.connRep.executeUpdate(this.names.formatSql("" +
                "INSERT INTO {kcnt} (ukey, cnt) " +
                "SELECT ukey, COUNT(1) FROM {keys} {nolock} GROUP BY ukey"));
    }

    /**
     * Callers pass the index just past their last bound parameter, for example 3 in
     * updateTimestamp after the delta and pk.
     */
    private void setPid(StatementBatch batch, int pos) throws SQLException {
        // intentionally empty: no pid parameter is bound
    }

    /**
     * Builds the creation script as text without executing it: the DDL of each table, each
     * statement ending in a semicolon and newline, a blank line between tables, then the meta row
     * insert.
     */
    public static String createInitSql(IDataSource ds, String name, boolean binary, boolean compressed,
            boolean batchUpdate, IPerformanceSettings ps) throws Exception {

        RefRepositoryObjects names = new RefRepositoryObjects(name, ps);

        Connector conn = Connector.getConnector(ds);

        try {

            conn.open(false);

            names.initColumnSizes(conn);

            DbRepositoryProps props = new DbRepositoryProps();
            // Binary storage is used only when requested and when the connection's metadata
            // reports support for it.
            props.setBinary(binary && conn.getMetaData().supportsBinaryData());
            props.setCompressed(compressed);

            Table[] tabs = names.getTables(props, batchUpdate);

            StringBuilder out = new StringBuilder();

            for (Table table : tabs) {

                String[] ddls = conn.createTableDDL(table);

                for (String ddl : ddls) {
                    out.append(ddl).append(";\n");
                }

                out.append('\n');

            }

            out.append(names.getInsertMetaSql(conn, props) + ";\n");

            return out.toString();

        } finally {
            conn.close();
        }

    }

    /**
     * Opens its own connection, so the formats can be read without a started instance; returns
     * null under the same condition as loadFormats.
     */
    public static String[] getFormats(IDataSource ds, String name, IPerformanceSettings ps) throws SQLException {

        RefRepositoryObjects names = new RefRepositoryObjects(name, ps);

        Connector conn = Connector.getConnector(ds);

        try {

            conn.open(false);

            return loadFormats(conn, names);

        } finally {
            conn.close();
        }

    }

    /**
     * Treats any positive result of checkExists as existing, while loadFormats requires at least
     * 2.
     */
    public static boolean exists(IDataSource ds, String name, IPerformanceSettings ps) throws SQLException {

        RefRepositoryObjects names = new RefRepositoryObjects(name, ps);

        Connector conn = Connector.getConnector(ds);

        try {

            conn.open(false);

            return names.checkExists(conn) > 0;

        } finally {
            conn.close();
        }

    }

    /**
     * Returns false without dropping anything when checkExists finds nothing; otherwise drops
     * through names and returns true.
     */
    public static boolean drop(IDataSource ds, String name, IPerformanceSettings ps) throws SQLException {

        RefRepositoryObjects names = new RefRepositoryObjects(name, ps);

        Connector conn = Connector.getConnector(ds);

        try {

            conn.open(false);

            if (names.checkExists(conn) <= 0) return false;

            names.drop(conn);

            return true;

        } finally {
            conn.close();
        }

    }

    /**
     * Column 1 of the format table is taken as the fmid and column 2 as the format. The result is
     * sized maxId + 1, so ids with no row stay null and an empty table gives a zero-length array.
     */
    private static String[] loadFormats(Connector conn, RefRepositoryObjects names) throws SQLException {

        // check empty database
        if (names.checkExists(conn) < 2) {
            return null;
        }

        // Starts with room for ids 0 to 9 and grows on demand.
        String[] out = new String[10];
        int maxId = -1;

        // read all rows from format table
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            stmt = conn.prepareStatement(names.formatSql("SELECT * FROM {form}"));
            rs = stmt.executeQuery();

            while (rs.next()) {

                // read format id
                int fmid = rs.getInt(1);

                // no more room
                if (fmid >= out.length) {
                    // increase
                    String[] nout = new String[(fmid * 4) / 3];
                    // The new length is fmid * 4 / 3, always larger than fmid here because fmid is
                    // at least 10: fmid 10 gives 13 and fmid 30 gives 40.
                    System.arraycopy(out, 0, nout, 0, out.length);
                    out = nout;
                }

                out[fmid] = rs.getString(2);
                if (fmid > maxId) maxId = fmid;

            }

        } finally {
            SqlUtils.safeResultSetClose(rs);
            SqlUtils.safeStatementClose(stmt);
        }

        // Trims to the highest id seen; with ids 0, 2 and 5 the array has length 6 and nulls at 1,
        // 3 and 4.
        String[] nout = new String[maxId + 1];
        System.arraycopy(out, 0, nout, 0, nout.length);

        return nout;

    }

    /**
     * Message keys are prefixed with "eu.rep." before reaching the sub-logger created in the
     * constructor.
     */
    private void log(String key, Object... args) {
        this.logger.info("eu.rep." + key, args);
    }

    private void debug(String key, Object... args) {
        this.logger.debug("eu.rep." + key, args);
    }

    /**
     * Increments lastPid, reads the new value back on the same connRep session and commits at
     * once, so the pid is taken before any batch work. If meta has no row the result stays 0.
     */
    private long allocPid() throws SQLException {

        this.connRep.executeUpdate(this.names.formatSql("UPDATE {meta} SET lastPid = lastPid + 1"));

        PreparedStatement ps = null;
        ResultSet rs = null;
        long out = 0;

        try {

            ps = this.connRep.prepareStatement(this.names.formatSql("SELECT lastPid FROM {meta}"));
            rs = ps.executeQuery();

            if (rs.next()) {
                out = rs.getLong(1);
            }

        } finally {
            SqlUtils.safeResultSetClose(rs);
            SqlUtils.safeStatementClose(ps);
        }

        this.connRep.commitTransaction();

        return out;

    }

    /**
     * Each clear command runs on connTmp bound to this pid, covering the three work tables used by
     * join and expand.
     */
    private void clearWorkTables() throws Exception {
        this.clearWorkTable(RefRepositoryCommand.CLEARWPK);
        this.clearWorkTable(RefRepositoryCommand.CLEARWDKEY);
        this.clearWorkTable(RefRepositoryCommand.CLEARWKEY);
    }

    private void clearWorkTable(RefRepositoryCommand id) throws Exception {
        ISqlStatement st = this.getCommand(id);
        st.setLong("pid", this.pid);
        st.execute();
        st.close();
    }

    /**
     * Every command runs on connTmp, the work-table connection, never on connRep.
     */
    private ISqlStatement getCommand(RefRepositoryCommand id) throws Exception {
        return this.commands.getCommand(id, this.connTmp);
    }

    /**
     * Only the two work-table batches on connTmp get the configured commit size and commit on
     * their own; the repository batches get 0 and are committed only through commitTransaction.
     */
    private void createStatements() throws Exception {

        this.sbPkTmpInsert = new StatementBatch(this.connTmp, this.statementBatchSize, this.workTableCommitSize,
                this.names.formatSql("INSERT INTO {wpk} (pid, pk) VALUES(?, ?)")
        );

        this.sbKeyTmpInsert = new StatementBatch(this.connTmp, this.statementBatchSize, this.workTableCommitSize,
                this.names.formatSql("INSERT INTO {wdkey} (pid, ukey, cnt) VALUES(?, ?, ?)")
        );


        this.sbDataInsert = new StatementBatch(this.connRep, this.statementBatchSize, 0,
                this.names.formatSql("INSERT INTO {data} (pk, its, ots, fmid{*, data#}) VALUES(?, ?, ?, ?{*, ?})")
        );

        this.sbDataUpdate = new StatementBatch
                (this.connRep, this.statementBatchSize, 0,
                        this.names.formatSql("UPDATE {data} SET its = its + ?, ots = ?, fmid = ?{*, data# = ?} WHERE pk = ?")
                );

        this.sbTstUpdate = new StatementBatch(this.connRep, this.statementBatchSize, 0,
                this.names.formatSql("UPDATE {data} SET its = its + ? WHERE pk = ?")
        );

        this.sbDataDelete = new StatementBatch(this.connRep, this.statementBatchSize, 0,
                this.names.formatSql("DELETE FROM {data} WHERE pk = ?")
        );

        this.sbKeyInsert = new StatementBatch(this.connRep, this.statementBatchSize, 0,
                this.names.formatSql("INSERT INTO {keys} (pk, ukey) VALUES(?, ?)")
        );

        this.sbKeyDelete = new StatementBatch(this.connRep, this.statementBatchSize, 0,
                this.names.formatSql("DELETE FROM {keys} WHERE pk = ? AND ukey = ?")
        );

        this.sbKeyDeleteAll = new StatementBatch(this.connRep, this.statementBatchSize, 0,
                this.names.formatSql("DELETE FROM {keys} WHERE pk = ?")
        );

        this.sbCntUpdate = new StatementBatch(this.connRep, this.statementBatchSize, 0,
                this.names.formatSql("UPDATE {kcnt} SET cnt = cnt + ? WHERE ukey = ?")
        );

        this.sbCntInsert = new StatementBatch(this.connRep, this.statementBatchSize, 0,
                this.names.formatSql("INSERT INTO {kcnt} (ukey, cnt) VALUES(?, ?)")
        );


    }

    /**
     * Each open closes any statement prepared earlier, so startBatch can run again on the same
     * instance.
     */
    private void openStatements() throws SQLException {
        this.sbPkTmpInsert.open();
        this.sbKeyTmpInsert.open();
        this.sbDataInsert.open();
        this.sbDataUpdate.open();
        this.sbTstUpdate.open();
        this.sbDataDelete.open();
        this.sbKeyDelete.open();
        this.sbKeyInsert.open();
        this.sbKeyDeleteAll.open();
        this.sbCntUpdate.open();
        this.sbCntInsert.open();
    }

    /**
     * Only repository batches are flushed; the work-table batches are flushed by join, joinKeys,
     * expand and joinKeyCnts.
     */
    private void flushStatements() throws SQLException {
        this.sbDataInsert.flush();
        this.sbDataUpdate.flush();
        this.sbTstUpdate.flush();
        this.sbDataDelete.flush();
        this.sbKeyDelete.flush();
        this.sbKeyInsert.flush();
        this.sbKeyDeleteAll.flush();
        this.sbCntUpdate.flush();
        this.sbCntInsert.flush();
    }

    /**
     * As in flushStatements, the work-table batches are excluded here.
     */
    private void clearStatements() throws SQLException {
        this.sbDataInsert.clear();
        this.sbDataUpdate.clear();
        this.sbTstUpdate.clear();
        this.sbDataDelete.clear();
        this.sbKeyInsert.clear();
        this.sbKeyDelete.clear();
        this.sbKeyDeleteAll.clear();
        this.sbCntUpdate.clear();
        this.sbCntInsert.clear();
    }

    /**
     * Unlike flush and clear, this also closes the two work-table batches.
     */
    private void closeStatements() throws SQLException {
        this.sbDataInsert.close();
        this.sbDataUpdate.close();
        this.sbTstUpdate.close();
        this.sbDataDelete.close();
        this.sbKeyInsert.close();
        this.sbKeyDelete.close();
        this.sbKeyDeleteAll.close();
        this.sbCntUpdate.close();
        this.sbCntInsert.close();
        this.sbPkTmpInsert.close();
        this.sbKeyTmpInsert.close();
    }

    /**
     * The client returns true from processDbRecord to stop the iteration. The data or keys
     * argument is null, depending on the read mode; fmid is the format index the data was stored
     * with, or -1 when no data is read.
     */
    public interface IDbRepositoryClient {

        boolean processDbRecord(String pk, int fmid, String data, String[] keys) throws Exception;

    }


    /**
     * Wraps one prepared statement on a fixed connection and runs it in JDBC batches of batchSize
     * added rows. When a commit size is set it also commits after every batchesInCommit executed
     * batches; open must run before add, and flush returns the number of rows added since the last
     * flush or clear.
     */
    private static class StatementBatch {

        private final Connector conn;
        private final String sql;
        /**
         * Rows collected before executeBatch is called; never larger than the commit size when one
         * is set.
         */
        private final int batchSize;
        /**
         * Zero means flushBatch never commits, which leaves the transaction to the owner of the
         * connection.
         */
        private final int batchesInCommit;
        /**
         * Rows executed since the last flush or clear, returned by flush; it counts added rows,
         * not rows the database reports as affected.
         */
        private int totalCount = 0;
        private int count = 0;
        /**
         * Executed batches not yet committed; it moves only when batchesInCommit is positive.
         */
        private int batchCount = 0;
        private PreparedStatement ps = null;

        private StatementBatch(Connector conn, int batchSize, int commitSize, String sql) throws SQLException {
            this.conn = conn;
            this.sql = sql;

            if (commitSize > 0) {
                // With batch size 1000 and commit size 10000 this gives 10 batches per commit;
                // with commit size 500 the batch shrinks to 500 and each batch commits.
                this.batchSize = batchSize > commitSize ? commitSize : batchSize;
                this.batchesInCommit = commitSize / this.batchSize;
            } else {
                this.batchSize = batchSize;
                this.batchesInCommit = 0;
            }

        }

        private void open() throws SQLException {
            this.close();
            this.ps = this.conn.prepareStatement(this.sql);
        }

        private void add() throws SQLException {
            this.ps.addBatch();
            // Executes automatically once count reaches batchSize, so callers only have to call
            // flush at the end.
            if (++this.count >= this.batchSize) this.flushBatch();
        }

        private void flushBatch() throws SQLException {

            if (this.batchesInCommit > 0) {

                this.ps.executeBatch();
                this.batchCount++;

                // commit
                if (this.batchCount >= this.batchesInCommit) {
                    this.conn.commitTransaction();
                    this.batchCount = 0;
                }

            } else {
                this.ps.executeBatch();
            }

            // The rows just executed move from count to totalCount, for flush to report.
            this.totalCount += this.count;
            this.count = 0;

        }

        /**
         * Executes any partial batch and commits work left uncommitted by flushBatch, then returns
         * the row total and resets it to zero.
         */
        private int flush() throws SQLException {

            if (this.count > 0) this.flushBatch();

            // commit
            if (this.batchCount > 0) {
                this.conn.commitTransaction();
                this.batchCount = 0;
            }

            int out = this.totalCount;
            this.totalCount = 0;

            return out;

        }

        /**
         * Drops queued rows and rolls back only when batches have been executed but not committed,
         * which happens only with a commit size set.
         */
        private void clear() throws SQLException {

            this.ps.clearBatch();

            // rollback if required
            if (this.batchCount > 0) {
                this.conn.rollbackTransaction();
                this.batchCount = 0;
            }

            this.count = 0;
            this.totalCount = 0;

        }

        /**
         * Safe to call when nothing is prepared; ps is set to null so a repeated close does
         * nothing.
         */
        private void close() throws SQLException {
            if (this.ps != null) {
                this.ps.close();
                this.ps = null;
            }
        }

    }

}
