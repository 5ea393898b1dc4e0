/*
 * Provides one database-backed repository service instance that passes ID allocation, formats, key
 * clipping, flushing and coordination to a shared DbRepositoryService, and hands out accessors
 * that read and change repository data. Each accessor opens a transactional connection for writes
 * and a non-transactional one for reads. Joiners and expanders stage primary keys or keys in work
 * tables tagged with this instance's pid, commit them, and then stream the matching data rows,
 * merged with their key rows, to the client. Updaters batch inserts, updates and deletes, either
 * straight into the data and key tables or into work tables that a batch-update command applies at
 * commit. An accessor must be disposed to release its batchers, clear its pk work list and close
 * both connections.
 */
package com.garnolor.dqc.repository.db;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.IRepositoryAccessor;
import com.garnolor.dqc.repository.IRepositoryService;
import com.garnolor.dqc.repository.IUpdateCoordinator;
import com.garnolor.dqc.repository.impl.RecordKey;
import com.garnolor.dqc.repository.impl.RecordMeta;
import com.garnolor.dqc.repository.util.DelegatingResultSetIterator;
import com.garnolor.dqc.repository.util.IResultSetIterator;
import com.garnolor.dqc.repository.util.RepositoryDataJoiner;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;

/**
 * Instance of Repository Service backed by database.<br>
 */
class DbRepositoryServiceInstance implements IRepositoryService {

    /**
     * Common parts.
     */
    private final DbRepositoryService common;

    /**
     * Receives info and debug messages whose keys all get the "eu.rep." prefix through log and
     * debug below.
     */
    private final ILocLogger logger;

    /**
     * Unique instance ID.
     */
    private final long pid;

    /**
     * Constructor.
     *
     * @param common shared parts
     * @param logger profile logger
     * @throws SQLException SQL exception
     */
    protected DbRepositoryServiceInstance(final DbRepositoryService common, final ILocLogger logger) throws SQLException {
        this.common = common;
        this.logger = logger;
        // The pid is written into every work-table row this instance inserts and bound as the
        // "pid" parameter of every clear, expand and join command, so this instance's rows can be
        // selected and cleared apart from rows with other pid values.
        pid = common.allocPid();
    }

    @Override
    public long getNextId() {
        return common.getNextId();
    }

    @Override
    public void setLastId(final long lastId) {
        common.setLastId(lastId);
    }

    @Override
    public void flush() throws Exception {
        common.flush();
    }

    @Override
    public ISerializer<RecordMeta> getMetaSerializer() {
        return common.getMetaSerializer();
    }

    @Override
    public String[] getFormats() throws Exception {
        return common.getFormats();
    }

    @Override
    public int setFormat(final String fmt) throws Exception {
        return common.setFormat(fmt);
    }

    @Override
    public String clipPk(final String pk) {
        return common.clipPk(pk);
    }

    @Override
    public String clipKey(final String key) {
        return common.clipKey(key);
    }

    @Override
    public IUpdateCoordinator getCoordinator() {
        return common.getCoordinator();
    }

    /**
     * Ignores the process context; each call builds a new accessor that opens two connections, so
     * the caller must dispose every accessor it gets.
     */
    @Override
    public synchronized IRepositoryAccessor getAccessor(final IProcessContext pc) throws SQLException {

        return new TheAccessor();
    }

    /**
     * Only unregisters this instance from the shared parts; accessors already handed out keep
     * their connections until they are disposed themselves.
     */
    @Override
    public void dispose() {
        common.unregister(this);
    }

    private void log(final String key, final Object... args) {
        logger.info("eu.rep." + key, args);
    }

    private void debug(final String key, final Object... args) {
        logger.debug("eu.rep." + key, args);
    }

    /**
     * Resolves the braced placeholders in SQL text, such as {data}, {wpk} or {*, data#}, through
     * the shared table layout; every statement in this class passes through it before it is
     * prepared.
     */
    private String formatSql(final String sql) {
        return common.tables.formatSql(sql);
    }


