/*
 * Queues rows for one prepared statement as JDBC batches. A batch is executed each time batchSize
 * rows are pending, and on transactional connections a commit follows whenever the running row
 * count reaches a multiple of commitSize. Callers bind parameters on ps, call add for each row,
 * call flush at the end, and call dispose to close the statement.
 */
package com.garnolor.dqc.repository.db;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.sql.SqlUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StmtBatcher {

    private final IConnection c;
    private final int batchSize;
    private final int commitSize;
    public final PreparedStatement ps;
    private int counter = 0;
    private int size = 0;

    public StmtBatcher(IConnection c, String sql, int batchSize, int commitSize) throws SQLException {
        this.c = c;
        this.ps = c.prepareStatement(sql);
        // Batch size is never below 10, so a request of 1 still batches 10 rows.
        this.batchSize = Math.max(10, batchSize);
        // commits happen only on batch boundaries, so the commit size is a multiple of the batch size
        if (commitSize > 0 && c.isTransactional()) {
            if (commitSize < batchSize) {
                commitSize = batchSize;
            } else {
                // Rounds down to whole batches, e.g. commitSize 250 with batchSize 100 becomes
                // 200.
                commitSize = (commitSize / batchSize) * batchSize;
            }
        } else {
            commitSize = 0;
        }

        this.commitSize = commitSize;
    }

    public void add() throws SQLException {
        this.ps.addBatch();
        size++;
        if (++counter >= batchSize) {
            flush(false);
        }
    }

    /**
     * Executes any pending rows, commits if committing is enabled, and returns every row added
     * since the last reset.
     */
    public int flush() throws SQLException {
        flush(true);
        return size;
    }

    private void flush(boolean commit) throws SQLException {
        if (counter > 0) {
            ps.executeBatch();
            // size is cumulative, so with batch 100 and commit 200 the commits happen after rows
            // 200, 400 and so on.
            if (commitSize > 0 && (commit || size % commitSize == 0)) {
                c.commitTransaction();
            }
            counter = 0;
        } else if (commit && commitSize > 0) {
            c.commitTransaction();
        }
    }

    /**
     * Drops pending rows without executing them and restarts both counters.
     */
    public void reset() throws SQLException {
        size = 0;
        counter = 0;
        ps.clearBatch();
    }

    public void dispose() {
        SqlUtils.safeStatementClose(ps);
    }
}
