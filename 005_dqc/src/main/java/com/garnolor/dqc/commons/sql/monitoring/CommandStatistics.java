package com.garnolor.dqc.commons.sql.monitoring;

import java.util.Date;

/**
 *  Holder class for sql command statistics.
 *
 */
public class CommandStatistics {
    /**
     * Id of the command. (connected with {@link DataSourceStatistics#commandIds})
     * By default given by incrementing {@link DataSourceStatistics#nextCommandId}, which is then increased.
     */
    private final long commandId;
    /**
     * SQL preparedStatment.
     */
    private final String sql;

    //the following variables are not final, because the need for synchronization on update.
    /**
     * Total executione count of all types of {@link java.sql.Statement}.
     */
    protected int execCount;
    /**
     * Total executing time of all types of {@link java.sql.Statement}.
     */
    protected long execTime;
    /**
     *  Fetched records count for all statements.
     */
    protected long fetchCount;
    /**
     * Total time to fetch data for all results.
     */
    protected long fetchTime;
    /**
     *  Total time to fetch for all results in nanoseconds.
     */
    protected long fetchTimeNs;
    /**
     * Batch count.
     */
    protected int batchCount;
    /**
     * Affected records by command.
     */
    protected long affected;
    /**
     * Time of first execution.
     */
    protected long firstExec;
    /**
     * Time of last execution
     */
    protected long lastExec;

    /**
     * 
     * Constructor.
     * 
     * @param commandId to be set
     * @param sql to be set
     */
    public CommandStatistics(long commandId, String sql) {
        this.commandId = commandId;
        this.sql = sql;
    }

    /**
     * 
     * Getter.
     *
     * @return {@link CommandStatistics#commandId}
     */
    public long getCommandId() {
        return commandId;
    }

    /**
     * 
     * Getter.
     *
     * @return {@link CommandStatistics#sql}
     */
    public String getSql() {
        return sql;
    }

    /**
     * 
     * Getter.
     *
     * @return total time spent on command and fetching data ({@link CommandStatistics#execTime}+{@link CommandStatistics#fetchTime})
     */
    public long getTotalTime() {
        // Adds the millisecond field fetchTime, not getFetchTime(), so the two fetch figures come
        // from different sources.
        return execTime + fetchTime;
    }

    /**
     * 
     * Getter.
     *
     * @return {@link CommandStatistics#execCount}
     */
    public int getExecutions() {
        return execCount;
    }

    /**
     * 
     * Getter.
     *
     * @return {@link CommandStatistics#execTime}
     */
    public long getExecTime() {
        return execTime;
    }

    /**
     * 
     * Getter.
     *
     * @return {@link CommandStatistics#fetchCount}
     */
    public long getFetchedRecords() {
        return fetchCount;
    }

    /**
     * 
     * Getter.
     *
     * @return {@link CommandStatistics#fetchTimeNs} divided by 1000000.
     */
    public long getFetchTime() {
        // The result is whole milliseconds, taken from fetchTimeNs rather than fetchTime, so
        // 2_500_000 ns gives 2 ms.
        return fetchTimeNs / 1_000_000;
    }

    /**
     * 
     * Getter.
     *
     * @return {@link CommandStatistics#batchCount}
     */
    public int getBatchCount() {
        return batchCount;
    }

    /**
     * 
     * Getter.
     *
     * @return {@link CommandStatistics#affected}
     */
    public long getAffectedRecords() {
        return affected;
    }

    /**
     * 
     * Getter.
     *
     * @return {@link CommandStatistics#firstExec}
     */
    public long getFirstExec() {
        return firstExec;
    }

    /**
     * 
     * Getter.
     *
     * @return {@link CommandStatistics#lastExec}
     */
    public long getLastExec() {
        return lastExec;
    }

    /**
     * Reset statistics.
     */
    public void reset() {
        // Callers of recordExec and recordFetch change these fields while holding this object's
        // lock; reset takes no lock itself.
        execCount = 0;
        execTime = 0;
        fetchCount = 0;
        fetchTime = 0;
        fetchTimeNs = 0;
        batchCount = 0;
        affected = 0;
        // A zero firstExec makes the next recorded execution set it again.
        firstExec = 0;
        lastExec = 0;
    }

    @Override
    public String toString() {
        // The %TT pattern prints firstExec and lastExec as HH:MM:SS, so a value of 0 shows the
        // epoch time.
        return String.format("CommandStatistics('%s',\n\texecutions=%d,\n\texecutionTime=%d,\n\tfetchedRecords=%d,\n\tfetchTime=%d,\n\tbatches=%d,\n\taffectedRecords=%d,\n\tfirstExec=%TT,\n\tlastExec=%TT\n)", sql, execCount, execTime, fetchCount, fetchTime, batchCount, affected, new Date(firstExec),
            new Date(lastExec));
    }

}