    /**
     * Accessor to repository.<br>
     */
    private class TheAccessor implements IRepositoryAccessor {

        /**
         * transactional connection.
         */
        private final IConnection c;

        /**
         * non-transactional connection.
         */
        private final IConnection ntc;

        /**
         * Commands.
         */
        private final DbRepositoryCommands commands;

        /**
         * Counters for joins.
         */
        private final DbRepositoryCommandsBase.Counter counter;

        /**
         * Batcher for adding pks to list.
         */
        private final ListBatcher pkListBatcher;

        /**
         * All created batchers (to be disposed when this transaction is disposed).
         */
        private final Collection<StmtBatcher> batchers = new HashSet<>();

        /**
         * Constructor.
         *
         * @throws SQLException SQL exception
         */
        private TheAccessor() throws SQLException {
            // Writes, work-list inserts and commits go through c, while the reads in isEmpty, read
            // and joinData use ntc.
            c = common.ds.getTransactionalConnection();
            ntc = common.ds.getNonTransactionalConnection();
            commands = common.commands;
            counter = commands.createCounterObject();

            // Inserts each submitted pk into the pk work list with this instance's pid, op -1 and
            // a running ord. For example, submitting "A" and then "B" after a reset writes ord 0
            // and ord 1.
            pkListBatcher = registerBatcher(new ListBatcher(c, formatSql("INSERT INTO {wpk} (pid, pk, ord, op) VALUES(?, ?, ?, -1)"),
                    common.statementBatchSize, common.workTableCommitSize) {

                // Position counter for the pk work list; it restarts at 0 whenever the batcher is
                // reset, which getJoiner does before each new joiner.
                private long ord = 0L;

                @Override
                protected void setParams(final String val) throws SQLException {
                    ps.setLong(1, pid);
                    ps.setString(2, val);
                    ps.setLong(3, ord++);
                }

                @Override
                public void reset() throws SQLException {
                    super.reset();
                    ord = 0L;
                }
            });
        }

        @Override
        public boolean isEmpty() throws Exception {

            ISqlStatement st = null;
            ResultSet rs = null;

            try {
                // Only rows with fmid >= 0 count, so a repository whose rows were all soft-deleted
                // (fmid set to -1 by delete) is reported as empty.
                st = ntc.createSqlStatement(formatSql("SELECT 1 FROM {data} WHERE fmid >= 0"));
                rs = st.executeQuery();

                return !rs.next();
            } finally {

                SqlUtils.safeResultSetClose(rs);
                SqlUtils.safeStatementClose(st);
            }
        }

        @Override
        public void clear() throws Exception {
            // Passes to the shared clear and leaves this accessor's work lists and batchers as
            // they are.
            common.clear();
        }

        @Override
        public void read(final IClient client, final boolean withKeys) throws Exception {

            if (withKeys) {
                readWithKeys(client);
            } else {
                readSimple(client);
            }
        }


        /**
         * Reads and sends all data to client for processing.<br>
         *
         * @param client client
         * @throws Exception exception
         */
        private void readSimple(final IClient client) throws Exception {

            // Without keys, each record is sent with id 0 and null keys; pk, its, ots and fmid are
            // columns 1 to 4, and the data columns start at position 5.
            final PreparedStatement ps = ntc.prepareStatement(formatSql("SELECT pk, its, ots, fmid{*, data#} FROM {data} WHERE fmid >= 0"));
            IResultSetIterator rs = null;

            try {
                rs = new DelegatingResultSetIterator(ps.executeQuery());

                while (rs.next()) {
                    client.processRecord(0L, new RecordMeta(rs.getString(1), rs.getLong(2), rs.getLong(3), null), rs.getInt(4),
                            common.tables.getData(rs, 5));
                }
            } finally {
                // rs stays null when executeQuery throws, so it is closed only if it was created;
                // the statement is closed in either case.
                if (rs != null) {
                    rs.close();
                }

                SqlUtils.safeStatementClose(ps);
            }
        }

