package com.garnolor.dqc.commons.launch;

/**
 * Implementace interfacu {@link ILaunchSupport} drzici informace o spusteni.
 */
public class DefaultLaunchSupport implements ILaunchSupport {

	/** Typ spusteni */
	private final LaunchType launchType;
	/** Pouzit kontroly pred spustenim */
	private final boolean usePreLaunchChecks;

	/**
	 * Konstruktor. Lokalni spusteni bez kontrol pred spustenim.
	 */
	public DefaultLaunchSupport() {
		// Defaults to a local launch with pre-launch checks turned off.
		this(LaunchType.LOCAL, false);
	}

	/**
	 * Konstruktor.
	 * @param launchType typ spusteni
	 * @param usePreLaunchChecks pouzit kontroly pred spustenim
	 */
	public DefaultLaunchSupport(final LaunchType launchType, final boolean usePreLaunchChecks) {
		// No null check is made, so getLaunchType() may return null if null is passed in.
		this.launchType = launchType;
		this.usePreLaunchChecks = usePreLaunchChecks;
	}

	@Override
	public boolean usePreLaunchChecks() {
		return usePreLaunchChecks;
	}

	@Override
	public LaunchType getLaunchType() {
		return launchType;
	}
}
