package com.garnolor.dqc.commons.sql.monitoring;

/**
 *  Simple structure holding {@link IMonitoringCommand} and it`s {@link CommandStatistics}.
 *
 */
public class ActiveCommand {
    /**
     * Command
     */
    private final IMonitoringCommand command;
    /**
     * Statistics of particular command.
     */
    private final CommandStatistics statistics;
    /**
     * 
     * Constructor.
     * 
     * @param command to be set
     * @param statistics to be set
     */
    public ActiveCommand(IMonitoringCommand command, CommandStatistics statistics) {
        super();
        // Both references are stored as given, with no null check; getActiveCommands always passes
        // statistics taken from the owning DataSourceStatistics.
        this.command = command;
        this.statistics = statistics;
    }

    /**
     * Getter.
     *
     * @return {@link ActiveCommand#command}
     */
    public IMonitoringCommand getCommand() {
        return command;
    }
    /**
     * Getter.
     *
     * @return {@link ActiveCommand#statistics}
     */
    public CommandStatistics getStatistics() {
        return statistics;
    }

}