        /**
         * Reads and sends all data to client for processing.<br>
         *
         * @param client client
         * @throws Exception exception
         */
        private void readWithKeys(final IClient client) throws Exception {

            // Joins data rows with key rows on the pk string in column 1 of each side. Each key
            // row becomes a RecordKey built from op, ukey, gid and center, where any non-zero
            // center means true.
            final RepositoryDataJoiner<RecordKey> rdj = new RepositoryDataJoiner<RecordKey>() {

                @Override
                protected void process(final IResultSetIterator rs, final Collection<RecordKey> keys) throws Exception {
                    client.processRecord(0L, new RecordMeta(rs.getString(1), rs.getLong(2), rs.getLong(3), keys), rs.getInt(4),
                            common.tables.getData(rs, 5));
                }

                @Override
                protected Object getJoinValue(final IResultSetIterator rs, final boolean rside) throws Exception {
                    return rs.getString(1);
                }

                @Override
                protected RecordKey createKey(final IResultSetIterator rs) throws Exception {
                    return new RecordKey(rs.getInt(2), rs.getString(3), rs.getString(4), rs.getInt(5) != 0);
                }
            };

            // Both queries keep only rows whose data has fmid >= 0 and sort by pk, so every key
            // row belongs to a data row that the data query also returns, in the same pk order.
            final PreparedStatement psData = ntc.prepareStatement(formatSql(
                    "SELECT pk, its, ots, fmid{*, data#} FROM {data} WHERE fmid >= 0 ORDER BY pk"));
            final PreparedStatement psKeys = ntc.prepareStatement(formatSql(
                    "SELECT k.pk, k.op, k.ukey, k.gid, k.center FROM {keys} k INNER JOIN {data} d ON (d.pk = k.pk AND d.fmid >= 0) ORDER BY k.pk"));

            try {
                final DelegatingResultSetIterator rsData = new DelegatingResultSetIterator(psData.executeQuery());
                final DelegatingResultSetIterator rsKeys = new DelegatingResultSetIterator(psKeys.executeQuery());

                rdj.join(rsData, rsKeys);
            } finally {
                SqlUtils.safeStatementClose(psData);
                SqlUtils.safeStatementClose(psKeys);
            }
        }

        @Override
        public IJoiner getJoiner(final IClient client) throws Exception {

            // Restarts ord at 0 and deletes this pid's rows from the pk work list, so pks left
            // over from an earlier joiner are not joined again.
            pkListBatcher.reset();
            clearList(DbRepositoryCommand.CLEARWPK);

            return new TheJoiner(client);
        }

        @Override
        public IExpander getExpander(final int op, final boolean doubleExpand, final IClient client) throws Exception {
            return new TheExpander(op, doubleExpand, client);
        }

        @Override
        public IUpdater getUpdater() throws Exception {

            // The shared batchUpdate flag picks between writing straight to the data and key
            // tables and staging changes in work tables that are applied at commit.
            if (common.batchUpdate) {
                return new TheBatchUpdater();
            }

            return new TheUpdater();
        }

        @Override
        public void dispose() {

            // Disposes every batcher still registered, including those of expanders and updaters
            // that were never disposed themselves.
            for (final StmtBatcher b : batchers) {
                b.dispose();
            }

            // weird as it is, we want to try to clean even in case of error
            // but we don't want to throw another exception on the top of it
            try {
                // A failure while clearing the pk list is ignored, so the connections below are
                // still closed and no second exception hides the one that may already be in
                // flight.
                clearList(DbRepositoryCommand.CLEARWPK);
            } catch (SQLException e) {
            }

            SqlUtils.safeConnectionClose(c);
            SqlUtils.safeConnectionClose(ntc);
        }

        /**
         * command shorthand.
         *
         * @param id command id
         * @return sql statement
         * @throws SQLException SQL exception
         */
        private ISqlStatement getCommand(final DbRepositoryCommand id) throws SQLException {
            // Builds commands on the transactional connection c, with the shared counter object;
            // joinData asks for its commands on ntc instead.
            return commands.getCommand(counter, id, c);
        }

