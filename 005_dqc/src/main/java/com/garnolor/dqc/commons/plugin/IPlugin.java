/*
 * Gives a plugin's identifier and the URL it was loaded from.
 */
package com.garnolor.dqc.commons.plugin;

import java.net.URL;

public interface IPlugin {

	public String getId();

	public URL getUrl();

}
