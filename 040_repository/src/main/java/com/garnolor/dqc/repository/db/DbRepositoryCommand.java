package com.garnolor.dqc.repository.db;

/**
 * The list of identifiers of supported repository commands.
 */
public enum DbRepositoryCommand {
    /**
     * Joins the work pk table for given process and operation ids to data values.
     */
	JOINDATA(true),
    /**
     * Joins the work pk table for given process and operation ids to keys.
     */
	JOINKEYS(true),
    /**
     * Puts the distinct set of keys from <code>wdkey</code> for given process id into <code>wkey</code>.
     */
	DISTKEY(false),
    /**
     * Expands <code>wkey</code> for given process and operation ids
     * into <code>wgid</code>.
     */
	EXPANDGID(true),
    /**
     * Completes <code>wkey</code> for given process and operation ids
     * from <code>wgid</code> extending record clusters specified by GID.
     */
	ADDGIDKEYS(true),
    /**
     * Completes <code>wgid</code> for given process and operation ids
     * from <code>wkey</code> by all GIDs for each UKEY.
     */
	ADDKEYGIDS(true),
    /**
     * Expands <code>wgid</code> for given process and operation ids
     * into <code>wpk</code>.
     */
	EXPANDPKS(true),
    /**
     * Expands center PKs from <code>wgid</code> for given process and operation ids
     * into <code>wpk</code>.
     */
	EXPANDCPKS(true),
    /**
     * Runs batch data updates.
     */
	BATCHUPDATE(false),
    /**
     * Clears <code>wpk</code> for current pid.
     */
	CLEARWPK(false),
    /**
     * Clears <code>wdkey</code> for current pid.
     */
	CLEARWDKEY(false),
    /**
     * Clears <code>wkey</code> for current pid.
     */
	CLEARWKEY(false),
    /**
     * Clears <code>wgid</code> for current pid.
     */
	CLEARWGID(false),
    /**
     * Clears all data update temporary tables for current pid.
     */
	CLEARBATCHUPDATE(false);

	/**
	 * When true, statements built for this command bind both pid and op; otherwise only pid is
	 * bound, so a template using :op must belong to a command flagged true.
	 */
	private final boolean opRelated;

	/**
	 * The flag is fixed per constant and read by DbRepositoryCommands when choosing the parameter
	 * list.
	 */
	private DbRepositoryCommand(boolean opRelated) {
		this.opRelated = opRelated;
	}

	/**
	 * Returns whether the command binds op in addition to pid.
	 */
	public boolean isOpRelated() {
		return opRelated;
	}
}