        /**
         * Emptying work lists.
         *
         * @param cmd command to execute
         * @throws SQLException SQL exception
         */
        private void clearList(final DbRepositoryCommand cmd) throws SQLException {

            // Every work-list clear command takes only the "pid" parameter, so it removes this
            // instance's rows and no others.
            final ISqlStatement st = getCommand(cmd);

            st.setLong("pid", pid);
            st.executeUpdate();
            st.close();
        }

        /**
         * register batcher (to be disposed when this transaction is disposed).
         *
         * @param <T> batcher type
         * @param batcher batcher
         * @return created (and registered) batcher
         */
        private <T extends StmtBatcher> T registerBatcher(final T batcher) {

            // Registered batchers are kept in a set so that accessor dispose can release them, and
            // disposeBatcher can remove one when its owner is disposed earlier.
            batchers.add(batcher);
            return batcher;
        }

        /**
         * dispose batcher.
         *
         * @param batcher batcher
         */
        private void disposeBatcher(final StmtBatcher batcher) {

            batcher.dispose();
            batchers.remove(batcher);
        }


        /**
         * Join data based on work list.
         *
         * @param op operation or -1 for insert
         * @param client client to send data to
         * @return number of records added to output
         * @throws Exception exception
         */
        private int joinData(final int op, final IClient client) throws Exception {

            // The join queries return pk, a record id (passed as the first argument of
            // processRecord), its, ots and fmid in columns 1 to 5, with data from position 6. Key
            // rows are turned into RecordKey objects in the same way as in readWithKeys.
            final RepositoryDataJoiner<RecordKey> rdj = new RepositoryDataJoiner<RecordKey>() {

                @Override
                protected void process(final IResultSetIterator rs, final Collection<RecordKey> keys) throws Exception {

                    client.processRecord(rs.getLong(2),
                            new RecordMeta(rs.getString(1), rs.getLong(3), rs.getLong(4), keys),
                            rs.getInt(5),
                            common.tables.getData(rs, 6));
                }

                @Override
                protected Object getJoinValue(final IResultSetIterator rs, final boolean rside) throws Exception {
                    return rs.getString(1);
                }

                @Override
                protected RecordKey createKey(final IResultSetIterator rs) throws Exception {
                    return new RecordKey(rs.getInt(2), rs.getString(3), rs.getString(4), rs.getInt(5) != 0);
                }
            };

            // Both join commands run on ntc with this pid and the given op; the joiner passes -1,
            // the same op the pk list batcher writes, and an expander passes its own op.
            final ISqlStatement psData = commands.getCommand(counter, DbRepositoryCommand.JOINDATA, ntc);
            final ISqlStatement psKeys = commands.getCommand(counter, DbRepositoryCommand.JOINKEYS, ntc);

            try {
                psData.setLong("pid", pid);
                psData.setInt("op", op);

                psKeys.setLong("pid", pid);
                psKeys.setInt("op", op);

                debug("joinData");
                final DelegatingResultSetIterator rsData = new DelegatingResultSetIterator(psData.executeQuery());
                debug("joinKeys");
                final DelegatingResultSetIterator rsKeys = new DelegatingResultSetIterator(psKeys.executeQuery());
                debug("fetching");
                // The joiner's count is narrowed to int and added to the pk counter before it is
                // returned to the caller for logging.
                final int joined = (int) rdj.join(rsData, rsKeys);
                commands.addPk(counter, joined);

                return joined;
            } finally {

                SqlUtils.safeStatementClose(psData);
                SqlUtils.safeStatementClose(psKeys);
            }
        }

        /**
         * Joiner implementation.<br>
         */
        private class TheJoiner implements IJoiner {

            private final IClient client;

            private TheJoiner(final IClient client) {
                this.client = client;
            }

