package com.garnolor.dqc.server.health;

import com.garnolor.dqc.commons.messages.IMessageResources;

import java.util.Date;

/**
 * Represents interface for single health sensor. It represents basic health
 * information piece, which sanity can be estimated by {@link HealthState}.
 * Sensor has basic information concerning whole status group like
 * {@link ISensorGroup}. It also can give information about its state or last
 * state change. Aside simple status report and changed date, localized message
 * can be provided for more detailed information. Sensor can be refreshed to
 * obtain current status of {@link IHealthStatusService}.
 *
 */
public interface ISensor {
	/**
	 * Returns parent sensor group. {@link #refresh()} method can be used to be
	 * updated to new record.
	 * 
	 * @return parent sensor group, can be null
	 */
	public ISensorGroup getParent();

	/**
	 * Returns simple and short sensor name.
	 * 
	 * @return sensor name, unique within sensor group
	 */
	public String getId();

	/**
	 * Returns localized sensor name. For localized sensor description,
	 * {@link ISensor#getMessageKey()}, {@link ISensor#getMessageArguments()} or
	 * {@link ISensor#getMessage(IMessageResources)} can be used.
	 * 
	 * @return localized sensor name
	 */
	public String getName();

	/**
	 * Returns current health state and health information.
	 * 
	 * @return current local (not subgroup) health status
	 */
	public HealthState getState();

	/**
	 * Returns time when state returned by sensor was last changed. Can be null
	 * if state has not been refreshed yet
	 * 
	 * @return date of last state change, null if state has not changed since
	 *         last refresh (including object creation state)
	 */
	public Date getStateChanged();

	/**
	 * Returns localization key of message for current sensor status.
	 * 
	 * @return message localization key or null if sensor does not provide more
	 *         description
	 */
	public String getMessageKey();

	/**
	 * Returns list of arguments for localized message. Arguments can be
	 * null if local message can not be localized.
	 * 
	 * @return arguments for localized message designed for sensor status
	 */
	public Object[] getMessageArguments();

	/**
	 * Returns localized message for sensor state.
	 * 
	 * @param messages
	 *            resource bundle for target locale
	 * @return localized sensors message or null if no localized messages
	 */
	public String getMessage(IMessageResources messages);

	/**
	 * Refresh local health state provided by sensor.
	 */
	public void refresh();

	/**
	 * Reset local health state provided by sensor.
	 */
	public void reset();
}
