package com.garnolor.dqc.commons.sql.monitoring;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  Statistics holding datasource commands. {@link CommandStatistics} of every command executed by datasource holded by this.
 *
 */
public class DataSourceStatistics {
    /**
     * Empty active commands array.
     */
    private static final ActiveCommand[] EMPTY_ACTIVE_COMMANDS = new ActiveCommand[0];
    /**
     * Empty command statistics array.
     */
    private static final CommandStatistics[] EMPTY_COMMAND_STATISTICS = new CommandStatistics[0];
    /**
     * Size of the circular buffer holding recently executed statements.
     */
    private static final int RECENT_COMMANDS_COUNT = 10;

    /**
     * Name of the datasource.
     */
    private final String name;
    /**
     * Monitoring of database.
     */
    private final IDatabaseMonitoring dbMonitoring;

    /**
     * Next command id.
     */
    private long nextCommandId = 1;
    /**
     * A map of command ids. key = {@link String} representing uniqueness of executed statement.
     * (like complete sql statement, or identifier).
     */
    private Map<String, Long> commandIds = new HashMap<>();
    /**
     * Statistics of every unique command.
     */
    private Map<Long, CommandStatistics> commandStats = new HashMap<>();
    /**
     * Active commands of datasource.
     */
    private Set<IMonitoringCommand> activeCommands = new HashSet<>();
    /**
     *  Circular buffer representing recently executed command ids.
     */
    private Long[] recentCommands = new Long[RECENT_COMMANDS_COUNT];

    /**
     * Number of commands currently executing.
     */
    private int executingCommands = 0;

    /**
     * Constructor.
     * 
     * @param name to be set
     * @param dbMonitoring to be set
     */
    public DataSourceStatistics(String name, IDatabaseMonitoring dbMonitoring) {
        super();
        this.name = name;
        this.dbMonitoring = dbMonitoring;
    }
    /**
     * Getter.
     *
     * @return {@link DataSourceStatistics#name}
     */
    public String getName() {
        return name;
    }

    /**
     * Check the monitoring status by asking connected database monitoring.
     * 
     * @return true -> is set to true, false, otherwise
     */
    public boolean isMonitoring() {
        return dbMonitoring.isMonitoring();
    }

    /**
     * 
     * Getter.
     *
     * @return {@link DataSourceStatistics#executingCommands}
     */
    public synchronized int getExecutingCommands() {
        return executingCommands;
    }

    /**
     * Record the execution of command and record statistical data. SO far only if monitoring is set to true.
     * 
     * @param sql to be recorded
     * @param batchSize to be recorded (if higher than 0)
     * @param updated to be recorded to {@link CommandStatistics#affected}
     * @param execStart to be recorded (works only if !=0) {@link CommandStatistics#firstExec}, {@link CommandStatistics#lastExec},
     *  {@link CommandStatistics#execCount} and {@link CommandStatistics#execTime} records are changed according to {@link System#currentTimeMillis()}.
     */
    public void recordExec(String sql, long batchSize, long updated, long execStart) {
        if (isMonitoring()) {
            final long currentTime = System.currentTimeMillis();
            final CommandStatistics stats = getCommandStatistics(sql);

            // The fields are updated under this statistics object's lock, not the data source
            // lock, so separate commands can be recorded in parallel.
            synchronized (stats) {
                stats.affected += updated;

                // An execStart of 0 means no timing is known, so only the affected count is
                // changed.
                if (execStart != 0) {
                    // A batch of 50 statements adds 50 executions and one batch; a batchSize of 0
                    // or less counts as one execution.
                    stats.execCount += batchSize > 0 ? batchSize : 1;
                    stats.batchCount++;
                    stats.execTime += currentTime - execStart;

                    if (stats.firstExec == 0) {
                        stats.firstExec = execStart;
                    }
                    stats.lastExec = execStart;
                }
            }
        }
    }

    /**
     * Record fetching of actual data result from resultset and record statistical data. SO far only if monitoring is set to true.
     * 
     * @param sql to be identiffied
     * @param fetchSize number to increase count recorded. ( {@link CommandStatistics#fetchCount})
     * @param fetchStart time to be recorded into {@link CommandStatistics#fetchTime}
     * @param fetchTimeNs time to be added to {@link CommandStatistics#fetchTimeNs}
     */
    public void recordFetch(String sql, long fetchSize, long fetchStart, long fetchTimeNs) {
        if (isMonitoring()) {
            final long currentTime = System.currentTimeMillis();
            final CommandStatistics stats = getCommandStatistics(sql);

            synchronized (stats) {
                stats.fetchCount += fetchSize;
                // Wall-clock milliseconds are measured here, while the caller's nanosecond figure
                // is added to a separate total.
                stats.fetchTime += currentTime - fetchStart;
                stats.fetchTimeNs += fetchTimeNs;
            }
        }
    }

    /**
     * The command is always tracked as active, but the recent list is only updated while
     * monitoring is on.
     */
    public synchronized void commandCreated(IMonitoringCommand command) {
        activeCommands.add(command);
        if (isMonitoring()) {
            final CommandStatistics cs = getCommandStatistics(command.getSql());
            updateRecentCommands(cs.getCommandId());
        }
    }

    public synchronized void executionStarted(IMonitoringCommand command) {
        executingCommands++;
    }

    public synchronized void executionFinished(IMonitoringCommand command) {
        executingCommands--;
    }

    public synchronized void commandClosed(IMonitoringCommand command) {
        activeCommands.remove(command);
    }