            @Override
            public void submit(final String pk) throws Exception {
                // Pks are clipped through the shared clipPk before they are queued, so the work
                // list holds the same clipped form that the data and key tables store.
                pkListBatcher.add(clipPk(pk));
            }

            @Override
            public void join() throws Exception {

                log("join");

                // Flush writes any rows still queued and returns a count, which is added to the pk
                // counter.
                int count = pkListBatcher.flush();
                commands.addPk(counter, count);

                // Commits the pk work rows on c before joinData reads them through ntc, which is a
                // separate connection.
                c.commitTransaction();

                // now process records
                count = joinData(-1, client);

                log("joined", count);
            }
        }

        /**
         * Expands submitted keys into the records that share them. Keys are staged and
         * deduplicated, mapped to gids and, optionally, repeatedly back to more keys and gids,
         * then mapped to pks that are joined and sent to the client, all in the work tables and
         * for the given op.
         */
        private class TheExpander implements IExpander {

            private final int op;
            private final boolean doubleExpand;
            private final IClient client;

            /**
             * Batcher for adding keys to list.
             */
            private final ListBatcher keyListBatcher;

            private TheExpander(final int op, final boolean doubleExpand, final IClient client) throws SQLException {

                this.op = op;
                this.doubleExpand = doubleExpand;
                this.client = client;

                // Each submitted key is inserted into the key staging list with this instance's
                // pid; the batcher is registered on the accessor and released again by dispose.
                keyListBatcher = registerBatcher(new ListBatcher(c, formatSql("INSERT INTO {wdkey} (pid, ukey) VALUES(?, ?)"),
                        common.statementBatchSize,
                        common.workTableCommitSize) {

                    @Override
                    protected void setParams(final String val) throws SQLException {
                        ps.setLong(1, pid);
                        ps.setString(2, val);
                    }
                });
            }

            @Override
            public void submit(final String key) throws Exception {
                keyListBatcher.add(clipKey(key));
            }

            @Override
            public void expand() throws Exception {

                log("expand_op", op);

                // The flushed row count is added to the key counter before deduplication.
                int count = keyListBatcher.flush();
                commands.addDKey(counter, count);

                debug("dedupKeysIn", count);

                // DISTKEY fills the deduplicated key list from this pid's staged keys; its update
                // count becomes the new key count, and the staging list is then cleared.
                ISqlStatement disKey = getCommand(DbRepositoryCommand.DISTKEY);

                disKey.setLong("pid", pid);
                count = disKey.executeUpdate();
                disKey.close();
                clearList(DbRepositoryCommand.CLEARWDKEY);
                commands.addKey(counter, count);

                debug("dedupKeysOu", count);

                debug("expandGidIn");

                // EXPANDGID adds the gids of the distinct keys for this op; its update count goes
                // to the gid counter.
                ISqlStatement expGid = getCommand(DbRepositoryCommand.EXPANDGID);

                expGid.setLong("pid", pid);
                expGid.setInt("op", op);
                count = expGid.executeUpdate();
                expGid.close();
                commands.addGid(counter, count);

                debug("expandGidOu", count);

                // With doubleExpand, keys of the found gids and then gids of those keys are added
                // in turn until a step adds no rows. For example, 3 new keys followed by 0 new
                // gids stops the loop after the second step. Without doubleExpand, only the first
                // gid pass runs.
                while (doubleExpand) {

                    debug("addKeyIn");
                    expGid = getCommand(DbRepositoryCommand.ADDGIDKEYS);

                    expGid.setLong("pid", pid);
                    expGid.setInt("op", op);
                    count = expGid.executeUpdate();
                    expGid.close();
                    commands.addKey(counter, count);

                    debug("addKeyOu", count);

                    if (count == 0) {
                        break;
                    }

                    debug("addGidIn");

                    expGid = getCommand(DbRepositoryCommand.ADDKEYGIDS);

                    expGid.setLong("pid", pid);
                    expGid.setInt("op", op);
                    count = expGid.executeUpdate();
                    expGid.close();
                    commands.addGid(counter, count);

                    debug("addGidOu", count);

                    if (count == 0) {
                        break;
                    }
                }

                debug("expandPksIn");

                // EXPANDPKS turns the collected gids into pks for this op; the pk count goes to
                // the counter that joinData also adds to.
                ISqlStatement expPks = getCommand(DbRepositoryCommand.EXPANDPKS);

                expPks.setLong("pid", pid);
                expPks.setInt("op", op);
                count = expPks.executeUpdate();
                expPks.close();
                commands.addPk(counter, count);

                debug("expandPksOu", count);

                // The key and gid lists are cleared, but the pk list is kept because joinData
                // reads it next.
                clearList(DbRepositoryCommand.CLEARWKEY);
                clearList(DbRepositoryCommand.CLEARWGID);

                // The commit makes the expanded work rows visible to the join queries that run on
                // ntc.
                c.commitTransaction();

                final int joined = joinData(op, client);

                log("expanded", joined);
            }

