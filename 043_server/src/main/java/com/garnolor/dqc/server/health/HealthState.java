package com.garnolor.dqc.server.health;

/**
 * Represents possible values for health of one component.
 *
 */
public enum HealthState {
	/**
	 * Codes rise with severity in steps of 5, from UNKNOWN at 0 to FATAL_ERROR at 30, so comparing
	 * codes orders the states.
	 */
	UNKNOWN (0),	// just started, state is not known yet
	OK (5),			// everything is fine
	WARNING (10),	// something's not quite good, but not bad enough to report as minor failure
	MINOR_FAILURE (15),	// some non-critical function is not working properly
	MAJOR_FAILURE (20),	// some critical function is not working properly
	CRITICAL_FAILURE (25), // one of the parts essential to the system's functionality fails
	FATAL_ERROR (30);	// there was one major failure and therefore global functionality is failing
	
	private int code;

	HealthState(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