    /**
     * Update circular buffer of recently executed commands.
     * 
     * @param lastCommandId to be added to circular buffer.
     */
    private void updateRecentCommands(Long lastCommandId) {
        int index = 0;
        //trying to find previous occurrence if lastCommandId in buffer
        for (int i = 0; i < recentCommands.length; i++) {
            if (lastCommandId.equals(recentCommands[i])) {
                index = i;
                break;
            }
        }
        // if lastCommand id occurred, everything after it will be shifted to left, if lastCommand id has no occurrence,
        // all elements left will be copied to one place to left.
        for (int i = index + 1; i < recentCommands.length; i++) {
            // For example, with [A,B,C] and B repeated, C moves left and B is appended, giving
            // [A,C,B] with no duplicate.
            recentCommands[i - 1] = recentCommands[i];
        }
        //the lastCommandId is now at the end.
        recentCommands[recentCommands.length - 1] = lastCommandId;
    }

    /**
     * 
     * Getter.
     *
     * @return list of {@link ActiveCommand}s, which holds tuple of statistics and command related to the active one.
     */
    public synchronized ActiveCommand[] getActiveCommands() {
        final List<ActiveCommand> list = new ArrayList<ActiveCommand>(activeCommands.size());
        for (IMonitoringCommand command : activeCommands) {
            CommandStatistics stats = getCommandStatistics(command.getSql());
            list.add(new ActiveCommand(command, stats));
        }
        return list.toArray(EMPTY_ACTIVE_COMMANDS);
    }

    /**
     * Getter.
     * 
     * @return all commands recorded by {@link #commandStats}.
     */
    public synchronized CommandStatistics[] getAllCommands() {
        return commandStats.values().toArray(EMPTY_COMMAND_STATISTICS);
    }

    /**
     * 
     * Getter.
     *
     * @return array of recent commands.
     */
    public synchronized CommandStatistics[] getRecentCommands() {
        final List<CommandStatistics> list = new ArrayList<CommandStatistics>(recentCommands.length);
        // Order runs from oldest to newest; null slots are skipped while the buffer is not yet
        // full.
        for (Long commandId : recentCommands) {
            if (commandId != null) {
                // After reset, every slot is null, so no stale id is looked up.
                list.add(commandStats.get(commandId));
            }
        }
        return list.toArray(EMPTY_COMMAND_STATISTICS);
    }

    /**
     * Gets command statistics of given id.
     * 
     * @param commandId to be found with.
     * @return found instance of {@link CommandStatistics} or null, if not found.
     */
    public CommandStatistics getCommandStatistics(long commandId) {
        return commandStats.get(commandId);
    }

    /**
     * Reset all statics stored in arrays.
     */
    public synchronized void reset() {
        commandIds.clear();
        commandStats.clear();
        for (int i = 0; i < recentCommands.length; i++) {
            recentCommands[i] = null;
        }
    }

    /**
     * 
     * Getter.
     *
     * @return {@link #commandStats} map size
     */
    public int getUniqueCommands() {
        // This read and the sums below do not take the lock, so during updates they can mix old
        // and new values.
        return commandStats.size();
    }

    /**
     * 
     * Getter.
     *
     * @return sum of {@link CommandStatistics#execCount}s for all statistics.
     */
    public long getTotalExecutions() {
        long execCount = 0l;
        for (CommandStatistics cs : commandStats.values()) {
            execCount += cs.execCount;
        }
        return execCount;
    }

    /**
     * 
     * Getter.
     *
     * @return sum of {@link #getExecTime} and {@link #getFetchTime()}
     */
    public long getTotalTime() {
        return getExecTime() + getFetchTime();
    }

    /**
     * 
     * Getter.
     *
     * @return sum of {@link CommandStatistics#execTime}s for all statistics.
     */
    public long getExecTime() {
        long execTime = 0l;
        for (CommandStatistics cs : commandStats.values()) {
            execTime += cs.execTime;
        }
        return execTime;
    }

    /**
     * 
     * Getter.
     *
     * @return sum of {@link CommandStatistics#fetchTime}s for all statistics.
     */
    public long getFetchTime() {
        long fetchTime = 0l;
        for (CommandStatistics cs : commandStats.values()) {
            fetchTime += cs.fetchTime;
        }
        return fetchTime;
    }

    /**
     * Gets id from {@link #commandIds} if it is registered, returns already registered or makes a new id if it not exists. Increases {@link #nextCommandId} at every make.
     * 
     * @param sql to find under
     * @return command id.
     */
    private synchronized Long getCommandId(String sql) {
        Long commandId = commandIds.get(sql);
        if (commandId == null) {
            // Ids start at 1 and are never reused, even after reset clears the maps.
            commandId = new Long(nextCommandId++);
            commandIds.put(sql, commandId);
        }
        return commandId;
    }

    /**
     * Gets or makes {@link CommandStatistics}, which is found with given sql name.
     * 
     * @param sql to be searched for
     * @return the instance of {@link CommandStatistics} related to given sql (found/created)
     */
    private synchronized CommandStatistics getCommandStatistics(String sql) {
        // Both this method and getCommandId lock the same object, and the lock is reentrant, so
        // the nested call cannot deadlock.
        final Long commandId = getCommandId(sql);
        CommandStatistics cs = commandStats.get(commandId);
        if (cs == null) {
            cs = new CommandStatistics(commandId, sql);
            commandStats.put(commandId, cs);
        }
        return cs;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DataSourceStatistics(");
        sb.append("\n\tTotal unique commands: ").append(getUniqueCommands());
        sb.append("\n\tTotal executions: ").append(getTotalExecutions());
        sb.append("\n\tTotal time spent: ").append(getTotalTime());
        sb.append("\n\tTime spent in executions: ").append(getExecTime());
        sb.append("\n\tTime spent in fetchind data: ").append(getFetchTime());
        sb.append("\n)");
        return sb.toString();
    }
}