            @Override
            public void dispose() {
                // Only releases this expander's key batcher; its staged rows stay until the next
                // clear or commit.
                disposeBatcher(keyListBatcher);
            }
        }

        /**
         * Updater base (commmon for updater and batch updater).<br>
         */
        private abstract class TheUpdaterBase implements IUpdater {

            /**
             * Batcher for insert on data.
             */
            protected final StmtBatcher sbInsert;

            /**
             * Batcher for update on data.
             */
            protected final StmtBatcher sbUpdate;

            /**
             * Batcher for delete on data.
             */
            protected final StmtBatcher sbDelete;

            /**
             * Batcher for insert on keys.
             */
            protected final StmtBatcher sbInsertKey;

            /**
             * Batcher for update on keys.
             */
            protected final StmtBatcher sbUpdateKey;

            /**
             * Batcher for delete on keys.
             */
            protected final StmtBatcher sbDeleteKey;

            /**
             * Holds the six batchers created by this updater so that flush, reset and dispose
             * reach exactly them.
             */
            private final Collection<StmtBatcher> updBatchers = new ArrayList<>();
            /**
             * Reused across updateKeys calls to remember which ops have already had a key update
             * queued for the current pk.
             */
            private final BitSet workBs = new BitSet();

            /**
             * Timestamp taken at startTransaction and written as ots on every insert and update
             * until the next start.
             */
            private long uts;
            /**
             * Net change in record count within the current transaction: +1 per insert, -1 per
             * delete, no change for updates. It is passed to the shared updateRecords at commit.
             */
            private long delta;

            /**
             * Constructor.
             *
             * @param sqls SQL statements
             * @throws SQLException SQL exception
             */
            private TheUpdaterBase(final String... sqls) throws SQLException {

                // Callers must pass exactly six SQL statements in this order: data insert, update
                // and delete, then key insert, update and delete.
                sbInsert = createBatcher(sqls[0]);
                sbUpdate = createBatcher(sqls[1]);
                sbDelete = createBatcher(sqls[2]);

                sbInsertKey = createBatcher(sqls[3]);
                sbUpdateKey = createBatcher(sqls[4]);
                sbDeleteKey = createBatcher(sqls[5]);
            }

            private StmtBatcher createBatcher(final String sql) throws SQLException {

                // Each batcher is registered on the accessor, so it is disposed with it, and kept
                // in updBatchers for transaction flush and reset.
                final StmtBatcher out =
                        TheAccessor.this.registerBatcher(
                                new StmtBatcher(
                                        TheAccessor.this.c,
                                        formatSql(sql),
                                        common.statementBatchSize,
                                        0));

                updBatchers.add(out);

                return out;
            }

            /**
             * Set pid if needed.
             *
             * @param ps prepared statement
             * @param pos parameter position
             * @throws SQLException SQL exception
             */
            protected abstract void setPid(final PreparedStatement ps, int pos) throws SQLException;

