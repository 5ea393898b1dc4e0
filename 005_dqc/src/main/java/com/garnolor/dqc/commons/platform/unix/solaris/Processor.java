package com.garnolor.dqc.commons.platform.unix.solaris;

public interface Processor extends ProcSet{

	int P_OFFLINE		= 1;	/* processor is offline */
	int P_ONLINE		= 2;	/* processor is online */
	/**
	 * Passed to p_online to query a processor without changing its state.
	 */
	int P_STATUS		= 3;	/* obtain processor status */
	int P_FAULTED		= 4;	/* processor is faulted */
	int P_POWEROFF		= 5;	/* processor is powered off during dr */
	int P_NOINTR		= 6;	/* processor cannot take interrupts */
	int P_SPARE		= 7;	/* hardware resource is spare */
	/**
	 * Alias with the same value as P_FAULTED.
	 */
	int P_BAD	= P_FAULTED;

	/* flag for p_online */
	int P_FORCED		= 0x10000000;
}
