package com.garnolor.dqc.commons.platform.unix.solaris;

/**
 * Imports <i>procset.h</i> constants.
 *
 */
public interface ProcSet {

	/**
	 * Tells pset_bind that the id argument is a process id.
	 */
	int P_PID		= 0;	/* process id */
}