            @Override
            public void insert(final String pk, final long ts, final int fmid, final String data) throws Exception {

                final PreparedStatement ps = sbInsert.ps;

                // Binding follows the insert column order: pk, its, ots and fmid come first, and
                // setData binds the data columns from position 5 and returns the next free
                // position, where setPid puts the pid for the batch updater.
                ps.setString(1, clipPk(pk));
                ps.setLong(2, ts);
                ps.setLong(3, uts);
                ps.setInt(4, fmid);

                int p = common.tables.setData(ps, 5, data);

                setPid(ps, p);

                sbInsert.add();
                ++delta;
            }

            @Override
            public void update(final RecordMeta meta, final long ts, final int fmid, final String data) throws Exception {

                // Binding follows the update column order: its, ots and fmid, then the data
                // columns, then the pk at the position setData returns and the pid after it. The
                // batch updater's second statement lists its columns in this same order.
                final PreparedStatement ps = sbUpdate.ps;

                ps.setLong(1, ts);
                ps.setLong(2, uts);
                ps.setInt(3, fmid);

                int p = common.tables.setData(ps, 4, data);

                ps.setString(p, meta.getPk());
                setPid(ps, p + 1);

                sbUpdate.add();
                // no delta change
            }

            @Override
            public void delete(final RecordMeta meta, final long ts) throws Exception {

                // A positive ts turns the delete into an update with fmid -1 and null data, which
                // isEmpty and the reads skip because they keep only fmid >= 0. Otherwise the row
                // is removed. The count drops by one in either case.
                if (ts > 0L) {

                    update(meta, ts, -1, null);
                } else {

                    sbDelete.ps.setString(1, meta.getPk());
                    setPid(sbDelete.ps, 2);
                    sbDelete.add();
                }

                --delta;
            }

            @Override
            public void updateKeys(final String pk, final Collection<RecordKey> ins, final Collection<RecordKey> del,
                    final Collection<RecordKey> upd) throws Exception {

                // The clipped pk is used for every key insert, delete and update queued by this
                // call.
                final String xpk = clipPk(pk);

                PreparedStatement ps;

                // inserts
                ps = sbInsertKey.ps;

                for (final RecordKey rk : ins) {

                    ps.setString(1, xpk);
                    ps.setInt(2, rk.getOp());
                    ps.setString(3, rk.getKey());
                    ps.setString(4, rk.getGid());
                    ps.setInt(5, rk.isCenter() ? 1 : 0);

                    setPid(ps, 6);
                    sbInsertKey.add();
                }

                // deletes
                ps = sbDeleteKey.ps;

                for (final RecordKey rk : del) {

                    ps.setString(1, xpk);
                    ps.setInt(2, rk.getOp());
                    ps.setString(3, rk.getKey());

                    setPid(ps, 4);
                    sbDeleteKey.add();
                }

                // updates
                workBs.clear();

                ps = sbUpdateKey.ps;

                for (final RecordKey rk : upd) {

                    // Only the first updated key per op is queued. For example, two updates with
                    // op 2 queue only the first. A negative op would make the BitSet throw
                    // IndexOutOfBoundsException.
                    final int op = rk.getOp();

                    // we process only first update for each operation
                    if (!workBs.get(op)) {

                        workBs.set(op);

                        ps.setString(1, rk.getGid());
                        ps.setInt(2, rk.isCenter() ? 1 : 0);
                        ps.setString(3, xpk);
                        ps.setInt(4, op);

                        setPid(ps, 5);
                        sbUpdateKey.add();
                    }
                }
            }

            @Override
            public void startTransaction() throws SQLException {

                // Starting a transaction discards anything still queued in the six batchers and
                // resets uts and delta.
                uts = System.currentTimeMillis();
                delta = 0L;

                for (final StmtBatcher sb : updBatchers) {
                    sb.reset();
                }
            }

