package com.garnolor.dqc.commons.launch;

/**
 * Informace o zpusobu spusteni.
 */
public interface ILaunchSupport {

	/**
	 * Zeptat se, jestli pouzivat kontroly pred spustenim.
	 * @return true, pokud ano
	 */
	boolean usePreLaunchChecks();

	/**
	 * Ziskat typ spusteni.
	 * @return typ
	 */
	LaunchType getLaunchType();
}