            @Override
            public void commitTransaction() throws SQLException {

                // All six batchers are flushed before onCommit, so the batch updater's work tables
                // are full when the batch-update command runs. The record count is then adjusted
                // on the same connection before the commit.
                for (final StmtBatcher sb : updBatchers) {
                    sb.flush();
                }

                onCommit();

                common.updateRecords(c, delta);

                delta = 0L;
                c.commitTransaction();
            }

            @Override
            public void rollbackTransaction() throws SQLException {

                // Queued rows are discarded before the connection rolls back, so they are not
                // written by a later flush.
                for (final StmtBatcher sb : updBatchers) {
                    sb.reset();
                }

                c.rollbackTransaction();
            }

            @Override
            public void dispose() {

                // Each batcher is disposed and removed from the accessor's set, then the local
                // list is emptied.
                for (final StmtBatcher sb : updBatchers) {
                    disposeBatcher(sb);
                }

                updBatchers.clear();
            }

            /**
             * Hook that runs after the flush and before the record-count update and the commit.
             */
            protected void onCommit() throws SQLException {
                // nothing special by default
            }
        }

        /**
         * Single-table updater.<br>
         */
        private class TheUpdater extends TheUpdaterBase {

            private TheUpdater() throws SQLException {

                // These statements write straight to the data and keys tables and bind no pid,
                // which is why setPid does nothing here.
                super(
                        "INSERT INTO {data} (pk, its, ots, fmid{*, data#}) VALUES(?, ?, ?, ?{*, ?})",
                        "UPDATE {data} SET its = ?, ots = ?, fmid = ?{*, data# = ?} WHERE pk = ?",
                        "DELETE FROM {data} WHERE pk = ?",
                        "INSERT INTO {keys} (pk, op, ukey, gid, center) VALUES(?, ?, ?, ?, ?)",
                        "UPDATE {keys} SET gid = ?, center = ? WHERE pk = ? AND op = ?",
                        "DELETE FROM {keys} WHERE pk = ? AND op = ? AND ukey = ?");
            }

            @Override
            public void setPid(final PreparedStatement ps, final int pos) {}
        }

        /**
         * Batch updater.<br>
         */
        private class TheBatchUpdater extends TheUpdaterBase {

            private TheBatchUpdater() throws SQLException {

                // Each change goes into a work table with this instance's pid as the last column;
                // onCommit moves them into the real tables.
                super(
                        "INSERT INTO {data_wu} (pk, its, ots, fmid{*, data#}, pid) VALUES(?, ?, ?, ?{*, ?}, ?)",
                        "INSERT INTO {data_wu} (its, ots, fmid{*, data#}, pk, pid) VALUES(?, ?, ?{*, ?}, ?, ?)",
                        "INSERT INTO {data_wd} (pk, pid) VALUES(?, ?)",
                        "INSERT INTO {keys_wi} (pk, op, ukey, gid, center, pid) VALUES(?, ?, ?, ?, ?, ?)",
                        "INSERT INTO {keys_wu} (gid, center, pk, op, pid) VALUES(?, ?, ?, ?, ?)",
                        "INSERT INTO {keys_wd} (pk, op, ukey, pid) VALUES(?, ?, ?, ?)");
            }

            @Override
            public void setPid(final PreparedStatement ps, final int pos) throws SQLException {
                // The pid goes at whatever position the caller passes, which is right after the
                // other parameters of each work-table insert.
                ps.setLong(pos, pid);
            }

            @Override
            protected void onCommit() throws SQLException {

                // BATCHUPDATE applies this pid's staged rows, and CLEARBATCHUPDATE then removes
                // them, both on c before the commit that follows in commitTransaction.
                ISqlStatement stmt = getCommand(DbRepositoryCommand.BATCHUPDATE);

                stmt.setLong("pid", pid);
                stmt.execute();
                stmt.close();

                stmt = getCommand(DbRepositoryCommand.CLEARBATCHUPDATE);

                stmt.setLong("pid", pid);
                stmt.execute();
                stmt.close();
            }
        };
    }
}
